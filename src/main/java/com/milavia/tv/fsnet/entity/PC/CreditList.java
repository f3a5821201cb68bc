/*
 * Response carrying a list of CreditTask groups under types; success is judged by the inherited
 * isOK on retcode.
 */
package com.milavia.tv.fsnet.entity.PC;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 积分任务分类列表
 */
public class CreditList extends EntityBase implements Serializable {
    private List<CreditTask> types;

    public List<CreditTask> getTypes() {
        return types;
    }
}
