/*
 * Shows a timed corner ad over the player. A container holding a tip text is inserted into the
 * player's root view. An ad for the current scene is fetched, and its ext string gives the
 * position, size and timing. Once the image has loaded and timing has started, Handler message 0
 * arrives after start seconds and shows the ad for duration seconds. The next message 0 hides it
 * and queues MSG_SHOW_AD after interval seconds, which fetches a fresh ad and shows it at once. A
 * global layout listener rescales the ad when the player is resized.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.widget.KeyListener;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.DensityUtils2;
import com.renrofen.utils.ScreenUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields adBean, programJson, trackUrls and callback, and the method openAd, are inherited.
 * KeyListener lets remote keys reach the ad while it is visible.
 */
public class FloatAdView extends AdPresenter implements KeyListener {
    private final static String TAG = "FloatAd";
    /**
     * This is true only after an ad image has loaded, and every show and reschedule path checks
     * it. setHasAd(false) also hides the container and drops any queued messages.
     */
    private boolean hasAd = false;
    /**
     * requestAd uses this to pick the ad code: TYPE_LIVE asks for "float_live", and any other
     * value asks for "float".
     */
    private int scene;
    public final static int TYPE_FLOAT = 1;
    public final static int TYPE_LIVE = 2;
    /**
     * Copied from the ad item. The value "1" keeps the tip hidden and stops BACK from dismissing
     * the ad.
     */
    private String adType;
    private FrameLayout adContainer;
    private NewTVLauncherPlayerView playerView;
    private ImageView imageView;
    private TextView tipView;
    /**
     * Gates the first show: loadImage and setStartTiming queue a show only while this is true.
     * showForScene clears it, so a new scene waits for setStartTiming(true).
     */
    private boolean startTiming;
    /**
     * If a load finishes while paused, the ad is sized but nothing is queued; setPaused(false)
     * schedules it later.
     */
    private boolean paused = false;
    private Context context;

    /**
     * Queued interval seconds after the ad hides, to fetch a fresh ad. Message 0 is the show/hide
     * toggle.
     */
    private static final int MSG_SHOW_AD = 11;

    /**
     * Filled from the item's ext. checkParams requires w, h, x, y, start, duration and interval;
     * start, duration and interval are in seconds, since each is multiplied by 1000L into a delay.
     * parseExt writes into this same map, so keys from an earlier ad stay unless they are
     * overwritten.
     */
    private Map<String, Integer> adParams = new HashMap<>();
    /**
     * The last player size the layout listener saw, used to detect a resize.
     */
    private int playerWidth;
    private int playerHeight;
    @Nullable
    private FloatAdHandler handler;
    FrameLayout.LayoutParams floatLayoutParams; //加载广告的容器布局参数
    FrameLayout.LayoutParams imageParams;  //加载icon的布局参数

