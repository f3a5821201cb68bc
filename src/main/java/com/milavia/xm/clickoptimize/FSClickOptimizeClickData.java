package com.milavia.xm.clickoptimize;

/**
 * One row of the click table: a click count for a business id since a start time.
 */
public class FSClickOptimizeClickData {
    public int clickCount;
    public String sid;
    public long startTime;
    public long updateTime;

    public FSClickOptimizeClickData(String sid, long startTime, long updateTime, int clickCount) {
        this.sid = sid;
        this.startTime = startTime;
        this.updateTime = updateTime;
        this.clickCount = clickCount;
    }

    @Override
    public String toString() {
        return "FSClickOptimizeClickData{sid='" + sid + "', startTime=" + startTime + ", updateTime=" + updateTime + ", clickCount=" + clickCount + '}';
    }
}
