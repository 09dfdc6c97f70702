/*
 * Global flag ReportDataManager reads once for startup reporting, then clears.
 */
package com.tencent.ktsdk.report;

public class ReportInitState {
    /**
     * 是否需要上报启动信息
     */
    public static boolean isInitReport = false;
}
