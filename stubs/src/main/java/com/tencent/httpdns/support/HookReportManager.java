/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns.support;

import com.tencent.httpdns.HttpDNS;
import com.tencent.httpdns.model.HostIpInfo;

/** Holds the app's hook reporter; the error events here are not forwarded anywhere. */
public class HookReportManager {
    private static volatile HttpDNS.HookReporter reporter;

    public static void setReporter(HttpDNS.HookReporter r) {
        reporter = r;
    }

    public static void report(String errMsg, int errCode, String libc, String libjavacore, String libruntime,
                              String libExternal, String extra) {
    }

    public static void onGaiExceptionNotFound() {
    }

    public static void onServiceNotReady(String node) {
    }

    public static void onEmptyHost(String delegate) {
    }

    public static void reportResolveException(String delegate, String node, Exception e) {
    }

    public static void reportException(String host, Exception e) {
    }

    public static void reportResolveParseError(long elapse, String host, String url, String result) {
    }

    public static void reportResolveRequestError(long elapse, String host, String url, int code, int responseCode,
                                                 String error) {
    }

    public static void reportBgpIpParseError(long elapse, String result, String url) {
    }

    public static void reportBgpIpRequestError(long elapse, int code, int responseCode, String url, String error) {
    }

    public static void reportUnsupportedHost(String host, HostIpInfo bgpIp, String suffixes) {
    }
}
