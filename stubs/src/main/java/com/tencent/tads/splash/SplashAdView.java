/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.splash;

import com.tencent.tads.data.SplashAdLoader;

/** There is never a splash ad, so nothing is ever shown or clicked. */
class SplashAdView {
    float downX;
    float downY;
    long splashStartTime;
    boolean isAdClicked;
    boolean isAdPlayEndCalled;
    SplashAdLoader splashAd = new SplashAdLoader();

    void handleViewClick() {
    }

    void onSplashClick(Object clickInfo, float x, float y, long elapsed) {
    }
}
