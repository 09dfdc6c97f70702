/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.main;

import android.content.Context;

import com.tencent.adcore.utility.AdDeviceUtil;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.tads.privacy.PrivacyFieldFetcher;

/** The ad SDK never starts: there is no ad config and no ad util, and isStart() stays false. */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private ITVKHttpProcessor tvkHttpProcessor;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static IAdConfig getAdConfig() {
        return null;
    }

    public static IAdUtil getAdUtil() {
        return null;
    }

    public void setTvkHttpProcessor(ITVKHttpProcessor processor) {
        this.tvkHttpProcessor = processor;
    }

    public ITVKHttpProcessor getTvkHttpProcessor() {
        return tvkHttpProcessor;
    }

    public void setEnablePreRollSyncResult(boolean enable) {
    }

    public void configSDKBeforeStart(int flag, PrivacyFieldFetcher fetcher) {
    }

    public void start(Context context, String chid) {
        AdDeviceUtil.init(context);
    }

    public boolean isStart() {
        return false;
    }
}
