/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.service;

public class AdCoreConfig {
    private static final AdCoreConfig INSTANCE = new AdCoreConfig();

    public static AdCoreConfig getInstance() {
        return INSTANCE;
    }

    public String getConfigVersion() {
        return "";
    }
}
