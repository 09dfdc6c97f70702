/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.service;

public class AdCoreService {
    private static final AdCoreService INSTANCE = new AdCoreService();

    public static AdCoreService getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return "";
    }

    public String getDeviceId() {
        return "";
    }
}
