/*
 * Wraps a single startTime string supplied to its only constructor.
 */
package com.renrofen.cms.bean;

public class StartTime {
    public String startTime;

    public StartTime(String startTime) {
        this.startTime = startTime;
    }
}
