/*
 * One group holding a list of CreditListItem; it does not extend EntityBase, so it carries no
 * return code.
 */
package com.milavia.tv.fsnet.entity.PC;

import java.io.Serializable;
import java.util.List;

/**
 * 一类积分任务
 */
public class CreditTask implements Serializable {
    private List<CreditListItem> tasks;

    public List<CreditListItem> getTasks() {
        return tasks;
    }
}
