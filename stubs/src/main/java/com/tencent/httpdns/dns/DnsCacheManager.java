/* Stand-in for the Tencent HttpDNS SDK classes missing from the repo (not served by any registry): a plain stand-in. */
package com.tencent.httpdns.dns;

public class DnsCacheManager {
    private static final DnsCacheManager INSTANCE = new DnsCacheManager();

    public static DnsCacheManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
    }
}
