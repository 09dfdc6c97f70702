/* Stand-in for the Tencent ktsdk HttpClient (not served by any registry): plain GET of a url with an optional cookie, answered by the project's CommonURLConnReq ("" on failure). */
package com.tencent.ktsdk.common.common;

public class HttpClient {

    public static String request(String url, String cookie) {
        return CommonURLConnReq.connectUrl(url, cookie);
    }

    public static String doGet(String url, String cookie) {
        return CommonURLConnReq.connectUrl(url, cookie);
    }
}
