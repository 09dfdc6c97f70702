/*
 * Shows a corner image ad over the player view in a timed cycle. requestAd asks PlayerAdManager
 * for an ad, parses the first corner item's ext string into extMap, checks that the seven layout
 * and timing keys exist, and loads the first material's image into a lazily created ImageView
 * added to the player. Once the image has loaded and timing is on, message 0 on InnerHandler
 * drives the cycle: it waits start seconds, shows the image for duration seconds, hides it for
 * interval seconds and repeats. The global layout listener keeps the size in step with the player,
 * and release stops messages and removes the listener.
 */
package com.renrofen.plugin.player.player.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.player.player.model.RequestAdParameter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 浮窗广告
 */
public class FloatAd {
    private static final String TAG = "FloatAd";
    private NewTVLauncherPlayerView playerView;
    private AdBean adBean;
    /**
     * True only after an image has loaded; while it is false, layout changes are ignored and
     * startShow or endShow schedule nothing.
     */
    private boolean hasAd = false;
    private ImageView imageView;
    /**
     * The first cycle message is sent only when both this and hasAd are true, by whichever of
     * setStartTiming or the load callback makes that so last.
     */
    private boolean startTiming;
    private RequestAdParameter requestAdParameter = new RequestAdParameter();
    /**
     * Player size seen at the last rescale from the layout listener; both values start at 0.
     */
    private int parentWidth;
    private int parentHeight;

    /**
     * Integer values parsed from the ext string, keyed w, h, x, y, start, duration and interval.
     * The same map is reused for every request, so keys from an earlier ad remain until they are
     * overwritten.
     */
    private Map<String, Integer> extMap = new HashMap<>();
    /**
     * Set to null by release, and every scheduling path checks for that.
     */
    @Nullable
    private InnerHandler handler;

