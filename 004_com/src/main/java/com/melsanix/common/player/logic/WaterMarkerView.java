/*
 * Shows one watermark logo over the player and works out its size, corner and visibility from a
 * WatermarkRspModel delivered through NetWorkManager's listener, together with the player's state.
 * Every decision reads the bit flags packed into state. The screen setters, startPlay, release and
 * the failure paths change bits and then call refreshShowState, which shows the logo only when
 * every condition passes. startPlay may run before the model arrives; in that case
 * onGetWatermarkSuccess runs it again. For time-limited watermarks a Runnable polls the progress
 * callback once a second until playback passes the end time.
 */
package com.melsanix.common.player.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melsanix.common.networklibrary.NetWorkManager;
import com.melsanix.common.player.logic.common.LogUtil;
import com.melsanix.common.player.model.WatermarkRspModel;
import com.melsanix.common.player.utils.ImageCache;
import com.melsanix.common.player.utils.LPUtils;

public class WaterMarkerView extends FrameLayout implements NetWorkManager.OnGetWatermarkListener {

    private static final String TAG = "WaterMarkerView";


    /**
     * 当前是否处于悬浮窗状态
     */
    private static final int FLOAT_SCREEN_FLAG = 1 << 1;

    /**
     * 当前是否全屏正在播放
     */
    private static final int FULL_SCREEN_FLAG = 1 << 0;

    /**
     * 当前是否在水印指定的时间段
     */
    private static final int IN_PART_TIME_FLAG = 1 << 3;

    /**
     * 水印的logo url 是否无效
     */
    private static final int LOGO_URL_INVALID_FLAG = 1 << 7;

    /**
     * logo加载组件已经被释放了
     */
    private static final int RELEASE_FLAG = 1 << 6;

    /**
     * 是否调用了startPlay方法
     */
    private static final int STARTED_FLAG = 1 << 5;

    /**
     * 是否显示在指定的时间段
     */
    private static final int SHOW_IN_PART_TIME_FLAG = 1 << 2;

    /**
     * 是否等待水印请求完成
     */
    private static final int WAIT_FOR_WATER_MARKER_REQUEST_FINISH_FLAG = 1 << 4;


    private GetProgressCallback getProgressCallback;

    private Context mContext;

    private ImageView imageView;

    /**
     * Bit set built from the *_FLAG constants. It starts at 0, meaning not started, not full
     * screen and not floating, so the logo stays hidden until startPlay runs.
     */
    private int state = 0;

    private WatermarkRspModel watermarkRspModel;

    /**
     * Polls playback for partial-time watermarks. It sets IN_PART_TIME while progress lies
     * strictly between the begin and end times, refreshes visibility, and stops rescheduling
     * itself once progress passes the end.
     */
    private final Runnable partTimeTask = new Runnable() {
        @Override
        public void run() {
            if (isRelease()) {
                return;
            }

            // Model times are multiplied by 1000 before they are compared with getProgress, so the
            // callback must report in that scaled unit. For example, beginTime 10 and endTime 30
            // give a window from 10000 to 30000, exclusive at both ends.
            long startTime = 0;
            if (watermarkRspModel != null) {
                startTime = watermarkRspModel.getBeginTime() * 1000;
            }

            long endTime = 0;
            if (watermarkRspModel != null) {
                endTime = watermarkRspModel.getEndTime() * 1000;
            }

            // Without a callback, progress stays 0. The window test then fails unless beginTime is
            // negative, and polling continues while endTime is positive.
            long mCurPosition = 0;

            if (getProgressCallback != null) {
                mCurPosition = getProgressCallback.getProgress();
            }

            if (mCurPosition > startTime && mCurPosition < endTime) {
                state |= IN_PART_TIME_FLAG;
            } else {
                state &= ~IN_PART_TIME_FLAG;
            }

            refreshShowState();

            // Polling stops only when progress is strictly past endTime; a position exactly at
            // endTime schedules one more poll.
            if (mCurPosition > endTime) {
                LogUtil.i(TAG,"水印固定时间段展示完成，打断轮询");
            } else {
                postDelayed(partTimeTask, 1000);
            }
        }
    };

