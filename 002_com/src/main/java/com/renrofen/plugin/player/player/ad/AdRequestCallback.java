/*
 * Hands an ad request result to the loading screen. It stores the bean and parameters in the
 * shared AdLoadingState, then loads the first material of the first buffer slot into the loading
 * view's ad image, with AdImageCallback receiving the load result. Failures are ignored.
 */
package com.renrofen.plugin.player.player.ad;

import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.plugin.player.player.model.RequestAdParameter;

public final class AdRequestCallback implements  AdManager2.AdRequestListener {
    final AdLoadingState loadingState;

    public AdRequestCallback(AdLoadingState loadingState) {
        this.loadingState = loadingState;
    }

    @Override
    public void onSuccess(String s, AdBean adBean, RequestAdParameter requestParameter) {
        // Stored before the checks, so a null or empty bean still replaces the previous one.
        loadingState.adBean = adBean;
        loadingState.requestParameter = requestParameter;

        if (adBean != null && adBean.adspaces != null && adBean.adspaces.buffer != null
                && adBean.adspaces.buffer.size() > 0) {
            // Every level of the parsed response may be absent. Without a buffer material no image
            // is loaded, and hasAd keeps its old value.
            AdBean.AdspacesItem item = adBean.adspaces.buffer.get(0);
            if (item != null && item.materials != null && item.materials.size() > 0) {
                AdLoadingState state = loadingState;
                String url = item.materials.get(0).filePath;
                ImageLoader.loadDrawable(state.loadingView.adImageView,
                        state.loadingView.getContext(), url, 0, 0, false,
                        new AdImageCallback(state));
            }
        }
    }

    @Override
    public void onFailed() {

    }
}