    /**
     * The Handler is created even when the player view is null. In that case the container,
     * context and listener stay unset, and requestAd returns at once. Otherwise the container
     * starts invisible at index 2 of the player's root view.
     */
    public FloatAdView(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
        handler = new FloatAdHandler(this);
        if (this.playerView != null) {
            this.playerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            adContainer = createContainer();
            attachContainer();
            context = playerView.getContext();
            if (adContainer != null) {
                adContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void attachContainer() {
        if (playerView == null || adContainer == null) {
            return;
        }
        // Detaching first keeps addView from failing on a view that already has a parent.
        removeContainer();
        FrameLayout root = playerView.findViewById(com.renrofen.cboxtv.R.id.player_root_view);
        root.addView(adContainer, 2);
    }

    /**
     * Splits ext on "|" into key:value pairs, so "w:200|h:100|x:40" puts w=200, h=100 and x=40. A
     * piece that splits into fewer than two parts is skipped. A value that Integer.parseInt
     * rejects is printed and skipped. When adParams is non-null, the map returned is adParams
     * itself.
     */
    private Map<String, Integer> parseExt(String ext) {
        TvLogHelper.debug(TAG, "analyzeExt: ext:" + ext);
        Map<String, Integer> map = adParams != null ? adParams : new HashMap<>();
        if (!TextUtils.isEmpty(ext)) {
            final String[] splits = ext.split("\\|");
            for (String s : splits) {
                String[] child = s.split(":");
                if (child.length > 1) {
                    try {
                        // An empty value rejects the whole ext by returning null, and the ad is
                        // then dropped.
                        if (!TextUtils.isEmpty(child[1]))
                            map.put(child[0], Integer.parseInt(child[1]));
                        else {
                            TvLogHelper.debug(TAG, "analyzeExt: key:" + child[0] + ",value:" + child[1]);
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return map;
    }

    /**
     * Throws when any key read later is missing, so the later unboxing of adParams.get(...) does
     * not meet a null. requestAd catches the exception and drops the ad.
     */
    private void checkParams() throws Exception {
        if (adParams == null) {
            throw new NullPointerException("floatAd params illegal");
        }
        if (adParams.get("w") == null || adParams.get("h") == null
                || adParams.get("x") == null || adParams.get("y") == null
                || adParams.get("start") == null
                || adParams.get("duration") == null
                || adParams.get("interval") == null) {
            throw new IllegalArgumentException("floatAd params illegal");
        }
    }

    /**
     * Builds a wrap-content container holding only the tip text, 419 by 70 scaled units.
     * resetImageView adds the image view later.
     */
    private FrameLayout createContainer() {
        final FrameLayout frameLayout = new FrameLayout(playerView.getContext());
        floatLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(floatLayoutParams);

        tipView = new TextView(playerView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) DensityUtils2.scaleSize(playerView.getContext(), 419, false), (int) DensityUtils2.scaleSize(playerView.getContext(), 70, true));
        params.rightMargin = 0;
        tipView.setLayoutParams(params);
        tipView.setGravity(Gravity.CENTER);
        tipView.setBackgroundResource(com.renrofen.cboxtv.R.drawable.float_ad_view_bg);
        tipView.setText(com.renrofen.cboxtv.R.string.float_ad_tip);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, playerView.getContext().getResources().getDimension(com.renrofen.user.R.dimen.height_32px));
        tipView.setTextColor(playerView.getContext().getResources().getColor(com.renrofen.user.R.color.color_E5E5E5));
        tipView.setVisibility(View.INVISIBLE);
        frameLayout.addView(tipView);
        frameLayout.invalidate();
        return frameLayout;
    }

    private void removeContainer() {
        if (adContainer == null || adContainer.getParent() == null) {
            return;
        }
        ViewGroup container = (ViewGroup) adContainer.getParent();
        container.removeView(adContainer);
    }

    /**
     * 加载广告数据
     */
    private void requestAd(final boolean showImmediately) {
        // Clearing hasAd first hides any current ad and cancels its queued messages before the new
        // fetch starts.
        setHasAd(false);
        if (context == null) return;
        // Both config switches must be on; otherwise nothing is fetched and hasAd stays false.
        if (!ThirteenSpecialConfigManager.getInstance(context).isAdCornerEnabled()
                || !FastPageConfigManager.getInstance(context).isCornerAdSwitchOn()) return;
        final String adCode = scene == TYPE_LIVE ? "float_live" : "float";
        PlayerAdManager.getInstance().requestAd(adCode, context, new PlayerAdManager.AdCallback() {
            @Override
            public void onAdResult(String type, AdBeanV2 adBean) {
                // The result can arrive after the player has been released, and it is ignored
                // then.
                if (playerView == null || playerView.isReleased()) {
                    TvLogHelper.debug(TAG, "播放器已经销毁");
                    return;
                }
                FloatAdView.this.adBean = adBean;
                if (adBean == null || adBean.adspaces == null
                        || adBean.adspaces.corner == null
                        || adBean.adspaces.corner.size() <= 0) {
                    return;
                }
                // Only the first corner item is used.
                AdBeanV2.AdspacesItem adspacesItem = adBean.adspaces.corner.get(0);
                if (adspacesItem == null) {
                    return;
                }
                // parseExt has already written into adParams, which checkParams and every later
                // step read.
                if (parseExt(adspacesItem.ext) == null) return;
                try {
                    checkParams();
                    programJson = adspacesItem.eventContent;
                    trackUrls = adspacesItem.click;
                    callback = AdDispatcher.getInstance().createUploader(adspacesItem);
                    // Places the ad at the ext's x and y; scaleLayout adjusts this once the image
                    // loads.
                    floatLayoutParams.leftMargin = (int) DensityUtils2.scaleSize(playerView.getContext(), adParams.get("x"), false);
                    floatLayoutParams.topMargin = (int) DensityUtils2.scaleSize(playerView.getContext(), adParams.get("y"), true);
                    adContainer.setLayoutParams(floatLayoutParams);
                    adType = adspacesItem.adType;
                    if ("1".equals(adspacesItem.adType)) {
                        tipView.setVisibility(View.INVISIBLE);
                    } else {
                        tipView.setVisibility(View.VISIBLE);
                    }
                    // Each ad gets a fresh ImageView, sized from the new w and h.
                    resetImageView();
                    loadImage(adspacesItem.filePath, showImmediately);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdError(String type, String errorMsg) {

            }
        });
    }

    /**
     * 加载广告图片
     */
    private void loadImage(String url, final boolean showImmediately) {
        // Loads the image as a gif. On success the ad becomes available and is sized to the
        // player. Then, unless paused, a show is queued right away when showImmediately and
        // startTiming are both true, which is the re-fetch path. When only startTiming is true,
        // the show is queued after start seconds. When startTiming is false nothing is queued
        // until setStartTiming(true).
        if (imageView != null) {
            TvLogHelper.error(TAG, "loadBitmap: " + url);
            ImageLoader.loadImage(new IImageLoader.Builder(imageView, playerView.getContext().getApplicationContext(), url)
                    .asGif()
                    .setCallback(new LoadCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            TvLogHelper.error(TAG, "onSuccess: " + url);
                            setHasAd(true);
                            imageView.setImageDrawable(drawable);
                            if (playerView == null) {
                                return;
                            }
                            scaleLayout(playerView.getWidth(), playerView.getHeight());
                            if (paused) {
                                TvLogHelper.info(TAG, "pauseShow");
                                return;
                            }
                            if (showImmediately && startTiming) {
                                handler.sendEmptyMessage(0);
                            } else {
                                if (startTiming && handler != null) {
                                    handler.sendEmptyMessageDelayed(0, adParams.get("start") * 1000L);
                                }
                            }
                        }

                        @Override
                        public void onFailed(Drawable drawable) {
                        }
                    }));
        }
    }

    /**
     * Runs only while an ad is loaded, and only when both the width and the height differ from the
     * stored size. A visible ad is hidden while it is rescaled, then shown again through post
     * after the current layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!hasAd)
                return;
            if (playerView != null && playerView.getWidth() != playerWidth && playerView.getHeight() != playerHeight) {
                boolean showed = false; //视图正在展示中
                if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {//先隐藏
                    showed = true;
                    adContainer.setVisibility(View.INVISIBLE);
                }
                playerWidth = playerView.getWidth();
                playerHeight = playerView.getHeight();

                scaleLayout(playerWidth, playerHeight);
                if (showed) {//需要因为widget的大小改变后重新显示视图
                    if (adContainer != null) {
                        adContainer.post(this::showContainer);
                    }
                }
            }
        }

        private void showContainer() {
            adContainer.setVisibility(View.VISIBLE);
        }
    };


    /**
     * The weak reference lets the view be collected while messages are still queued; after that,
     * messages are ignored.
     */
    private static class FloatAdHandler extends Handler {
        private WeakReference<FloatAdView> viewRef;

        FloatAdHandler(FloatAdView adView) {
            viewRef = new WeakReference<>(adView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null || viewRef.get() == null) return;
            switch (msg.what) {
                // Message 0 toggles the ad: a visible ad is hidden and a re-fetch is queued, and a
                // hidden ad is shown for duration seconds.
                case 0:
                    //下一次展示一次请求新的广告
                    if (viewRef.get().isShowing())
                        viewRef.get().scheduleNextShow();
                    else {
                        viewRef.get().tryShowAd();
                    }
                    break;
                case MSG_SHOW_AD://下一次展示时去网络请求
                    // Passing true shows the re-fetched ad as soon as its image loads, without the
                    // start delay.
                    viewRef.get().requestAd(true);
                    break;
            }
        }

    }

    /**
     * Scales the placement by player size over screen size. For example, a 960x540 player on a
     * 1920x1080 screen gives 0.5 on both axes: the tip is hidden, the margins and image size are
     * halved, and the image's left margin is 0. In full screen both factors are 1.0, and the tip
     * shows unless adType is "1".
     */
    private void scaleLayout(int containerWidth, int containerHeight) {
        float scaleWidth, scaleHeight;
        scaleWidth = (float) containerWidth / ScreenUtils2.getScreenWidth();
        scaleHeight = (float) containerHeight / ScreenUtils2.getScreenHeight();
        TvLogHelper.debug(TAG, "scale : scaleW: " + scaleWidth + ", scaleH: " + scaleHeight);
        //文字说明适配全屏
        if (scaleWidth < 1.0f || scaleHeight < 1.0f || "1".equals(adType)) {
            tipView.setVisibility(View.INVISIBLE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }

        //父布局适配
        if (adContainer != null) {
            //Margin
            floatLayoutParams.leftMargin = (int) (DensityUtils2.scaleSize(playerView.getContext(),
                    adParams.get("x"), false) * scaleWidth);
            floatLayoutParams.topMargin = (int) (DensityUtils2.scaleSize(playerView.getContext(),
                    adParams.get("y"), true) * scaleHeight);

            //父布局大小
            adContainer.setLayoutParams(floatLayoutParams);
        }

        //图片布局适配
        if (imageView != null && adContainer != null) {
            //图片大小
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.width = (int) (DensityUtils2.scaleSize(playerView.getContext(), adParams.get("w"), false) * scaleWidth);
            params.height = (int) (DensityUtils2.scaleSize(playerView.getContext(), adParams.get("h"), true) * scaleHeight);

            //左间距
            int leftMargin = (int) ((adContainer.getWidth() - params.width) * scaleWidth);
            if (leftMargin >= 0 && !(scaleWidth < 1.0f) && !(scaleHeight < 1.0f))
                params.leftMargin = leftMargin;
            else
                params.leftMargin = 0;

            //上间距
            params.topMargin = (int) (DensityUtils2.scaleSize(playerView.getContext(), 96, true) * scaleHeight);
            imageView.setLayoutParams(params);

            TvLogHelper.debug(TAG, "scale: width" + params.width + ",height:" + params.height + ",leftMargin" + params.leftMargin + ",topMargin:" + params.topMargin);
        }
    }

    /**
     * Replaces the image view. When the 419-unit tip is wider than the image, the image is pushed
     * right by the width difference; otherwise it starts at the left edge. scaleLayout later casts
     * these params to FrameLayout.LayoutParams.
     */
    private void resetImageView() {
        adContainer.removeView(imageView);
        imageView = null;
        imageView = new ImageView(playerView.getContext());
        float tipWidth = DensityUtils2.scaleSize(playerView.getContext(), 419, false);
        int imageWidth = (int) DensityUtils2.scaleSize(playerView.getContext(), adParams.get("w"), false);
        int imageHeight = (int) DensityUtils2.scaleSize(playerView.getContext(), adParams.get("h"), true);
        imageParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        if (tipWidth > imageWidth) {
            imageParams.leftMargin = (int) DensityUtils2.scaleSize(playerView.getContext(), (int) (tipWidth - imageWidth), true);//文字宽比图片宽，以文字为基准
        } else {
            imageParams.leftMargin = (int) DensityUtils2.scaleSize(playerView.getContext(), 0, true);//文字宽比图片窄，以图片为基准
        }
        imageParams.topMargin = (int) DensityUtils2.scaleSize(playerView.getContext(), 96, true);//需要添加margin按照实际效果
        imageView.setLayoutParams(imageParams);
        imageView.setMaxWidth((int) DensityUtils2.scaleSize(playerView.getContext(), 1280, false));
        imageView.setMaxHeight((int) DensityUtils2.scaleSize(playerView.getContext(), 720, true));
        imageView.setAdjustViewBounds(true);
        adContainer.addView(imageView);
        adContainer.invalidate();
    }

    private void postCheckShowWindow() {
        if (playerView != null) {
            playerView.postDelayCheckShowWindow(false, 2);
        }
    }

    /**
     * 上报广告曝光
     */
    private void releaseAdData() {
        if (callback != null) {
            callback.onExposure();
        }
    }

    /**
     * Does nothing without a loaded ad. Otherwise it hides the ad and queues MSG_SHOW_AD, so an
     * interval of 60 means a new fetch 60 seconds later. It then notifies the player through
     * callBackDisplayFloatAd.
     */
    public void scheduleNextShow() {
        if (hasAd && handler != null) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_AD, adParams.get("interval") * 1000L);
            if (adContainer != null) {
                adContainer.setVisibility(View.INVISIBLE);
            }
            postCheckShowWindow();
            playerView.callBackDisplayFloatAd();
        }
    }

    /**
     * isShowing and isAdShowing apply the same visibility test.
     */
    public boolean isShowing() {
        return adContainer != null && adContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isAdShowing() {
        return adContainer != null && adContainer.getVisibility() == View.VISIBLE;
    }


    /**
     * 处理暂停状态下的广告显示状态
     */
    public void setPaused(boolean paused_) {
        paused = paused_;
        if (!startTiming) {
            TvLogHelper.info(TAG, "未开始显示,startTiming : " + startTiming);
        } else if (paused) {//暂停,隐藏广告
            TvLogHelper.info(TAG, "pauseShow: 隐藏view");
            if (adContainer != null) {
                adContainer.setVisibility(View.INVISIBLE);
            }
            //取消延迟发送
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } else {//播放,继续展示广告
            TvLogHelper.info(TAG, "showAd hasAd:" + hasAd + "," + adParams.get("start"));
            if (hasAd && handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, adParams.get("start") * 1000L);
            }
        }
    }

    /**
     * With handler and playerView set to null, the show, reschedule and key paths stop acting.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (playerView != null) {
            playerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            playerView = null;
        }
        layoutListener = null;
    }

    /**
     * Per-scene entry point. It resets timing, so the fetched ad queues its first show only after
     * setStartTiming(true).
     */
    public void showForScene(int scene_) {
        scene = scene_;
        setStartTiming(false);
        requestAd(false);
    }

    public void setHasAd(boolean has) {
        this.hasAd = has;
        TvLogHelper.error(TAG, "setHasAd: " + has);
        if (!has) {
            if (adContainer != null) {
                adContainer.setVisibility(View.INVISIBLE);
            }
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A repeated call with the same value is ignored, so the start delay is never queued twice. If
     * the ad is still loading, loadImage queues the show instead.
     */
    public void setStartTiming(boolean start) {
        if (this.startTiming == start) return;
        startTiming = start;
        if (hasAd && start && handler != null) {
            handler.sendEmptyMessageDelayed(0, adParams.get("start") * 1000L);
        }
    }

    /**
     * 展示广告,从handler中过来的
     */
    public void tryShowAd() {
        TvLogHelper.error(TAG, "onSuccess: " + adContainer.getWidth() + "," + adContainer.getHeight());
        if (hasAd && handler != null && playerView != null) {
            handler.sendEmptyMessageDelayed(0, adParams.get("duration") * 1000L);
            if (!playerView.isADPlaying() && playerView.isPlaying()) {
                if (adContainer != null) {
                    adContainer.setVisibility(View.VISIBLE);
                    playerView.seekBarbringToFront();
                    playerView.dismissDefinitionLoginPopWindow();
                }
                releaseAdData();
            } else {
                TvLogHelper.error(TAG, "not playing");
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().mapKey(event);
        if (isAdShowing()) {
            TvLogHelper.debug(TAG, "dispatchKeyEvent, event:" + event);
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (playerView != null && (playerView.getShowingView() == 0 || playerView.getShowingView() == 2)) {
                            return openAd();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        if (playerView != null && (playerView.getShowingView() == 0 || playerView.getShowingStatusAlertChangeView())) {
                            if (isAdShowing() && !"1".equals(adType) && playerView.getShowingView() != 7) {//展示,并且不是全屏广告
                                if (handler != null) {
                                    handler.removeCallbacksAndMessages(null);
                                    scheduleNextShow();
                                    return true;
                                }
                            }
                        }
                    }
            }
        }
        return false;
    }
}
