/*
 * Shows a pause-point ad over the player view. setPauseAdEnabled(true) requests one, and the
 * response decides between a full-screen dynamic overlay and a poster image with a hint badge,
 * both created lazily and added to the player view. Three flags work together: visible records
 * whether the pause still wants an ad, hasAd whether it should be on screen now, and adShown
 * whether it was actually displayed. adShown gates key handling. Only the newest request's
 * callback is acted on, and each display reports an exposure through the uploader from
 * AdDispatcher.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.renrofen.MainThreadPoster;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.plugin.player.player.KeyListener;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.DensityUtils2;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.utils.SystemUtils;

/**
 * <pre>
 *     @desc:暂停点广告展示
 * </pre>
 */
public class PauseAdController extends AdPresenter implements KeyListener {

    private ImageView hintView;
    private ImageView posterView;

    private NewTVLauncherPlayerView playerView;
    private Context context;

    /**
     * Set by setPauseAdEnabled. Asynchronous results check it so that an ad arriving after
     * playback resumes stays hidden.
     */
    private boolean visible = false;

    /**
     * Last measured poster size, used to place the hint. While it is 0 on a 1920-wide screen, the
     * hint's right margin is 960.
     */
    private int lastWidth;
    private int lastHeight;
    /**
     * Set by updateSizeIfChanged and cleared by getHintView once the margins have been recomputed.
     */
    private boolean sizeChanged;
    private boolean adShown;
    /**
     * Created on the first full-screen ad and reused after that.
     */
    private FullScreenDynamicAdController overlay;
    private AdBeanV2.AdspacesItem currentAd;

    public PauseAdController(NewTVLauncherPlayerView videoView) {
        this.playerView = videoView;
        if (playerView != null)
            this.context = videoView.getContext();
    }

    private void updateOverlayPause(boolean needAnim) {
        if (overlay != null) {
            overlay.setAdVisible(needAnim);
        }
    }

    private boolean isFullScreenAd(AdBeanV2.AdspacesItem item) {
        return item != null && item.isFullScreenDynamicPauseAd();
    }

    /**
     * Each request replaces this, and older callbacks compare against it to discard their late
     * results.
     */
    private PlayerAdManager.AdCallback mLastCallback;

