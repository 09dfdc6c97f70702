/*
 * Holds the shared logger used by the httpdns code, which writes to logcat by default; setLogger
 * replaces it but ignores null.
 */
package com.tencent.httpdns.support;

import android.util.Log;

import com.tencent.httpdns.HttpDNS;

public class HttpDnsLog {
    public static HttpDNS.HttpDnsLogger logger = new LogcatLogger();

    public static void setLogger(HttpDNS.HttpDnsLogger logger) {
        if (logger == null) {
            return;
        }
        HttpDnsLog.logger = logger;
    }

    public static class LogcatLogger implements HttpDNS.HttpDnsLogger {

        @Override
        public void log(int priority, String tag, String msg) {
            Log.println(priority, tag, msg);
        }
    }

}
