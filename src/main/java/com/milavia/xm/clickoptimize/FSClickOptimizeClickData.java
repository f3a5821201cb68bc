package com.milavia.xm.clickoptimize;

/**
 * One row of the click table: a click count for a business id since a start time.
 */
public class FSClickOptimizeClickData {
    public int a; // clickCount
    public String b; // sid
    public long c; // startTime
    public long d; // updateTime

    public FSClickOptimizeClickData(String sid, long startTime, long updateTime, int clickCount) {
        this.b = sid;
        this.c = startTime;
        this.d = updateTime;
        this.a = clickCount;
    }

    @Override
    public String toString() {
        return "FSClickOptimizeClickData{sid='" + b + "', startTime=" + c + ", updateTime=" + d + ", clickCount=" + a + '}';
    }
}
