/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the ad settings the shell offers the app, with the app's ad service handler. */
package com.tencent.ktsdk.main.sdkinterface.player;

public interface KttvIAdConfig {
    boolean isPlayingAd();

    boolean isPrivacyRecommendDisabled();

    void setPrivacyRecommendDisabled(boolean disabled);

    void setAdServiceHandler(KttvIAdTadServiceHandler serviceHandler);

    void setEnableCallbackCountdownPosition(boolean enable);

    void setEnableVipCountdown(boolean enable);

    interface KttvIAdTadServiceHandler {
        void updateCountDownPosition(int adType, long leftTime);

        void onTadStatusUpdate(String status);
    }
}
