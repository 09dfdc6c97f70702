/*
 * Per-host success and failure counters with their last times; reset clears these but keeps name.
 */
package com.tencent.httpdns.model;

public class HostStat {
    public int failCount = 0;
    public int successCount = 0;
    public long lastFailTime = 0;
    public long lastSuccessTime = 0;

    public String name;


    public void reset() {
        failCount = 0;
        successCount = 0;
        lastFailTime = 0;
        lastSuccessTime = 0;
    }
}
