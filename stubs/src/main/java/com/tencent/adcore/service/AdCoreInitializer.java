/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.service;

public class AdCoreInitializer {
    private static final AdCoreInitializer INSTANCE = new AdCoreInitializer();

    public static AdCoreInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Object params) {
    }
}
