/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns.support;

import android.util.Log;

import com.tencent.httpdns.HttpDNS;

public class LogManager {
    public static HttpDNS.HttpDnsLogger logger = new HttpDNS.HttpDnsLogger() {
        @Override
        public void log(int level, String tag, String message) {
            Log.println(level, tag, String.valueOf(message));
        }
    };

    public static void setLogger(HttpDNS.HttpDnsLogger l) {
        if (l != null) {
            logger = l;
        }
    }
}
