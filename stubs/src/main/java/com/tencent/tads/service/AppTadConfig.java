/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.service;

import com.tencent.tads.view.TadServiceHandler;

public class AppTadConfig {
    private static final AppTadConfig INSTANCE = new AppTadConfig();

    public static AppTadConfig getInstance() {
        return INSTANCE;
    }

    public ClassLoader getClassLoader() {
        return AppTadConfig.class.getClassLoader();
    }

    public boolean isUseOrderSkip() {
        return false;
    }

    public TadServiceHandler getServiceHandler() {
        return null;
    }
}
