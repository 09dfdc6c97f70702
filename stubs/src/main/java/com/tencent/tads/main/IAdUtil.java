/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public interface IAdUtil {

    @interface ExposureType {
    }

    @interface FocusLossCode {
    }

    interface VideoUrlCallback {
        void onSuccess(IAdVideoItem item);

        void onFailed();
    }

    interface ITadRequestListener {
        int retrieveLoid();

        void onTadReceived(ITadWrapper ad);

        void onTadStart(Object adView);
    }

    interface OnAdRefreshListener {
    }

    ITadOrder getOrder(String id);

    void getChannelAd(IChannelAdLoader channelAd);

    void updateChannelAd(ArrayList<String> idList);

    void releaseChannel(Object channel);

    void setChannel(Object channel);

    void addChannelAd(IChannelAdLoader loader);

    void addImpressionItem(View adView, View clickedView, Object channel, int componentType);

    void setCurChannelId(String id);

    void doClickPing(String oid);

    void doMindPing(String oid, String event);

    void doExposurePing(String oid);

    void doExposure(int exposureType, Map<String, String> reportParams);

    void doChannelExposure(ITadOrder order);

    void addReportItem(String oid, int errorType);

    void requestFullScreenFocusAd(ITadRequestListener listener, Context context);

    ITadWrapper getExitAdWrapper();

    ITadWrapper getLaunchCanvasAdWrapper();

    int getImpressionCount();

    int getImpressionRatio();

    int getImpressionUnit();

    void reportFocusAdStart();

    void reportFocusAdExposure();

    void reportFocusAdLoss(int losscode);

    float getSdensity();

    int getSwidth();

    int getSheight();

    void startADActivity(Context context, ITadOrder order);

    void changeAppStatus(Context context);

    void updateActivity(Activity activity);

    String getMobStr();

    String getTHlsAdPass();

    void periodUpdateSplashCache();

    void interceptSplash();

    long getRequestSplashTimeout();

    void requestSplash(ITadRequestListener listener, Context context, boolean isColdStart, int launchType, int launchFrom);

    void requestPosterAd(String channelId, String coverId, OnAdRefreshListener listener);

    void requestDetailBannerAd(String channelId, String coverId, OnAdRefreshListener listener);

    void requestOuterPosterAd(String channelId, String coverId, OnAdRefreshListener listener);

    void requestBannerAd(String channelId, OnAdRefreshListener listener);

    void requestSponsoredAd(String channelId, String coverId, OnAdRefreshListener listener);

    void requestTad(ITadRequestListener listener, Context context);

    boolean isWifi();

    void reportStartAppByPull(boolean startByPull);

    void setSplashLPAnimIDs(int enterAnimId, int exitAnimId, int lpEnterAnimId, int lpExitAnimId);

    void startTadManager();

    void stopADService();

    void preloadExitAd();

    boolean isOptimalOrder();

    void setHasOneshot(boolean hasOneshot);

    void addReportItem(int dp3, int what);

    void getVideoItemByVid(String vid, VideoUrlCallback callback);

    void getVideoUrlByVid(String vid, IVMindParamFetcher fetcher, VideoUrlCallback callback);

    void updateQQ(String qq, String qqkey);

    void reportSplashAdExposure();

    int dip2px(int dip);

    ITadOrder getOrderByOid(String oid);

    ITadHeadBannerOrder parseHeadBannerOrder(String src);
}
