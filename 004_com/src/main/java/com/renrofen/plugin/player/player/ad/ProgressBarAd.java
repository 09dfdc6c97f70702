/*
 * Shows an image ad on the player's seek bar while the seek bar is in its shown state. startShow
 * checks that a context exists and that ThirteenSpecialConfigManager has ads enabled, then marks
 * the ad visible and requests the progress_bar position. The image of the first ad space is loaded
 * and, if the ad is still visible, set on the seek bar. The impression is then uploaded. endShow
 * hides the ad by passing a null image to the seek bar.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerSeekbar;
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

public class ProgressBarAd implements AdShowListener {

    private static final String TAG = "ProgressBarAd";

    private AdBeanV2 adBean;

    private Context context;

    private AdDispatcher.AdUploadCallback adHandle;

    private boolean initialized = false;

    /**
     * Set by startShow and cleared by endShow. A loaded image is applied only while this is true.
     */
    private boolean visible = false;

    /**
     * The callback of the most recent request. Older callbacks compare themselves to it and
     * discard late results.
     */
    private PlayerAdManager.AdCallback callback;

    private NewTVLauncherPlayerSeekbar seekbar;

    public ProgressBarAd(NewTVLauncherPlayerSeekbar seekbar) {
        this.seekbar = seekbar;
        if (seekbar != null) {
            context = seekbar.getContext();
        }
    }

    private void loadImage(String picUrl) {
        ImageLoader.loadImage(new IImageLoader.Builder(null, seekbar.getContext(), picUrl)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onFailed(Drawable placeHolder) {
                        TvLogHelper.error(TAG, "onFailed: ");
                    }

                    @Override
                    public void onSuccess(Drawable data) {
                        TvLogHelper.error(TAG, "onSuccess: ");
                        updateAdImage(true, data);
                    }
                }));
    }

    private void requestAd() {
        PlayerAdManager.getInstance().requestAd("progress_bar", context, callback = new PlayerAdManager.AdCallback() {
            @Override
            public void onAdError(String errorType, String errorMessage) {

            }

            @Override
            public void onAdResult(String json, AdBeanV2 adBean) {
                // Example: if startShow runs twice quickly, two callbacks exist. If the first
                // reply arrives after the second request was made, callback no longer equals that
                // callback, so its result is ignored.
                if (callback != this) {
                    TvLogHelper.error(TAG, "onAdResult: 返回太慢 拦截");
                    return;
                }
                ProgressBarAd.this.adBean = adBean;
                // The do-while(false) lets each missing level break out early. In that case no
                // uploader is created and no image is shown, although adBean has already been
                // replaced.
                do {
                    if (adBean == null) {
                        break;
                    }
                    if (adBean.adspaces == null) {
                        break;
                    }
                    List<AdBeanV2.AdspacesItem> adspaces = adBean.adspaces.progressBar;
                    if (adspaces == null || adspaces.size() <= 0) {
                        break;
                    }
                    AdBeanV2.AdspacesItem adspace = adBean.adspaces.progressBar.get(0);
                    if (adspace == null) {
                        break;
                    }

                    // Keeps the uploader for this ad space so the impression can be reported once
                    // the image is on screen.
                    adHandle = AdDispatcher.getInstance().createUploader(adspace);

                    loadImage(adspace.filePath);
                } while (false);
            }
        });
    }

    private void updateAdImage(boolean init, Drawable data) {
        // init false is the hide path. It sets the given image, which is null from endShow,
        // without checking visibility and reports nothing.
        if (!init) {
            seekbar.setHasAd(data);
        } else {
            // A load that finishes after endShow is discarded, so the ad does not reappear on a
            // hidden seek bar.
            if (!visible) {
                return;
            }
            seekbar.setHasAd(data);
            // The impression is uploaded only after the image has actually been set.
            releaseAdHandle();
        }
    }

    private void releaseAdHandle() {
        // Upload failures are printed and swallowed, so showing the ad never fails because of
        // reporting.
        try {
            if (adHandle != null) {
                adHandle.upload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startShow() {
        if (context == null) {
            return;
        }
        // No request is made when ads are disabled, and visible keeps its previous value.
        if (!ThirteenSpecialConfigManager.getInstance(context).isAdEnabled()) {
            return;
        }
        visible = true;
        requestAd();
    }

    @Override
    public void endShow() {
        visible = false;
        if (seekbar != null) {
            updateAdImage(false, null);
        }
    }
}
