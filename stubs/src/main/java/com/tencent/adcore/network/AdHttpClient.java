/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.network;

/** Ad report pings are not sent; each call reports that nothing was sent. */
public class AdHttpClient {
    public static boolean ping(String url) {
        return false;
    }

    public static boolean request(String url, String method, String body, String contentType) {
        return false;
    }
}
