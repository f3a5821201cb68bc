package com.milavia.tv.fsnet.entity.PV;

import java.io.Serializable;

/**
 * 清晰度: name 为显示名(如 "高清"), code 为清晰度代码(如 "hd")
 */
public class FSResolution implements Serializable {

    public String name;
    public String code;

    public FSResolution() {
    }

    public FSResolution(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