    public WaterMarkerView(Context context) {
        this(context, null);
    }

    public WaterMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * 根据当前是否全屏来生成水印的LayoutParams
     */
    private FrameLayout.LayoutParams getWaterMarkLayoutParams(WatermarkRspModel model) {
        // A null model yields zero-size params; a model that has not yet arrived, or one cleared
        // by release, reaches here as null.
        if (model == null) {
            return new FrameLayout.LayoutParams(0, 0);
        }

        int width, height;
        int leftMargin, topMargin, rightMargin, bottomMargin;

        int logoWidth = model.getLogoWidth();
        int logoHeight = model.getLogoHeight();

        FrameLayout.LayoutParams layoutParams;
        //后台数据缺失的时候,也有缺省值
        if (logoWidth <= 0 || logoHeight <= 0) {
            width = LPUtils.convertIn(64);
            height = LPUtils.convertIn(64);
            layoutParams = new FrameLayout.LayoutParams(width, height);

        } else {

            // Full screen uses the model's logo size as it is; otherwise both sides are multiplied
            // by smallLogoScale. For example, width 100 with scale 0.5 passes 50.5 to
            // LPUtils.convertIn, and the int cast truncates the result.
            if (isFullScreen()) {
                width = (int) LPUtils.convertIn(logoWidth * 1.0d + 0.5);
                height = (int) LPUtils.convertIn(logoHeight * 1.0d + 0.5);
                layoutParams = new FrameLayout.LayoutParams(width, height);
            } else {

                width = (int) LPUtils.convertIn(logoWidth * model.getSmallLogoScale() * 1.0d + 0.5);
                height = (int) LPUtils.convertIn(logoHeight * model.getSmallLogoScale() * 1.0d + 0.5);
                layoutParams = new FrameLayout.LayoutParams(width, height);
            }
        }

        // Gravity takes the first corner whose two adjoining margins are both positive, checked in
        // the order top-left, bottom-right, bottom-left, top-right. For example, left 0, top 0,
        // right 20, bottom 30 anchors END|BOTTOM, and all-zero margins fall back to START|BOTTOM.
        leftMargin = model.getLocationLeft();
        rightMargin = model.getLocationRight();
        topMargin = model.getLocationTop();
        bottomMargin = model.getLocationBottom();
        //非全屏时边距按 smallLogoScale 比例缩放
        if (leftMargin > 0 && topMargin > 0) {
            layoutParams.gravity = Gravity.START | Gravity.TOP;
        } else if (bottomMargin > 0 & rightMargin > 0) {
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        } else if (leftMargin > 0 && bottomMargin > 0) {
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        } else if (rightMargin > 0 && topMargin > 0) {
            layoutParams.gravity = Gravity.END | Gravity.TOP;
        } else {
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        }

        // Margins scale the same way as the size, so a change of screen mode needs these params
        // rebuilt, which setFullScreen does.
        if (isFullScreen()) {
            layoutParams.setMargins(
                    LPUtils.convertIn(leftMargin),
                    LPUtils.convertIn(topMargin),
                    LPUtils.convertIn(rightMargin),
                    LPUtils.convertIn(bottomMargin));
        } else {
            layoutParams.setMargins(
                    (int) LPUtils.convertIn(leftMargin * model.getSmallLogoScale()),
                    (int) LPUtils.convertIn(topMargin * model.getSmallLogoScale()),
                    (int) LPUtils.convertIn(rightMargin * model.getSmallLogoScale()),
                    (int) LPUtils.convertIn(bottomMargin * model.getSmallLogoScale()));
        }


        return layoutParams;
    }

    /**
     * Builds the single child ImageView, which stays invisible until refreshShowState finds every
     * condition met; FIT_XY stretches the bitmap to the computed box. The WRAP_CONTENT params are
     * replaced by updateWaterMarkerLayoutParams once a model arrives.
     */
    private void init(Context context) {
        mContext = context;
        setClickable(false);
        setBackgroundColor(Color.TRANSPARENT);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.INVISIBLE);
        imageView.setClickable(false);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        // Makes sure imageView is the only child before it is added.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Each is* helper tests a single bit of state.
     */
    private boolean isFloatScreen() {
        return (state & FLOAT_SCREEN_FLAG) == FLOAT_SCREEN_FLAG;
    }

