/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns.util;

import android.util.Log;

public class HttpDnsLog {
    public static final HttpDnsLog INSTANCE = new HttpDnsLog();

    public void log(int level, String tag, String message) {
        Log.println(level, tag, String.valueOf(message));
    }
}
