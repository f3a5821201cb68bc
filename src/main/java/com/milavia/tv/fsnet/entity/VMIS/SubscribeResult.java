/*
 * Holds only the msg text; the class itself does no success check and leaves the comparison to
 * callers.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;

/**
 * 订阅/取消订阅结果, msg 为 "ok" 时成功
 */
public class SubscribeResult extends EntityBase implements Serializable {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
