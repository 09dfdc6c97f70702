/* Stand-in for the Tencent MTA MID library (not served by any registry): holds the MID request URL and proxy the app sets; no MID server is reached, so no MID is issued. */
package com.tencent.mid.api;

import android.content.Context;

public class MidService {
    private static volatile String midRequestUrl = "";
    private static volatile String proxyHost = "";
    private static volatile int proxyPort = -1;

    public static void setMidRequestUrl(String url) {
        midRequestUrl = url;
    }

    public static String getMidRequestUrl() {
        return midRequestUrl;
    }

    /** Name as the library spells it ("Poxy"). */
    public static void setCustomerPoxy(Context context, String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    /** The MID the MID server issues; none is fetched here, so "". */
    public static String getMid(Context context) {
        return "";
    }
}
