/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.service;

public class AppAdConfig {
    private static final AppAdConfig INSTANCE = new AppAdConfig();

    public static AppAdConfig getInstance() {
        return INSTANCE;
    }

    public void setAppUI(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f) {
    }
}
