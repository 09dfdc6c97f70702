/*
 * Shows a centered image ad with a hint badge while playback is paused. requestAd fetches an ad
 * through PlayerAdManager and loads the first pause item's first material into a lazily created
 * ImageView; a successful load only marks the ad as available. The caller then uses startShow and
 * endShow, and startShow displays the ad only in full screen. While the ad shows, the left and
 * right D-pad keys dismiss it through dispatchKeyEvent, and the impression is reported when a show
 * ends.
 */
package com.renrofen.plugin.player.player.ad;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.cboxtv.R;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.player.player.KeyListener;
import com.renrofen.plugin.player.player.model.RequestAdParameter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

/**
 * 暂停广告
 */
public class PauseAd implements KeyListener {
    private static final String TAG = "PauseAd";
    private NewTVLauncherPlayerView playerView;
    private AdBean adBean;
    private boolean hasAd = false;
    private ImageView imageView;
    private ImageView hintImageView;
    private RequestAdParameter requestAdParameter = new RequestAdParameter();
    /**
     * True from a successful startShow until the next endShow; it gates key handling and the
     * impression report.
     */
    private boolean showing;
    /**
     * Set when the image size differs from the stored width and height, and cleared once the hint
     * view has been repositioned.
     */
    private boolean change;
    /**
     * Image size used to place the hint; both values start at 0.
     */
    private int width;
    private int height;

    public PauseAd(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
    }

    public void requestAd() {
        // Calling setHasAd(false) here creates both views and adds them to the player if they do
        // not exist yet.
        setHasAd(false);
        PlayerAdManager.getInstance().requestAd(new PlayerAdManager.AdCallback() {
            @Override
            public void onAdResult(String adParams, AdBean adBean, RequestAdParameter requestAdParameter) {
                PauseAd.this.adBean = adBean;
                PauseAd.this.requestAdParameter = requestAdParameter;
                // Only the first pause item and its first material are used; an error or an empty
                // result leaves hasAd false.
                if (adBean != null && adBean.adspaces != null && adBean != null && adBean.adspaces.pause != null && adBean.adspaces.pause.size() > 0) {
                    AdBean.AdspacesItem item = adBean.adspaces.pause.get(0);
                    if (item != null && item.materials != null && item.materials.size() > 0) {
                        loadBitmap(item.materials.get(0).filePath);

                    }
                }
            }

            @Override
            public void onAdError(String code, String message) {

            }
        });
    }

    private void loadBitmap(String url) {
        ImageLoader.loadBitmap(new IImageLoader.Builder<>(getImageView(), playerView.getContext(), url)
                .setCallback(new LoadCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        Log.e(TAG, "onSuccess: ");
                        getImageView().setImageBitmap(bitmap);
                        // The image is not shown here; it appears only on a later startShow.
                        setHasAd(true);
                    }

                    @Override
                    public void onFailed(Bitmap bitmap) {
                        Log.e(TAG, "onFailed: ");
                    }
                })
        );
    }


    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
        if (!hasAd) {
            getImageView().setVisibility(View.INVISIBLE);
            getHintImageView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compares the image's current laid-out size with the stored size and flags any change, so the
     * next getHintImageView call moves the hint.
     */
    private void checkChange() {
        int w = getImageView().getWidth();
        int h = getImageView().getHeight();
        if (w != width || h != height) {
            change = true;
            width = w;
            height = h;
        }
    }

    public void startShow() {
        Log.e(TAG, "onSuccess: " + imageView.getWidth() + "," + imageView.getHeight() + "," + imageView.getMaxWidth() + "," + imageView.getMaxHeight());
        // Full screen is required; otherwise nothing is shown and showing stays false.
        if (hasAd && playerView.isFullScreen()) {
            getImageView().setVisibility(View.VISIBLE);
            // checkChange must run before getHintImageView so the hint is placed against the
            // current image size.
            checkChange();
            getHintImageView().setVisibility(View.VISIBLE);
            showing = true;

        }
    }

    public void endShow() {
        if (hasAd) {
            getImageView().setVisibility(View.INVISIBLE);
            getHintImageView().setVisibility(View.INVISIBLE);
            // Reporting only while showing is true logs one impression per show, and none for a
            // hide that had no show before it.
            if (showing) {
                uploadAdLog();
            }
            showing = false;
        }
    }

    private void uploadAdLog() {
        if (adBean == null) {
            return;
        }
        try {
            String mid = adBean.adspaces.pause.get(0).mid;
            String aid = adBean.adspaces.pause.get(0).aid;
            String id = adBean.adspaces.pause.get(0).materials.get(0).id;
            AdProxy.getInstance().report(mid, aid, id, requestAdParameter.getSeriesId(), requestAdParameter.getProgram(), "", requestAdParameter.getExtend());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImageView getImageView() {
        if (imageView == null) {
            imageView = new ImageView(playerView.getContext());
            // A centered wrap-content view capped at the adjusted 1280 by 720; adjustViewBounds
            // keeps the bitmap's aspect ratio inside that cap.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            imageView.setMaxWidth((int) DisplayUtils.adjustSize(playerView.getContext(), 1280, false));
            imageView.setMaxHeight((int) DisplayUtils.adjustSize(playerView.getContext(), 720, true));
            imageView.setAdjustViewBounds(true);
            imageView.setVisibility(View.INVISIBLE);
            playerView.addView(imageView);
        }
        return imageView;
    }
    private ImageView getHintImageView() {
        if (hintImageView == null) {
            hintImageView = new ImageView(playerView.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintImageView.setImageResource(R.drawable.hint_pause_ad);
            // The hint sits 12 adjusted units right of the centered image's left edge and 48
            // adjusted units above its bottom edge, measured against the screen size. On a 1920 by
            // 1080 screen with a 1280 by 720 image, the left margin is 320 plus the adjusted 12
            // and the top margin is 900 minus the adjusted 48.
            layoutParams.leftMargin = (int) ((ScreenUtils.getScreenW() - width)/2 + DisplayUtils.adjustSizeWidth(playerView.getContext(),12));
            layoutParams.topMargin = (int) ((ScreenUtils.getScreenH() +height)/2 - DisplayUtils.adjustSize(playerView.getContext(),48));
            hintImageView.setLayoutParams(layoutParams);
            hintImageView.setVisibility(View.INVISIBLE);
            playerView.addView(hintImageView);
        }
        // The hint is moved only when checkChange has seen a new image size.
        if (change) {
            change= false;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hintImageView.getLayoutParams();
            layoutParams.leftMargin = (int) ((ScreenUtils.getScreenW() - width)/2 + DisplayUtils.adjustSizeWidth(playerView.getContext(),12));
            layoutParams.topMargin = (int) ((ScreenUtils.getScreenH() +height)/2 - DisplayUtils.adjustSize(playerView.getContext(),48));
            hintImageView.setLayoutParams(layoutParams);
        }
        return hintImageView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isShowing()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    endShow();
                    return true;
                }
                default: {
                    break;
                }
            }
        }
        return false;
    }

    public boolean isShowing() {
        return showing;
    }
}
