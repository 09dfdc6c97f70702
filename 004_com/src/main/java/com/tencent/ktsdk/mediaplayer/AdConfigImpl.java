/*
 * Adapts an ad SDK configuration to the KttvIAdConfig interface that the player layer exposes.
 * Only the ad-playing query reads the wrapped IAdConfig. The privacy toggle goes to the AdToggle
 * singleton, and the service handler and countdown switches go to the AppAdConfig singleton, so
 * those settings act process-wide rather than per instance. setAdServiceHandler builds an ad-side
 * handler that passes just two callbacks, countdown position and ad status, on to the caller's
 * handler. Every other callback in that handler answers with a fixed default or does nothing.
 */
package com.tencent.ktsdk.mediaplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.tencent.adcore.view.AdServiceListener;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIAdConfig;
import com.tencent.tads.main.AdToggle;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdConfig;
import com.tencent.tads.view.CommonLPTitleBar;
import com.tencent.tads.view.TadServiceHandler;
import com.tencent.tads.view.interfaces.IBindPhoneListListener;
import com.tencent.tads.view.interfaces.IPushAdToPhoneResultListener;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

import java.util.Map;

public class AdConfigImpl implements KttvIAdConfig {
    private static final String TAG = "KTTV_IAdConfigInstance";
    /**
     * The wrapped config. isPlayingAd is its only reader; every other method here goes through
     * global singletons instead.
     */
    private final IAdConfig adConfig;

    /**
     * The config is stored without a null check, so isPlayingAd needs a non-null config to work.
     */
    public AdConfigImpl(IAdConfig config) {
        adConfig = config;
    }

    @Override
    public boolean isPlayingAd() {
        return adConfig.isPlayingAd();
    }

    @Override
    public boolean isPrivacyRecommendDisabled() {
        // Reads the process-wide AdToggle rather than the wrapped config, so every instance of
        // this class sees the same value.
        return AdToggle.getInstance().isPrivacyRecommendDisabled();
    }

    @Override
    public void setPrivacyRecommendDisabled(boolean disabled) {
        // The shell's application context is passed along with the flag, so this call relies on
        // UniSDKShell already holding a context.
        AdToggle.getInstance().setPrivacyRecommendDisabled(UniSDKShell.getContext(), disabled);
    }

