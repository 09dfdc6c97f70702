/*
 * Per-interface counter: callTime marks the start of the current window in elapsedRealtime
 * milliseconds, and callCount counts the calls in that window, blocked ones included.
 */
package com.tencent.ktsdk.common.frequency;

public class FrequencyCallStat {
    private int callCount = 0;
    private long callTime = 0;

    public int getCallCount() {
        return callCount;
    }

    @Override
    public String toString() {
        return "FrequencyCallStat{" +
                "mCallCount=" + callCount +
                ", mCallTime=" + callTime +
                '}';
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void reset() {
        callCount = 0;
        callTime = 0;
    }
}
