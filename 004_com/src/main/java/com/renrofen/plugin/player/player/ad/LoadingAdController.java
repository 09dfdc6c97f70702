/*
 * Drives the ad shown in the player's loading view. When the buffer-ad switch is on, startShow
 * marks a show as requested and fetches a "buffer" ad, whose first item's image is loaded into the
 * loading view's ad image. Only if a show is still requested when the image arrives is the view
 * told it has an ad and exposure reported. endShow clears the request and tells the view there is
 * no ad.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerLoading;
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

public class LoadingAdController implements AdShowListener {

    private NewTVLauncherPlayerLoading loadingView;
    private AdBeanV2 adBean;
    private PlayerAdManager.AdCallback adCallback;
    private AdDispatcher.AdUploadCallback adData;
    private Context context;
    /**
     * Set by startShow and cleared by endShow, so an image that loads after endShow is neither
     * shown nor reported.
     */
    private boolean showRequested = false; //是否请求了需要展示

    public LoadingAdController(NewTVLauncherPlayerLoading loadingView) {
        this.loadingView = loadingView;
        if(this.loadingView != null ) {
            this.context = this.loadingView.getContext();
        }
    }

    private void requestBufferAd() {
        // Keeping the newest callback lets onAdResult drop answers from any earlier, slower
        // request.
        PlayerAdManager.getInstance().requestAd("buffer", context, adCallback = new PlayerAdManager.AdCallback() {
            @Override
            public void onAdResult(String type, AdBeanV2 adBean) {
                if(adCallback != this) {
                    TvLogHelper.error(TAG, "onAdResult: 返回太慢 拦截");
                    return;
                }
                LoadingAdController.this.adBean = adBean;
                if(adBean != null && adBean.adspaces != null
                        && adBean.adspaces.buffer != null && adBean.adspaces.buffer.size() > 0) {
                    AdBeanV2.AdspacesItem item = adBean.adspaces.buffer.get(0);
                    if(item != null) {
                        adData = AdDispatcher.getInstance().createUploader(item);
                        loadAdImage(item.filePath);
                    }
                }
            }

            @Override
            public void onAdError(String type, String errorMsg) {

            }
        });
    }

    private static final String TAG = "LoadingAd";
    private void loadAdImage(String filePath) {
        ImageLoader.loadImage(new IImageLoader.Builder(loadingView.adImage,
                loadingView.getContext(), filePath)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        TvLogHelper.error(TAG, "onSuccess: ");
                        updateHasAd(true);
                    }

                    @Override
                    public void onFailed(Drawable drawable) {
                        TvLogHelper.error(TAG, "onFailed: ");
                    }
                }));
    }

    /**
     * false is always passed on to the view. true is passed on only while a show is requested, and
     * exposure is reported each time it is.
     */
    private void updateHasAd(boolean hasAd) {
        if(!hasAd) {
            loadingView.setHasAd(hasAd);
        } else {
            if(showRequested) {
                loadingView.setHasAd(hasAd);
                releaseAdResource();
            }
        }
    }

    private void releaseAdResource() {
        try {
            if(adData != null) {
                adData.onExposure();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endShow() {
        showRequested = false;
        updateHasAd(false);
    }

    @Override
    public void startShow() {
        if(context != null) {
            // With the switch off, no request is made and showRequested is left unchanged.
            if(ThirteenSpecialConfigManager.getInstance(context).isAdBufferEnabled()) {
                showRequested = true;
                requestBufferAd();
            }
        }
    }
}
