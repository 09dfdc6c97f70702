/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.service;

public class AdPingService {
    /** Ad tracking pings are not sent. */
    public static void ping(String url) {
    }
}
