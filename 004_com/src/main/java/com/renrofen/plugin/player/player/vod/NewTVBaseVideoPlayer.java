/*
 * Base for players that show an ad countdown overlay. attachAdView creates the countdown component
 * once and sets its container. adCounterListener shows or hides the countdown from SDK counter
 * updates and pauses the floating ad while it shows. release hides the component and drops it.
 */
package com.renrofen.plugin.player.player.vod;

import android.widget.FrameLayout;

import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.ad.AdCountdownView;
import com.renrofen.plugin.player.player.ad.CountdownComponentImpl;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import tv.pelbevex.icntvplayersdk.CustomAdCounterListener;

public abstract class NewTVBaseVideoPlayer {
    protected AdCountdownView adListener = null;
    private static final String TAG = "NewTVBaseVideoPlayer";

    public void release() {
        if (adListener != null) {
            adListener.gone();
        }
        adListener = null;
    }

    /**
     * Updates that arrive before attachAdView or after release are logged and dropped.
     */
    protected CustomAdCounterListener adCounterListener = new CustomAdCounterListener() {
        @Override
        public void onUpdateAdCounter(String s, boolean isAd, boolean view, int counter, String params, String action) {
            TvLogHelper.error(TAG, "onUpdateAdCounter: " + s + "," + isAd + "," + view + "," + counter);
            if (adListener == null) {
                TvLogHelper.error(TAG, "onUpdateAdCounter: == null");
                return;
            }
            if (view) {
                adListener.showTip(isAd, counter, s, params, action);
                NewTVLauncherPlayerViewManager.getInstance().pauseShowFloatAd(true);
            }else {
                adListener.gone();
                NewTVLauncherPlayerViewManager.getInstance().pauseShowFloatAd(false);
            }
        }
    };

    /**
     * Reuses an existing component and changes only its container.
     */
    public void attachAdView(FrameLayout frameLayout) {
        if (adListener == null) {
            adListener = new CountdownComponentImpl();
        }
        adListener.setContainer(frameLayout);
    }

    public void setAdPaused(boolean b) {
        if (adListener != null) {
            adListener.setImmersivePlay(b);
        }
    }

}