    /**
     * Resizes the poster to the image, starts GIF animation, then shows the ad on the main thread
     * only if the pause still wants it.
     */
    private void loadGifAd(String url) {
        ImageLoader.loadImage(new IImageLoader.Builder(null, playerView.getContext(), url).asGif()
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onFailed(Drawable errDrawable) {
                        TvLogHelper.error(TAG, "PauseAd Drawable onFailed: ");
                    }

                    @Override
                    public void onSuccess(Drawable resource) {
                        TvLogHelper.error(TAG, "drawable onSuccess: " +
                                resource.getIntrinsicWidth() + "," + resource.getIntrinsicHeight());

                        ImageView posterView = ensurePosterView(resource);
                        posterView.setImageDrawable(resource);

                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).start();
                        }

                        MainThreadPoster.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (visible) {
                                    setAdVisible(true);
                                }
                            }
                        });
                    }
                }));
    }

    private void requestPauseAd() {
        // Hides the previous pause's ad while the new request is pending.
        setAdVisible(false);
        mLastCallback = new PlayerAdManager.AdCallback() {
            @Override
            public void onAdResult(String adId, AdBeanV2 data) {
                if (mLastCallback != this) {
                    TvLogHelper.error(TAG, "onAdResult: 返回太慢 拦截");
                    return;
                }
                if (PauseAdController.this.playerView == null || playerView.isReleased()) {
                    TvLogHelper.debug(TAG, "播放器已经销毁");
                    return;
                }
                adBean = data;
                // Only the first pause item is used. A null or empty list displays nothing.
                if (adBean != null && adBean.adspaces != null && adBean.adspaces.pause != null && adBean.adspaces.pause.size() > 0) {
                    currentAd = adBean.adspaces.pause.get(0);
                    if (currentAd != null) {
                        programJson = currentAd.eventContent;
                        trackUrls = currentAd.click;
                        callback = AdDispatcher.getInstance().createUploader(currentAd);
                        // Full-screen ads go straight to the overlay; other ads wait for their
                        // image to load.
                        if (isFullScreenAd(currentAd)) {
                            if (visible) {
                                setAdVisible(true);
                            }
                        } else {
                            loadGifAd(currentAd.filePath);
                        }
                    }
                }
            }

            @Override
            public void onAdError(String code, String errorString) {

            }
        };
        // An error leaves nothing on screen, because the ad was hidden before this request.
        PlayerAdManager.getInstance().requestAd("pause", context, mLastCallback);
    }

    private void setAdVisible(boolean b) {
        applyAdState(b, false);
    }

    private boolean hasAd = false;

    /**
     * The type of currentAd picks the path. needAnim affects only the full-screen hide, through
     * updateOverlayPause.
     */
    private void applyAdState(boolean hasAd, boolean needAnim) {
        TvLogHelper.error(TAG, "setHasAd: hasAd=" + hasAd + "needAnimatorForHideAd=" + needAnim);
        this.hasAd = hasAd;
        if (isFullScreenAd(currentAd)) {
            showAdLayer(needAnim, currentAd);
        } else {
            updateAdViews();
        }
    }

    private void showAdLayer(boolean needAnim, AdBeanV2.AdspacesItem currentAd) {
        if (hasAd) {
            showFullScreenOverlay(currentAd);
        } else {
            updateOverlayPause(needAnim);
        }
    }

    private void updateAdViews() {
        if (hasAd) {
            showNormalAdViews();
        } else {
            getPosterView().setVisibility(View.INVISIBLE);
            getHintView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses one of four hint drawables by whether the first pause item's adType is "1" and
     * whether programJson is empty.
     */
    private void updateHintImage() {
        if (adBean != null &&
                adBean.adspaces != null &&
                adBean.adspaces.pause != null &&
                adBean.adspaces.pause.size() > 0
                ) {
            if (TextUtils.equals("1", adBean.adspaces.pause.get(0).adType)) {
                if (TextUtils.isEmpty(programJson)) {
                    getHintView().setImageResource(com.renrofen.cboxtv.R.drawable.hint_pause_ad4);
                } else {
                    getHintView().setImageResource(com.renrofen.cboxtv.R.drawable.hint_pause_link_ad2);
                }
            } else {
                if (TextUtils.isEmpty(programJson)) {
                    getHintView().setImageResource(com.renrofen.cboxtv.R.drawable.hint_pause_ad3);
                } else {
                    getHintView().setImageResource(com.renrofen.cboxtv.R.drawable.hint_pause_link_ad1);
                }
            }
        }
    }

    private void showFullScreenOverlay(AdBeanV2.AdspacesItem currentAd) {
        // The overlay shows only when the ad is wanted, the player is full screen, memory-limited
        // mode is off, and dynamic ads are enabled in SystemConfig.
        if (!hasAd || playerView == null || !playerView.isFullScreen() || SystemUtils.isMemoryLimitedMode()) {
            return;
        }
        if (!SystemConfig.getCenter().isDynamicAdEnabled()) {
            return;
        }
        if (overlay == null) {
            overlay = new FullScreenDynamicAdController(playerView);
        }
        // Exposure is counted only when the overlay reports that it displayed the ad.
        if (overlay.showAd(currentAd)) {
            adShown = true;
            notifyAdDisplayed();
        }
    }

    private void showNormalAdViews() {
        ImageView poster = posterView;
        TvLogHelper.error(TAG, "onSuccess: " + poster.getWidth()
                + "," + poster.getHeight() + ","
                + poster.getMaxWidth() + "," + poster.getMaxHeight()
        );
        //只有在全屏的时候才显示广告图片
        if (hasAd && playerView.isFullScreen()) {
            // The poster is made visible and measured before getHintView runs, so the hint's
            // margins follow the new size. Each show reports another exposure.
            getPosterView().setVisibility(View.VISIBLE);
            updateSizeIfChanged();

            getHintView().setVisibility(View.VISIBLE);
            updateHintImage();

            adShown = true;
            notifyAdDisplayed();
        }
    }

    private void notifyAdDisplayed() {
        if (callback != null) {
            callback.onExposure();
        }
    }

    /**
     * The poster may not be laid out yet, in which case this records 0x0.
     */
    private void updateSizeIfChanged() {
        int width = getPosterView().getWidth();
        int height = getPosterView().getHeight();
        TvLogHelper.error(TAG, "checkChange: " + width + "," + height + ",old:" + lastWidth + "," + lastHeight);

        // Any change in width or height marks the hint for repositioning.
        if ((width != lastWidth || height != lastHeight)) {
            sizeChanged = true;
            lastWidth = width;
            lastHeight = height;
        }

    }

    private void hideAd() {
        hideAdWithAnimation(false);
    }

    /**
     * Does nothing when no ad is wanted.
     */
    private void hideAdWithAnimation(boolean needAnim) {
        if (hasAd) {
            applyAdState(false, needAnim);
            adShown = false;
        }
    }

    /**
     * Right-aligned, with the height of the height_70px dimension. Example: screen 1920x1080 with
     * poster 1280x720 gives rightMargin (1920-1280)/2 = 320 and topMargin (1080-720)/2 = 180 minus
     * convertSize(96), aligning the hint with the poster's right edge and placing it above the
     * poster's top.
     */
    private ImageView getHintView() {
        if (hintView == null) {
            hintView = new ImageView(playerView.getContext());
            float dimension = hintView.getContext().getResources().getDimension(com.renrofen.user.R.dimen.height_70px);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) dimension, Gravity.RIGHT);
            hintView.setImageResource(com.renrofen.cboxtv.R.drawable.hint_pause_ad3);
            params.rightMargin = (ScreenUtils2.getScreenWidth() - lastWidth) / 2;
            params.topMargin = (int) ((ScreenUtils2.getScreenHeight() - lastHeight) / 2 - DensityUtils2.convertSize(playerView.getContext(), 96));
            hintView.setLayoutParams(params);
            hintView.setScaleType(ImageView.ScaleType.FIT_END);
            hintView.setVisibility(View.INVISIBLE);

            playerView.addView(hintView);
        }
        if (sizeChanged) {
            sizeChanged = false;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hintView.getLayoutParams();
            params.rightMargin = (ScreenUtils2.getScreenWidth() - lastWidth) / 2;
            params.topMargin = (int) ((ScreenUtils2.getScreenHeight() - lastHeight) / 2 - DensityUtils2.convertSize(playerView.getContext(), 96));
            hintView.setLayoutParams(params);
        }
        return hintView;
    }

    private ImageView getPosterView() {
        return ensurePosterView(null);
    }

    /**
     * Clamps the drawable's intrinsic size to a 1280x720 design frame before scaling. A 1920x1080
     * GIF becomes 1280x720, and a 640x360 one keeps its size. With no drawable, it only creates
     * the view.
     */
    private ImageView ensurePosterView(Drawable resource) {
        if (posterView == null) {
            posterView = new ImageView(playerView.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            posterView.setLayoutParams(params);
            posterView.setMaxWidth((int) DensityUtils2.scaleSize(playerView.getContext(), 1280, false));
            posterView.setMaxHeight((int) DensityUtils2.scaleSize(playerView.getContext(), 720, true));
            posterView.setAdjustViewBounds(true);
            posterView.setVisibility(View.INVISIBLE);
            playerView.addView(posterView);
        }

        if (resource != null) {
            int width = Math.min(resource.getIntrinsicWidth(), 1280);
            int height = Math.min(resource.getIntrinsicHeight(), 720);

            ViewGroup.LayoutParams lp = posterView.getLayoutParams();
            lp.width = (int) DensityUtils2.scaleSize(playerView.getContext(), width, false);
            lp.height = (int) DensityUtils2.scaleSize(playerView.getContext(), height, true);

            posterView.setLayoutParams(lp);
        }
        return posterView;
    }

    private static final String TAG = "PauseAd";

    public boolean isAdShowing() {
        return adShown;
    }

    public void setPauseAdEnabled(boolean enabled) {
        // Ignored when there is no context or pause ads are disabled in the configuration; in that
        // case visible is left unchanged too.
        if (context == null || !ThirteenSpecialConfigManager.getInstance(context).isAdPauseEnabled()) {
            return;
        }
        this.visible = enabled;
        if (enabled) {
            requestPauseAd();
        } else {
            hideAd();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys go through SystemConfig's mapper, and no key is consumed unless an ad is displayed.
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        if (!isAdShowing()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
            case KeyEvent.KEYCODE_ESCAPE:
                // Back and Escape hide the ad with animation on key up, and both key down and key
                // up are consumed so the player does not act on them.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    hideAdWithAnimation(true);
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Menu and Down hide the ad but still pass the key on to the player.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    hideAd();
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Up runs the ad's action on key up. Success consumes the key; failure hides
                    // the ad and passes the key on.
                    if (!runAdAction(context, playerView != null ? playerView.getCurrentPlayContent() : null)) {
                        hideAd();
                    } else {
                        return true;
                    }
                }
                return false;
        }
        return false;
    }
}
