/*
 * Response wrapping a list of RecordEntity; setList stores the given list as is, so later changes
 * to that list show through getList.
 */
package com.milavia.tv.fsnet.entity.PC;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 观影记录列表
 */
public class RecordList extends EntityBase implements Serializable {
    private List<RecordEntity> list;

    public List<RecordEntity> getList() {
        return list;
    }

    public void setList(List<RecordEntity> list) {
        this.list = list;
    }
}
