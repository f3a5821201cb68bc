/*
 * Plain item whose task_id and unit are Strings, so any numeric use of unit needs parsing.
 */
package com.milavia.tv.fsnet.entity.PC;

import java.io.Serializable;

/**
 * 积分任务: task_id 任务号, unit 单次积分
 */
public class CreditListItem implements Serializable {
    private String task_id;
    private String unit;

    public String getTask_id() {
        return task_id;
    }

    public String getUnit() {
        return unit;
    }
}
