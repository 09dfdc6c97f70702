/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.utility;

import java.net.HttpURLConnection;

public class Utils {
    public static void reportUrlConnectException(HttpURLConnection connection, Exception e, String url) {
    }
}