    private boolean isFullScreen() {
        return (state & FULL_SCREEN_FLAG) == FULL_SCREEN_FLAG;
    }

    private boolean isInPartTime() {
        return (state & IN_PART_TIME_FLAG) == IN_PART_TIME_FLAG;
    }

    private boolean isLogoUrlInvalid() {
        return (state & LOGO_URL_INVALID_FLAG) == LOGO_URL_INVALID_FLAG;
    }

    private boolean isRelease() {
        return (state & RELEASE_FLAG) == RELEASE_FLAG;
    }

    private boolean isShowInPartTime() {
        return (state & SHOW_IN_PART_TIME_FLAG) == SHOW_IN_PART_TIME_FLAG;
    }

    private boolean isStarted() {
        return (state & STARTED_FLAG) == STARTED_FLAG;
    }

    private boolean isWaitForWaterMakerRequest() {
        return (state & WAIT_FOR_WATER_MARKER_REQUEST_FINISH_FLAG) == WAIT_FOR_WATER_MARKER_REQUEST_FINISH_FLAG;
    }


    /**
     * Fetches the logo bitmap asynchronously through ImageCache. A blank or missing URL, or a null
     * bitmap in the result, sets LOGO_URL_INVALID; nothing in this class clears that flag, so the
     * logo stays hidden for the life of the view.
     */
    private void loadImage() {
        String logoUrl = watermarkRspModel == null ? null : watermarkRspModel.getLogoUrl();

        if (logoUrl != null && !logoUrl.trim().isEmpty()) {
            ImageCache.getInstance().getImageBitmap(logoUrl, new ImageCache.Callback() {
                @Override
                public void onResult(final Bitmap bitmap) {
                    // The result can arrive after release; this check keeps it from setting a
                    // bitmap once release has recycled the old one and removed the child.
                    if (isRelease()) {
                        return;
                    }

                    // A loaded bitmap only swaps the image; visibility is left to the next
                    // refreshShowState call.
                    if (bitmap != null) {
                        setWaterMarkBitmap(bitmap);
                    } else {
                        state |= LOGO_URL_INVALID_FLAG;
                        refreshShowState();
                    }
                }

                @Override
                public void onPreLoad(boolean hit) {
                }
            });
        } else {
            state |= LOGO_URL_INVALID_FLAG;
            refreshShowState();
        }
    }

    /**
     * Hides the logo if the view is released, floating, outside a required time window, not yet
     * started, or the logo is unusable; otherwise it shows it. For example, started with showType
     * "all" and a valid URL but floating gives INVISIBLE, and leaving float mode makes it VISIBLE.
     */
    private void refreshShowState() {
        LogUtil.i(TAG,"refreshState:" + Integer.toBinaryString(state));

        boolean hide = isRelease() ||
                isFloatScreen() ||
                ((isShowInPartTime()) && !isInPartTime()) ||
                !isStarted() ||
                isLogoUrlInvalid();

        int target = hide ? View.INVISIBLE : View.VISIBLE;

        // Skips setVisibility when nothing changes, since the poll task calls this every second.
        if (imageView.getVisibility() == target) {
            return;
        }

        imageView.setVisibility(target);
    }