    @Override
    public void setAdServiceHandler(KttvIAdTadServiceHandler serviceHandler) {
        // Each call builds a new anonymous handler that captures serviceHandler. A null
        // serviceHandler is allowed: the two forwarding callbacks check it, and with null they
        // only log.
        TadServiceHandler adServiceHandler = new TadServiceHandler() {
            @Override
            public boolean enablePreRollM3U8Detailed() {
                // Most callbacks below are fixed answers, such as false, 0, null or an empty body.
                // To the ad SDK this handler reports no support for these features and performs
                // none of the requested UI, sharing, download or permission actions.
                return false;
            }

            @Override
            public void updateCountDownPosition(int type, long position) {
                // Logs before forwarding. For example, type 1 with position 5000 logs "adType:1,
                // leftTime:5000" and then reaches the caller's handler with the same two values.
                CommonLog.info(TAG, "### updateCountDownPosition adType:" + type + ", leftTime:" + position);
                if (serviceHandler != null) {
                    serviceHandler.updateCountDownPosition(type, position);
                }
            }

            @Override
            public int getVideoHevcCap() {
                return 0;
            }

            @Override
            public void reportThrowable(Throwable throwable) {

            }

            @Override
            public boolean isSupportWebp() {
                return false;
            }

            @Override
            public void processAfterWebviewCreated() {

            }

            @Override
            public boolean handleIntentUri(Context context, String uri) {
                return false;
            }

            @Override
            public void requestBindPhone(IBindPhoneListListener listener) {

            }

            @Override
            public LoadingService generateAdLoadingService() {
                return null;
            }

            @Override
            public void pushSessionIdToMobile(String sessionId) {

            }

            @Override
            public boolean checkPermission(Context context, String permission) {
                return false;
            }

            @Override
            public CommonLPTitleBar customTitleBar(Context context) {
                return null;
            }

            @Override
            public Bitmap generateQRCode(int width, int height, int margin, String url) {
                // Logged at error level and answered with null, so no QR bitmap is ever produced
                // through this handler.
                CommonLog.error(TAG, "### generateQRCode called.");
                return null;
            }

            @Override
            public Object getExtendInfo(String key) {
                return null;
            }

            @Override
            public String getExperimentIds() {
                return null;
            }

            @Override
            public ImageLoader getImageLoader() {
                return null;
            }

            @Override
            public String getLoginStatus() {
                return null;
            }

            @Override
            public int getDownlooadStatus(Context context, String packageName, String url) {
                return 0;
            }

            @Override
            public void gotoGooglePlay(Activity activity, String googlePlayUtl) {

            }

            @Override
            public void hideProgressBar(Activity activity) {

            }

            @Override
            public void informAdFreeByVip(Context context, String str, int type, String time, String errorMsg) {

            }

            @Override
            public int informAdFree(Context context, int type, int playTime) {
                return 0;
            }

            @Override
            public void notifyAdLoaded() {

            }

            @Override
            public void onTadStatusUpdate(String status) {
                // Uses the same pattern as updateCountDownPosition: it logs the status string,
                // then forwards it only when a caller handler was given.
                CommonLog.info(TAG, "### setAdServiceHandler-->onTadStatusUpdate, status: " + status);
                if (serviceHandler != null) {
                    serviceHandler.onTadStatusUpdate(status);
                }
            }

            @Override
            public void pauseActivity(Activity activity) {

            }

            @Override
            public String fetchMid(Context context) {
                // Returns an empty string rather than null, unlike the other string callbacks
                // here.
                return "";
            }

            @Override
            public void pushAdToMobile(String mid, String channelId, String title, PhoneUserInfo userInfo,
                                       IPushAdToPhoneResultListener listener) {

            }

            @Override
            public void registerLoginStatusListener(AdServiceListener adServiceListener) {

            }

            @Override
            public void requestPermission(Activity activity, String permission, AdServiceListener adServiceListener) {

            }

            @Override
            public void resumeActivity(Activity activity) {

            }

            @Override
            public void scanQRCode(Activity activity, AdServiceListener adServiceListener) {

            }

            @Override
            public String createUriFromVid(String s) {
                return null;
            }

            @Override
            public void shareToWXFriend(Activity activity, String title, String content, String url, String channelID,
                                        AdServiceListener adServiceListener) {

            }

            @Override
            public void shareToWXTimeLine(Activity activity, String title, String desc, String url, String icon,
                                          AdServiceListener adServiceListener) {

            }

            @Override
            public void showLoginPanel(Activity activity, String channelId, String actionUrl) {

            }

            @Override
            public void showProgressBar(Activity activity, AdServiceListener adServiceListener) {

            }

            @Override
            public void showSharePanel(Activity activity, String desc, String title,
                                       String actionUrl, String channelId, boolean isOnlyShareWeChat,
                                       AdServiceListener adServiceListener) {

            }

            @Override
            public void startDownload(Context context, String url, String fileName, int flags, String apkName,
                                      String apkDescription, String apkMd5, String xmlMd5, Bitmap icon, boolean isWifiAutoStart) {

            }

            @Override
            public Map<String, String> getVideoAdCountDownConfigText() {
                return null;
            }

            @Override
            public void unregisterLoginStatusListener(AdServiceListener adServiceListener) {

            }

            @Override
            public Dialog showCustomDialog(Activity activity, String title, String message, DialogInterface.OnClickListener positiveListener,
                                           String negativeText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener) {
                return null;
            }
        };
        CommonLog.info(TAG, "### setAdServiceHandler");
        // Registration goes to the AppAdConfig singleton, not to the wrapped adConfig, so it
        // affects ad handling across the whole process.
        AppAdConfig.getInstance().setAdServiceHandler(adServiceHandler);
    }

    @Override
    public void setEnableCallbackCountdownPosition(boolean enable) {
        CommonLog.info(TAG, "### setEnableCallbackCountdownPosition: " + enable);
        // Passes the flag straight to the global AppAdConfig after logging it.
        AppAdConfig.getInstance().setEnableCallbackCountdownPosition(enable);
    }

    @Override
    public void setEnableVipCountdown(boolean enable) {
        CommonLog.info(TAG, "### setEnableVipCountdown: " + enable);
        // Any Throwable from the ad SDK, Errors included, is caught and logged, so callers of
        // setEnableVipCountdown never see a failure.
        try {
            AppAdConfig.getInstance().setEnableVipCountdown(enable);
        } catch (Throwable t) {
            CommonLog.error(TAG, "### setEnableVipCountdown ex: " + t.toString());
        }
    }

}
