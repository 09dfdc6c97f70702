/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.service;

public class AdCoreServiceManager {
    private static final AdCoreServiceManager INSTANCE = new AdCoreServiceManager();

    public static AdCoreServiceManager getInstance() {
        return INSTANCE;
    }

    public boolean isMmaSupported() {
        return false;
    }
}
