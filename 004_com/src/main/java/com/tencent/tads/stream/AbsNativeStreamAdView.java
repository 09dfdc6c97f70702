/*
 * Provides an abstract FrameLayout for a native stream ad that holds its ad order as JSON, counts
 * whole seconds of playback with a CountDownTimer, and sends click and exposure pings by filling
 * placeholder tokens in URLs taken from the order. Subclasses build their views in initView and
 * supply order updates, focus changes and view reuse. onAdClicked only jumps and reports when the
 * order's action type and invoke URL both match the expected values. The seconds counted from
 * startCountDown feed the VIDEO_PLAY_TIME token in reportAdClicked, and closeCountDown and unBind
 * reset that count to zero.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.adcore.utility.AdDeviceUtil;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdRequest;
import com.tencent.ads.legonative.loader.ImageLoader;
import com.tencent.ads.service.AdPinger;
import com.tencent.ads.view.RoundCornerDrawable;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.AdEventReporter;
import com.tencent.tads.utility.NetworkUtil;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class AbsNativeStreamAdView extends FrameLayout {
    /**
     * Value that reportAdClicked writes into the ACT_TYPE token.
     */
    public static final String ACT_CLICK_CONTENT = "1014";

    /**
     * Placeholder tokens looked up in the order's click_url and exposure_url; String.replace swaps
     * every occurrence of each, and a token a report does not handle stays in the URL as literal
     * text.
     */
    public static final String ACT_TYPE = "__ACT_TYPE__";
    public static final String SEQ = "__SEQ__";
    public static final String ABS_SEQ = "__ABS_SEQ__";
    public static final String CHANNEL_ID = "__CHANNEL_ID__";
    public static final String RETURN_TYPE = "__RETURN_TYPE__";
    public static final String WIDTH = "__WIDTH__";
    public static final String HEIGHT = "__HEIGHT__";
    public static final String DOWN_X = "__DOWN_X__";
    public static final String DOWN_Y = "__DOWN_Y__";
    public static final String UP_X = "__UP_X__";
    public static final String UP_Y = "__UP_Y__";
    public static final String NET_STATUS = "__NET_STATUS__";
    public static final String VIDEO_PLAY_TIME = "__VIDEO_PLAY_TIME__";
    public static final String EXPOSURE_TYPE = "__EXPOSURE_TYPE__";

    /**
     * reportAdClicked fills all four touch-coordinate tokens with TOUCH_UN_SUPPORTED, since this
     * class records no touch positions.
     */
    public static final String TOUCH_UN_SUPPORTED = "-999";
    public static final String CHANNEL_DEFAULT = "0";
    public static final String RETURN_200 = "1";

    /**
     * Candidate values for EXPOSURE_TYPE; reportAdExposure accepts any string, so nothing limits
     * callers to these two.
     */
    public static final String EXPOSURE_ORIGIN = "1000";
    public static final String EXPOSURE_VALID = "1001";

    public static final String AD_TAG = "广告";

    public static final String TAG = "AbsNativeStreamAdView";
    /**
     * The only ad_action_type values for which onAdClicked performs a jump.
     */
    public static final int OPEN_APP = 3;
    public static final int DOUBLE_LINK_OPEN_APP = 5;

    public static final String NET_MOVIE_URL_PREFIX = "tenvideo2://?action=1";

    private CountDownTimer mCountDownTimer;
    /**
     * Whole seconds counted by the timer, one per tick; read by reportAdClicked.
     */
    long mPlayingTime;

    /**
     * Written into the SEQ and ABS_SEQ tokens; nothing here sets them, so they stay 0 unless a
     * subclass assigns them before reporting.
     */
    protected int mSeq, mAbsSeq;
    /**
     * When null, clicks and both reports do nothing.
     */
    protected JSONObject mOrder;
    protected String mVid;
    protected String mVideoUrl;
    protected AdRequest mQrInfo;

    protected boolean mFocused = false;

    public AbsNativeStreamAdView(@NonNull Context context) {
        super(context);
        // This runs inside the superclass constructor, so subclass field initializers have not run
        // yet when initView executes.
        initView();
    }

    protected abstract void initView();

    public void startCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // The count resets only when a timer already exists; on a first call it keeps whatever
            // value it had.
            mPlayingTime = 0;
        }

        // The timer is given Long.MAX_VALUE as its length and a 1000 ms interval, and onFinish
        // does nothing.
        mCountDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mPlayingTime++;
                AdLog.i(TAG, "mPlayingTime:" + mPlayingTime);
            }

            @Override
            public void onFinish() {

            }
        };
        mCountDownTimer.start();
    }

    protected void closeCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The count is zeroed even when no timer exists, and the null timer lets the next
        // startCountDown start fresh.
        mPlayingTime = 0;
    }

    /**
     * Reads the weak reference held by the StreamAdManager singleton; returns null when there is
     * none or the player has been collected.
     */
    protected IStreamAdPlayer getStreamAdPlayer() {
        WeakReference<IStreamAdPlayer> playerWeakReference = StreamAdManager.getInstance().getStreamAdPlayer();
        if (playerWeakReference != null) {
            return playerWeakReference.get();
        }
        return null;
    }

    public void onAdClicked() {
        AdLog.i(TAG, "onAdClicked");
        if (mOrder != null) {
            // optInt yields 0 and optString yields an empty string for missing keys, so a missing
            // key fails the check below.
            int action_type = mOrder.optInt("ad_action_type");
            String jumpUrl = mOrder.optString("customized_invoke_url");
            if ((action_type != OPEN_APP && action_type != DOUBLE_LINK_OPEN_APP)
                    || TextUtils.isEmpty(jumpUrl) || !jumpUrl.startsWith(NET_MOVIE_URL_PREFIX)) {
                AdLog.i(TAG, "actionType or jumpUrl is not expected:" + action_type + ", jumpUrl:" + jumpUrl);
            } else {
                AdLog.i(TAG, "onAdJump jumpUrl:" + jumpUrl);
                CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
                if (adServiceHandler != null) {
                    AdLog.i(TAG, "onAdJump");
                    adServiceHandler.handleIntentUri(AdDeviceUtil.CONTEXT, jumpUrl);
                }
                // Inside the else branch, so rejected clicks are never reported, but a matching
                // click is reported even when no service handler exists.
                reportAdClicked();
            }
        }
    }

    public abstract void onViewReuse();

    public abstract void onAdFocusChanged(boolean hasFocus);

    /**
     * Returns false for every key; subclasses override it to handle keys.
     */
    public boolean handleKeyEvent(int keyCode, int keyType) {
        return false;
    }

    public abstract void updateAdInfo(JSONObject order);

    public void unBind() {
        closeCountDown();
    }

    protected void setImageSrc(String url, final ImageView imageView, final int[] radius) {
        // Returns silently unless there is a URL, a view and exactly four radii, which go to
        // setCornerRadii in array order.
        if (TextUtils.isEmpty(url) || imageView == null || radius == null || radius.length != 4)
            return;

        final String imageUrl = url;
        // The tag marks the URL this view currently wants; a later call with another URL
        // overwrites it before this load finishes.
        imageView.setTag(imageUrl);
        ImageLoader.getInstance().loadImage(url, new ImageLoader.LoadListener() {

            @Override
            public void onLoadStart(String url) {

            }

            @Override
            public void onLoadFinish(String url, Object result) {
                // The view is touched only on the UI thread, where the tag is compared so that a
                // late result for a replaced URL is dropped.
                AdTaskMgr.runOnUIThread(() -> {
                    Object tag = imageView.getTag();
                    if (!(tag instanceof CharSequence) || !TextUtils.equals((CharSequence) tag, imageUrl)) {
                        // the view has been bound to another image meanwhile
                        return;
                    }

                    // Non-Bitmap results are ignored, and failures are only logged, so the view
                    // keeps its previous image.
                    if (result instanceof Bitmap) {
                        RoundCornerDrawable roundedDrawable = new RoundCornerDrawable((Bitmap) result);
                        roundedDrawable.setCornerRadii(radius[0], radius[1], radius[2], radius[3]);
                        imageView.setImageDrawable(roundedDrawable);
                    }
                });
            }

            @Override
            public void onLoadFailed(String url, String msg) {
                AdLog.e(TAG, "load " + url + " error, " + msg);
            }
        });
    }

    public void reportAdClicked() {
        if (mOrder != null) {
            String clickUrl = mOrder.optString("click_url");
            if (!TextUtils.isEmpty(clickUrl)) {
                // The constants 852 and 616 are scaled against the current absolute screen width
                // by AdDeviceUtil.getValueRelativeWidthTo1920P.
                int originalWidth = AdDeviceUtil.sAbsWidth;
                int width = AdDeviceUtil.getValueRelativeWidthTo1920P(originalWidth, 852);
                int height = AdDeviceUtil.getValueRelativeWidthTo1920P(originalWidth, 616);
                long videoDuration = mOrder.optLong("video_duration");
                clickUrl = clickUrl
                        .replace(ACT_TYPE, ACT_CLICK_CONTENT)
                        .replace(CHANNEL_ID, CHANNEL_DEFAULT)
                        .replace(SEQ, String.valueOf(mSeq))
                        .replace(ABS_SEQ, String.valueOf(mAbsSeq))
                        .replace(RETURN_TYPE, RETURN_200)
                        .replace(WIDTH, String.valueOf(width))
                        .replace(HEIGHT, String.valueOf(height))
                        .replace(DOWN_X, TOUCH_UN_SUPPORTED)
                        .replace(DOWN_Y, TOUCH_UN_SUPPORTED)
                        .replace(UP_X, TOUCH_UN_SUPPORTED)
                        .replace(UP_Y, TOUCH_UN_SUPPORTED)
                        .replace(NET_STATUS, String.valueOf(NetworkUtil.getNetStatus(AdDeviceUtil.CONTEXT)));
                // video_duration is treated as milliseconds; values under 1000, or a missing key,
                // give 0 and leave the VIDEO_PLAY_TIME token in the URL unreplaced.
                videoDuration /= 1000;
                if (videoDuration > 0) {
                    // The count wraps at the video length: a 15000 ms video with 37 counted
                    // seconds gives 37 % 15 = 7.
                    clickUrl = clickUrl.replace(VIDEO_PLAY_TIME, String.valueOf(mPlayingTime % videoDuration));
                }
                AdPinger.ping(clickUrl);

                AdEventReporter.h().a(31050);
            }
        }
    }

    public void reportAdExposure(String type) {
        if (mOrder != null) {
            String exposureUrl = mOrder.optString("exposure_url");
            if (!TextUtils.isEmpty(exposureUrl)) {
                // type must not be null, since String.replace throws on a null replacement; tokens
                // other than these four are left as is.
                exposureUrl = exposureUrl.replace(EXPOSURE_TYPE, type)
                        .replace(CHANNEL_ID, CHANNEL_DEFAULT)
                        .replace(SEQ, String.valueOf(mSeq))
                        .replace(ABS_SEQ, String.valueOf(mAbsSeq))
                        .replace(NET_STATUS, String.valueOf(NetworkUtil.getNetStatus(AdDeviceUtil.CONTEXT)));

                AdPinger.ping(exposureUrl);

                AdEventReporter.h().a(31051, new String[]{"custom"}, new String[]{type});
            }
        }
    }
}
