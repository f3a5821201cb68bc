/*
 * Read-only holder for one A/B test answer: msg, code and type have getters only, so they stay
 * null unless filled reflectively, for example by JSON parsing.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;

/**
 * abtest 结果: code 为实验名, type 为取值
 */
public class FSABTestEntity extends EntityBase implements Serializable {
    private String msg;
    private String code;
    private String type;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
