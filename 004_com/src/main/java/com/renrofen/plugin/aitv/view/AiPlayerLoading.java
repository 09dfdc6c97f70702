/*
 * Loading overlay showing the channel and program title, a loading image and a received-data rate
 * refreshed once per second. SpeedHandler starts the rate loop in init and keeps it running
 * whether or not the overlay is visible, until release removes its messages. setCurrentProgram
 * restores the background that onVideoBufferEnd clears, so each new program starts behind the
 * backdrop again.
 */
package com.renrofen.plugin.aitv.view;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.cboxtv.R;
import com.renrofen.logging.Logger;
import com.renrofen.plugin.aitv.info.AiProgramInfoManager;
import com.renrofen.plugin.aitv.bean.AiProgram;

import java.util.Locale;

public class AiPlayerLoading extends FrameLayout implements PlayerOverlay {
    private static final String TAG = "AiPlayerLoading";
    private TextView mTitle;
    private View mLoadingImg;
    private TextView mNetSpeed;
    private static final int UPDATE_NET_SPEED = 100001;
    private SpeedHandler mHandler;

    private boolean mAnimating;

	public AiPlayerLoading(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public AiPlayerLoading(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AiPlayerLoading(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_aitv_player_loading, this,true);
        setBackgroundResource(R.drawable.normalplayer_bg);
        mLoadingImg = rootView.findViewById(R.id.img_loading);
        mTitle = rootView.findViewById(com.renrofen.cms.R.id.title);
        mNetSpeed = rootView.findViewById(R.id.net_speed);
        // A Handler built without a Looper binds to the constructing thread's looper, so the text
        // updates run on the thread that created the view.
        mHandler = new SpeedHandler();
        mHandler.sendEmptyMessage(UPDATE_NET_SPEED);
    }

    @Override
    public void setCurrentProgram(AiProgram aiProgram) {
        setBackgroundResource(R.drawable.normalplayer_bg);
        // Channel id 0 means there is no channel to look up, so a generic message is shown instead
        // of the formatted title.
        if (aiProgram.getChannelId() == 0){
            mTitle.setText(getResources().getString(R.string.playing_soon));
        } else {
            // The channel title comes from the shared AiProgramInfoManager and fills the first
            // placeholder of the format string; the program title fills the second.
            String channelTitle = AiProgramInfoManager.getInstance().getChannel(aiProgram.getChannelId()).getTitle();
            String programeTitle = aiProgram.getTitle();
            mTitle.setText(String.format(getResources().getString(R.string.current_playing),channelTitle,programeTitle));
        }
    }

    @Override
    public void show() {
        Logger.info(TAG, "show: ");
        // Repeated show calls while already visible do nothing, so the overlay is not raised again
        // or its image reset.
        if (getVisibility() != View.VISIBLE){
            mLoadingImg.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            bringToFront();
        }
    }

    @Override
    public void dismiss() {
        Logger.info(TAG, "dismiss: ");
        mLoadingImg.setVisibility(View.INVISIBLE);
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void release() {
        // Removing every pending message ends the one-second loop; the handler is then dropped, so
        // release is meant to run once at the end of the view's life.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void changeFullScreenStatus(boolean isFullScreen) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, isFullScreen?getResources().getDimensionPixelSize(com.garrora.ai21.R.dimen.height_50px):
                getResources().getDimensionPixelSize(com.garrora.ai21.R.dimen.height_32px));
        mNetSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, isFullScreen?getResources().getDimensionPixelSize(com.garrora.ai21.R.dimen.height_42px):
                getResources().getDimensionPixelSize(com.garrora.ai21.R.dimen.height_28px));
    }

    public void onVideoBufferEnd() {
        // Clearing the background leaves only the title, image and speed drawn over whatever lies
        // behind this overlay.
        setBackground(null);
    }

    class SpeedHandler extends Handler{
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_NET_SPEED){
                mNetSpeed.setText(getNetSpeed());
                // Each message schedules the next one 1000 ms later, which keeps the loop running
                // until release.
                sendEmptyMessageDelayed(UPDATE_NET_SPEED, 1000L);
            }
        }
    }
    /**
     * Previous sample; both start at 0, so the first reading divides the whole counter by the full
     * wall-clock time since the epoch.
     */
    private long mLastTimeStamp = 0;
    private long mLastTotalRxBytes = 0;
    private String getNetSpeed() {
        int netSpeed = 0;
        try {
            long totalRxBytes = getTotalRxBytes(getContext().getApplicationInfo().uid);
            long timeStamp = System.currentTimeMillis();
            // Received KB difference times 1000 over elapsed ms gives KB/s; for example, 512 KB
            // more after 1000 ms gives 512 * 1000 / 1000 = 512.
            netSpeed = (int) ((totalRxBytes - mLastTotalRxBytes) * 1000 / (timeStamp - mLastTimeStamp));
            mLastTimeStamp = timeStamp;
            mLastTotalRxBytes = totalRxBytes;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.getMessage());
        }
        return String.format(Locale.getDefault(), "%d KB/s", netSpeed);
    }

    private long getTotalRxBytes(int uId) {
        // Gives 0 when the per-uid counter is unsupported; otherwise it gives the device-wide
        // received total in KB, not the uid's own count.
        return TrafficStats.getUidRxBytes(uId) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }
}