    public FloatAd(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
        // The Handler is bound to the Looper of the constructing thread, so cycle messages run
        // there.
        handler = new InnerHandler(this);
        if (this.playerView != null) {
            this.playerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Returns false until the image view exists; the handler uses this result to choose between
     * ending a show and starting one.
     */
    public boolean isImageViewVisible() {
        if (imageView != null) {
            return imageView.getVisibility() == View.VISIBLE;
        } else {
            return false;
        }
    }

    /**
     * Cancels pending cycle messages and detaches the layout listener; after this call no show can
     * be scheduled, because handler is null.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (playerView != null) {
            playerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            playerView = null;
        }

        onGlobalLayoutListener = null;
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!hasAd || playerView == null) {
                return;
            }
            // The view is rescaled only when both the width and the height differ from the last
            // size seen.
            if (playerView.getWidth() != parentWidth && playerView.getHeight() != parentHeight) {
                parentWidth = playerView.getWidth();
                parentHeight = playerView.getHeight();
                scale(parentWidth, parentHeight);
            }
        }
    };

    public void requestAd() {
        // Clearing hasAd hides any current image and cancels the running cycle before the new
        // request.
        setHasAd(false);
        setStartTiming(false);
        PlayerAdManager.getInstance().requestAd(new PlayerAdManager.AdCallback() {
            @Override
            public void onAdResult(String adParams, AdBean adBean, RequestAdParameter requestAdParameter) {
                FloatAd.this.adBean = adBean;
                FloatAd.this.requestAdParameter = requestAdParameter;
                // Only the first corner item and its first material are used; an error or an empty
                // result leaves hasAd false.
                if (adBean != null && adBean.adspaces != null && adBean != null && adBean.adspaces.corner != null && adBean.adspaces.corner.size() > 0) {
                    AdBean.AdspacesItem item = adBean.adspaces.corner.get(0);
                    if (item != null && item.materials != null && item.materials.size() > 0) {
                        // The result is null if any key has an empty value, and the ad is then
                        // dropped before an image is loaded.
                        if (analyzeExt(item.ext) == null) return;
                        // A missing key makes checkParams throw, so the image is not loaded. The
                        // check has to come first because getImageView unboxes w, h, x and y from
                        // extMap.
                        try {
                            checkParams();
                            loadBitmap(item.materials.get(0).filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onAdError(String code, String message) {

            }
        });
    }

    private void checkParams() throws Exception {
        if (extMap == null) {
            throw new NullPointerException("floatAd params illegal");
        }
        if (extMap.get("w") == null
                || extMap.get("h") == null
                || extMap.get("x") == null
                || extMap.get("y") == null
                || extMap.get("start") == null
                || extMap.get("duration") == null
                || extMap.get("interval") == null
                ) {
            throw new IllegalArgumentException("floatAd params illegal");
        }
    }

    /**
     * getImageView is evaluated before the load starts, so the view exists and is added to the
     * player even if the load fails.
     */
    private void loadBitmap(String url) {
        ImageLoader.loadBitmap(new IImageLoader.Builder<>(getImageView(), playerView.getContext(), url)
                .setCallback(new LoadCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        Log.e(TAG, "onSuccess: " + url);
                        setHasAd(true);
                        getImageView().setImageBitmap(bitmap);
                        if (playerView != null) {
                            // Rescales to the player's current size at once, because the layout
                            // listener only reacts to later layout passes.
                            scale(playerView.getWidth(), playerView.getHeight());
                            if (startTiming && handler != null) {
                                // Starts the cycle; with start 5 the first show comes 5000 ms
                                // later.
                                handler.sendEmptyMessageDelayed(0, extMap.get("start") * 1000L);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Bitmap bitmap) {
                        Log.e(TAG, "onFailed: ");
                    }
                })
        );
    }

    /**
     * The hasMessages check keeps a cycle that is already running from being scheduled a second
     * time.
     */
    public void setStartTiming(boolean startTiming) {
        this.startTiming = startTiming;
        if (hasAd && startTiming && handler != null && !handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, extMap.get("start") * 1000L);
        }
    }

    /**
     * Passing false hides the image and drops every pending message, which stops the cycle;
     * passing true schedules nothing by itself.
     */
    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
        Log.e(TAG, "setHasAd: " + hasAd);
        if (!hasAd) {
            if (imageView!=null) {
                imageView.setVisibility(View.INVISIBLE);
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Schedules the hide duration seconds ahead before it decides on visibility. If the player is
     * paused or playing another ad, the image stays hidden and the next message calls startShow
     * again after that delay. With start 5, duration 10 and interval 30, the image shows at 5 s,
     * hides at 15 s and shows again at 45 s.
     */
    public void startShow() {
        Log.e(TAG, "onSuccess: " + imageView.getWidth() + "," + imageView.getHeight() + "," + imageView.getMaxWidth() + "," + imageView.getMaxHeight());
        if (hasAd && handler != null && playerView != null) {
            handler.sendEmptyMessageDelayed(0, extMap.get("duration") * 1000L);
            if (!playerView.isADPlaying() && playerView.isPlaying()) {
                getImageView().setVisibility(View.VISIBLE);
                // An impression is reported each time the image is actually made visible.
                uploadAdLog();
            } else {
                Log.e(TAG, "not playing");
            }
        }
    }

    /**
     * Hides the image and schedules the next show interval seconds later.
     */
    public void endShow() {
        if (hasAd && handler != null) {
            handler.sendEmptyMessageDelayed(0, extMap.get("interval") * 1000L);
            getImageView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports the first corner item's mid and aid, its first material's id and the request's
     * series, program and extend values. Any exception from the lookup or the report is only
     * printed.
     */
    private void uploadAdLog() {
        if (adBean == null) {
            return;
        }
        try {
            String mid = adBean.adspaces.corner.get(0).mid;
            String aid = adBean.adspaces.corner.get(0).aid;
            String id = adBean.adspaces.corner.get(0).materials.get(0).id;
            AdProxy.getInstance().report(mid, aid, id, requestAdParameter.getSeriesId(), requestAdParameter.getProgram(), "", requestAdParameter.getExtend());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImageView getImageView() {
        if (imageView == null) {
            imageView = new ImageView(playerView.getContext());
            // The starting size and margins come from the adjusted w, h, x and y values, with
            // false passed for horizontal values and true for vertical ones. The image is capped
            // at the adjusted 1280 by 720 and starts out invisible.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) DisplayUtils.adjustSize(playerView.getContext(), extMap.get("w"), false),
                    (int) DisplayUtils.adjustSize(playerView.getContext(), extMap.get("h"), true));
            layoutParams.leftMargin = (int) DisplayUtils.adjustSize(playerView.getContext(), extMap.get("x"), false);
            layoutParams.topMargin = (int) DisplayUtils.adjustSize(playerView.getContext(), extMap.get("y"), true);
            imageView.setLayoutParams(layoutParams);
            imageView.setMaxWidth((int) DisplayUtils.adjustSize(playerView.getContext(), 1280, false));
            imageView.setMaxHeight((int) DisplayUtils.adjustSize(playerView.getContext(), 720, true));
            imageView.setAdjustViewBounds(true);
            imageView.setVisibility(View.INVISIBLE);
            if (playerView != null) {
                playerView.addView(imageView);
            }
        }
        return imageView;
    }

    /**
     * Parses pipe-separated key:value pairs; for example,
     * w:200|h:100|x:40|y:60|start:5|duration:10|interval:30 gives seven integer entries. A pair
     * without a colon is skipped, and a value that fails Integer.parseInt is printed and skipped,
     * which leaves that key unset or at its earlier value.
     */
    private Map<String, Integer> analyzeExt(String ext) {
        Log.d(TAG, "analyzeExt: ext:" + ext);
        Map<String, Integer> params = extMap != null ? extMap : new HashMap<>();
        if (!TextUtils.isEmpty(ext)) {
            String[] split = ext.split("\\|");
            for (String s : split) {
                String[] split1 = s.split(":");
                if (split1.length > 1) {
                    try {
                        if (!TextUtils.isEmpty(split1[1])) {
                            params.put(split1[0], Integer.parseInt(split1[1]));
                        } else {
                            Log.d(TAG, "analyzeExt: key:" + split1[0] + ",value:" + split1[1]);
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }

    /**
     * Multiplies the adjusted sizes and margins by the player's share of the screen on each axis.
     * A 960 by 540 player on a 1920 by 1080 screen gives 0.5 on both axes, which halves the width,
     * the height and both margins. Does nothing before the image view exists.
     */
    private void scale(int parentWidth, int parentHeight) {
        if (imageView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            float xx = parentWidth / (float) ScreenUtils.getScreenW();
            float yy = parentHeight / (float) ScreenUtils.getScreenH();
            layoutParams.width = (int) (DisplayUtils.adjustSize(playerView.getContext(), extMap.get("w"), false) * xx);
            layoutParams.height = (int) (DisplayUtils.adjustSize(playerView.getContext(), extMap.get("h"), true) * yy);
            layoutParams.leftMargin = (int) (DisplayUtils.adjustSize(playerView.getContext(), extMap.get("x"), false) * xx);
            layoutParams.topMargin = (int) (DisplayUtils.adjustSize(playerView.getContext(), extMap.get("y"), true) * yy);
            imageView.setLayoutParams(layoutParams);
            Log.e(TAG, "scale: width" + layoutParams.width + ",height:" + layoutParams.height + ",leftMargin" + layoutParams.leftMargin + ",topMargin:" + layoutParams.topMargin);
        }
    }

    /**
     * Holds FloatAd only through a weak reference, so queued messages do not keep it alive; a
     * message that arrives after FloatAd has been collected is ignored.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<FloatAd> mFloatAd;

        InnerHandler(FloatAd floatAd) {
            mFloatAd = new WeakReference<>(floatAd);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message toggles the image: a visible image is hidden, otherwise a show starts,
            // and either step schedules the next message.
            if (msg.what == 0 && mFloatAd != null && mFloatAd.get() != null) {
                if (mFloatAd.get().isImageViewVisible()) {
                    mFloatAd.get().endShow();
                } else {
                    mFloatAd.get().startShow();
                }
            }
        }
    }

}
