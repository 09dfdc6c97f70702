/*
 * Per-loading-screen ad state, shared by the request and image callbacks: the parsed ad and
 * request parameters stored on a result, and the has-ad and started flags set once the ad image
 * loads.
 */
package com.renrofen.plugin.player.player.ad;

import com.renrofen.libs.bean.AdBean;
import com.renrofen.plugin.player.player.model.RequestAdParameter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerLoading;

public final class AdLoadingState {
    public boolean hasAd = false;
    public long adStartTime = 0;
    public boolean adStarted = false;
    public AdBean adBean;
    public RequestAdParameter requestParameter = new RequestAdParameter();
    NewTVLauncherPlayerLoading loadingView;

    public AdLoadingState(NewTVLauncherPlayerLoading loadingView) {
        this.loadingView = loadingView;
    }

    public final void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
        // Keeps the loading view in step with the flag.
        loadingView.setHasAd(hasAd);
    }

    public final void markAdStarted() {
        // Does nothing unless hasAd is already true, so setHasAd(true) must come first, which is
        // the order AdImageCallback uses.
        if (hasAd) {
            adStarted = true;
            adStartTime = System.currentTimeMillis();
        }
    }
}
