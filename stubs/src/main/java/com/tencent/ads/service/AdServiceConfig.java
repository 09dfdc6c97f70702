/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.service;

public class AdServiceConfig {
    private static final AdServiceConfig INSTANCE = new AdServiceConfig();

    public static AdServiceConfig getInstance() {
        return INSTANCE;
    }

    public boolean shouldProcessReportUrls() {
        return false;
    }

    public boolean isPeriodUpdateSplashCacheEnabled() {
        return false;
    }

    public boolean isCostAnalysisEnabled() {
        return false;
    }

    public boolean isAppRequestEnabled() {
        return false;
    }

    public String getSplashCacheUpdateValidTime() {
        return "";
    }

    public long getRequestSplashTimeout() {
        return 0;
    }

    public long getMosaicCreateTimeout() {
        return 0;
    }

    public long getDynamicEngineTimeout() {
        return 0;
    }

    public String getExitAdPreloadConfig() {
        return "";
    }

    public String getDefaultImageUrl() {
        return "";
    }
}