    /**
     * Recycles the currently displayed bitmap before replacing it, so a new model's logo frees the
     * previous one; release later recycles whichever bitmap is shown.
     */
    private void setWaterMarkBitmap(Bitmap bitmap) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap old = ((BitmapDrawable) drawable).getBitmap();
            if (old != null) {
                old.recycle();
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    private void updateWaterMarkerLayoutParams() {
        imageView.setLayoutParams(getWaterMarkLayoutParams(watermarkRspModel));
    }

    /**
     * A failed request marks the logo invalid, so it stays hidden even after startPlay.
     */
    @Override
    public void onGetWatermarkError(Throwable th) {
        LogUtil.i(TAG,"onGetWatermarkError: " + (th == null ? "" : th.getMessage()));
        state |= LOGO_URL_INVALID_FLAG;
        refreshShowState();
    }

    /**
     * Stores the model, starts the image load and sizes the box for the current screen mode. If
     * startPlay came earlier, the WAIT flag is cleared and startPlay runs again so that showType
     * is applied.
     */
    @Override
    public void onGetWatermarkSuccess(WatermarkRspModel model) {
        LogUtil.i(TAG,"onGetWatermarkSuccess");
        watermarkRspModel = model;
        loadImage();
        updateWaterMarkerLayoutParams();

        if (isWaitForWaterMakerRequest()) {
            state &= ~WAIT_FOR_WATER_MARKER_REQUEST_FINISH_FLAG;
            startPlay();
        }
    }

    /**
     * Sets RELEASE first so the pending image callback and the poll task return early, then stops
     * polling, recycles the displayed bitmap and removes the child. Nothing clears RELEASE
     * afterwards, so the logo cannot be shown again.
     */
    public void release() {
        state |= RELEASE_FLAG;
        watermarkRspModel = null;
        getProgressCallback = null;
        refreshShowState();
        removeCallbacks(partTimeTask);
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
        // A transparent ColorDrawable replaces the recycled bitmap so the ImageView no longer
        // references it.
        imageView.setImageDrawable(new ColorDrawable(0));
        removeAllViews();
    }

    /**
     * Floating hides the logo while set; the other flags are kept, so leaving float mode restores
     * the earlier visibility.
     */
    public void setFloatScreen(boolean floatScreen) {
        LogUtil.i(TAG,"setFloatScreen: " + floatScreen);
        if (floatScreen) {
            state |= FLOAT_SCREEN_FLAG;
        } else {
            state &= ~FLOAT_SCREEN_FLAG;
        }
        refreshShowState();
    }

    /**
     * The full-screen bit selects unscaled or smallLogoScale sizing and margins in
     * getWaterMarkLayoutParams.
     */
    public void setFullScreen(boolean fullScreen) {
        LogUtil.i(TAG,"setFullScreen: " + fullScreen);
        if (fullScreen) {
            state |= FULL_SCREEN_FLAG;
        } else {
            state &= ~FULL_SCREEN_FLAG;
        }
        //处理切换屏幕水印缩放
        updateWaterMarkerLayoutParams();
        refreshShowState();
    }

    /**
     * Supplies the playback position for partTimeTask; release drops it.
     */
    public void setGetProgressCallback(GetProgressCallback getProgressCallback) {
        this.getProgressCallback = getProgressCallback;
    }

    /**
     * Marks playback as started and picks the display mode from the model. "all" shows the logo
     * continuously, and any other showType limits display to the begin-to-end window and starts
     * polling. A partial type with endTime 0 or less marks the logo invalid. Without a model, it
     * only records the wait flag for onGetWatermarkSuccess.
     */
    public void startPlay() {
        LogUtil.i(TAG,"startPlay: watermark info has been obtained: " + (watermarkRspModel != null));
        state |= STARTED_FLAG;
        if (watermarkRspModel != null) {
            String showType = watermarkRspModel.getShowType();
            // 全部展示（all）：持续显示水印
            if ("all".equals(showType)) {
                state = state & ~SHOW_IN_PART_TIME_FLAG;
            } else {
                //部分展示：只在 beginTime 到 endTime 的时间段内显示水印，轮询播放进度
                if (watermarkRspModel.getEndTime() > 0) {
                    state |= SHOW_IN_PART_TIME_FLAG;
                    // Removing the task first keeps a repeated startPlay from running two polling
                    // loops.
                    removeCallbacks(partTimeTask);
                    post(partTimeTask);
                } else {
                    state |= LOGO_URL_INVALID_FLAG;
                }
            }
        } else {
            state |= WAIT_FOR_WATER_MARKER_REQUEST_FINISH_FLAG;
        }
        refreshShowState();
    }

    /**
     * Reports the current playback position in the unit that partTimeTask compares against the
     * model times multiplied by 1000.
     */
    public interface GetProgressCallback {
        long getProgress();
    }
}
