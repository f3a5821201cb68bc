/*
 * Serializable holder of click-optimization settings for one business sid, with only public fields
 * and no logic.
 */
package com.milavia.xm.clickoptimize;

import java.io.Serializable;

public class FSClickOptimizeConfig implements Serializable {
    public static final long serialVersionUID = -5548357470074025623L;

    public String sid; // 业务标志
    public long skipTimeMillis; // 跳过广告时间
    public int hitRate; // 命中频率
    public float iIntervals; // 时间间隔
    public int iCount; // 时间段内的点击次数
    public int aRate; // 广告比例
    public int rRate; // 数据上报频率
}
