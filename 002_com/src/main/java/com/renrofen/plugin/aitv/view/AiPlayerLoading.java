/*
 * Loading overlay that spins an icon, shows which channel and program are loading, and displays
 * the download rate once a second. A NetSpeedHandler starts posting a refresh message when the
 * view is attached and keeps rescheduling itself until detach removes the message. The spin runs
 * while the view is VISIBLE and is cancelled on any other visibility or on detach, with animating
 * keeping start and cancel from repeating. getNetSpeed derives the rate from the difference
 * between the stored last sample and the current byte count.
 */
package com.renrofen.plugin.aitv.view;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.info.AiProgramInfoManager;
import com.renrofen.plugin.player.R;

import java.util.Locale;

public class AiPlayerLoading extends FrameLayout {
    private ImageView loadingIcon;
    private TextView titleText;
    private TextView speedText;
    NetSpeedHandler speedHandler;
    /**
     * Time and received KB of the previous sample; both start at 0, so the first reading divides
     * by the full current epoch time and comes out near 0.
     */
    private long lastSampleTime;
    private long lastRxKilobytes;
    private RotateAnimation spinAnimation;
    private boolean animating;

    public AiPlayerLoading(@NonNull Context context) {
        super(context);
        init();
    }

    public AiPlayerLoading(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AiPlayerLoading(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_aitv_player_loading, this, true);
        setBackgroundResource(R.drawable.normalplayer_bg);
        loadingIcon = view.findViewById(R.id.img_loading);
        titleText = view.findViewById(com.airbnb.lottie.R.id.title);
        speedText = view.findViewById(R.id.net_speed);
        // Full turn around the icon's own center, linear, 1000 ms per turn; a repeat count of -1
        // repeats forever.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        spinAnimation.setInterpolator(lin);
        spinAnimation.setDuration(1000);//设置动画持续时间
        spinAnimation.setRepeatCount(-1);//设置重复次数
        loadingIcon.setAnimation(spinAnimation);
        // The handler is created with no looper argument, so it runs on the thread that builds the
        // view.
        speedHandler = new NetSpeedHandler();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a reattach from running two refresh loops at once.
        speedHandler.removeMessages(100001);
        speedHandler.sendEmptyMessage(100001);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        speedHandler.removeMessages(100001);
        stopAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // animating keeps a running spin from being restarted when setVisibility(VISIBLE) is
            // called repeatedly.
            if (spinAnimation != null && !animating) {
                spinAnimation.start();
                animating = true;
            }
        } else {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        if (spinAnimation != null && animating) {
            spinAnimation.cancel();
            animating = false;
        }
    }

    public void setCurrentProgram(AiProgram program) {
        setBackgroundResource(R.drawable.normalplayer_bg);

        // Channel id 0 shows the generic playing-soon text; any other id looks up the channel
        // title and formats it with the program title into the switching message.
        if (program.getChannelId() == 0) {
            titleText.setText(getResources().getString(R.string.playing_soon));
        } else {
            titleText.setText(String.format(getResources().getString(
                        R.string.current_changing),
                    AiProgramInfoManager.getInstance().getChannel(program.getChannelId()).getTitle(),
                    program.getTitle()));
        }
    }

    public final void show() {
        Log.i("AiPlayerLoading", "show: ");
        // Only a hidden overlay is made visible and raised to the front, so repeated show calls do
        // not reorder siblings.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }
    }

    public final void dismiss() {
        Log.i("AiPlayerLoading", "dismiss: ");
        setVisibility(View.INVISIBLE);
        try {
            String titleString = titleText.getText().toString();
            // When loading ends the title keeps its channel and program names, but the switching
            // phrase 正在为您切换 is replaced by the now-playing phrase 正在播放.
            if (titleString.contains("正在为您切换")) {
                titleString = titleString.replace("正在为您切换", "正在播放");
                titleText.setText(titleString);
            }
        } catch (Exception e) {
            com.google.a.a.a.a.a.a.a(e);
        }
    }

    /**
     * Playing uses the larger sizes (the 50px title and 42px speed dimens), otherwise 32px and
     * 28px; sizes are set in raw pixels.
     */
    public final void applyTextSize(boolean isPlaying) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                isPlaying ? getResources().getDimensionPixelSize(R.dimen.height_50px) : getResources().getDimensionPixelSize(R.dimen.height_32px));
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                isPlaying ? getResources().getDimensionPixelSize(R.dimen.height_42px) : getResources().getDimensionPixelSize(R.dimen.height_28px));
    }

    private String getNetSpeed() {
        int netSpeed = 0;
        try {
            Context context = getContext();
            // If per-app byte counts are unsupported the reading is 0; otherwise the device's
            // total received bytes are divided by 1024 to give KB.
            long nowTotalRxBytes = (TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024));//转为KB
            long nowTimeStamp = System.currentTimeMillis();
            // KB received since the last sample, scaled to per second: 2000 KB then 2500 KB 1000
            // ms later gives 500*1000/1000 = 500 KB/s. Equal timestamps throw on division by zero,
            // which is caught, leaving 0 and the old sample in place.
            netSpeed = (int) ((nowTotalRxBytes - lastRxKilobytes) * 1000 / (nowTimeStamp - lastSampleTime));//毫秒转换

            // Stored only after a successful computation, so the next reading is measured from
            // this one.
            lastSampleTime = nowTimeStamp;
            lastRxKilobytes = nowTotalRxBytes;

        } catch (Exception e) {
            com.google.a.a.a.a.a.a.a(e);
        }
        return String.format(Locale.getDefault(), "%d KB/s", netSpeed);
    }

    final class NetSpeedHandler extends Handler {

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the current rate and schedules itself again in 1000 ms, forming the
                // refresh loop that onDetachedFromWindow stops.
                case 100001:
                    speedText.setText(getNetSpeed());
                    sendEmptyMessageDelayed(100001, 1000);
                    break;
            }

        }
    }
}
