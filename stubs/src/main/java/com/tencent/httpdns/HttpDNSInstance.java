/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns;

public class HttpDNSInstance {
    private static final HttpDNSInstance INSTANCE = new HttpDNSInstance();

    public static HttpDNSInstance getmInstance() {
        return INSTANCE;
    }

    public void initHttpDNS() {
        HttpDnsInitializer.init();
    }
}
