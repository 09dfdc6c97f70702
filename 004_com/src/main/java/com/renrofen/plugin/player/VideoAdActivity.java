/*
 * Full-screen activity that plays one video ad given by the action_uri and play_time intent
 * extras. It shows a countdown of the remaining time, and on finishing hands the ad's details to
 * the ad service. The ad view is created inside the video_view frame; it reports progress through
 * onTimeAD and completion through videoPlayComplete. Completion finishes the activity, and finish
 * then parses the jump_detail extra and records it with the last reported playback time. The NBS
 * calls around each lifecycle method serve the instrumentation agent and do not affect playback.
 */
package com.renrofen.plugin.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.libs.ad.ADPlayerCallBack;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView;
import com.renrofen.pub.ad.AdPlaybackState2;
import com.renrofen.pub.ad.AdRemoteService;
import com.renrofen.utils.ParamsParser;

import java.util.Locale;
import java.util.Map;

@NBSInstrumented
public class VideoAdActivity extends BaseActivity implements ADPlayerCallBack {
    private static final String TAG = "VideoAdActivity";
    /**
     * Created on the first playAd call; released and set to null in onStop.
     */
    private StartUpAdPlayerView adPlayerView;
    private TextView countDownView;
    public NBSTraceUnit traceUnit;

    /**
     * Parameter string taken from the intent; null if the extra is absent.
     */
    private String jumpDetail = "";
    /**
     * Last playback time from onTimeAD. At 0 or below, jumpToDetail skips recording.
     */
    private int currentTime = 0;

    /**
     * Reuses an existing view. Otherwise it builds one hidden, attaches it to fill the frame, then
     * shows it and starts playback.
     */
    private void playAd(String uri, int totalTime) {
        if (adPlayerView == null) {
            FrameLayout parent = (FrameLayout) findViewById(com.renrofen.user.R.id.video_view);
            adPlayerView = new StartUpAdPlayerView(this);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );

            adPlayerView.setVisibility(View.GONE);
            adPlayerView.setCallback(this);
            adPlayerView.setLayoutParams(layoutParams);
            parent.addView(adPlayerView,layoutParams);
        }

        adPlayerView.setVisibility(View.VISIBLE);
        adPlayerView.setDataSource(uri);
        adPlayerView.setTotalTime(totalTime);
        adPlayerView.play();
    }

    /**
     * Records ad info only when there is both a jump detail and a positive time. mid, aid, id and
     * extend come from the parsed parameters, the two middle arguments are null, and the time is
     * passed as text. Any exception is logged and swallowed.
     */
    private void jumpToDetail() {
        try {
            AdPlaybackState2 state = AdRemoteService.getInstance();
            if (TextUtils.isEmpty(jumpDetail) || currentTime <= 0) {
                TvLogHelper.error(TAG, "jumpDetail is empty or currentTime:" + currentTime);
            } else {
                TvLogHelper.error(TAG, "jumpDetail:" + jumpDetail);
                Map<String, String> paramsTemp = ParamsParser.parse(jumpDetail);
                state.setAdInfo(paramsTemp.get("mid"),
                        paramsTemp.get("aid"),
                        paramsTemp.get("id"),
                        null,
                        null,
                        String.valueOf(currentTime),
                        paramsTemp.get("extend")
                );
            }
        } catch (Exception e) {
            TvLogHelper.error(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the ad info is recorded each time finish is called, whether
        // by videoPlayComplete or otherwise.
        jumpToDetail();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.renrofen.cboxtv.R.layout.activity_video_ad);

        countDownView = findViewById(com.renrofen.user.R.id.count_down);

        // Without action_uri no ad is played and only the layout shows; without play_time the
        // total defaults to 0.
        String path = getIntent().getStringExtra("action_uri");
        int totalTime = getIntent().getIntExtra("play_time", 0);
        jumpDetail = getIntent().getStringExtra("jump_detail");
        TvLogHelper.error(TAG, "uri:" + path + ",totalTime:" + totalTime);

        if (!TextUtils.isEmpty(path)) {
            playAd(path, totalTime);
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Releasing here means the ad is not replayed when the activity returns, because only
        // onCreate calls playAd.
        if (adPlayerView != null) {
            adPlayerView.release();
            adPlayerView = null;
        }
    }

    /**
     * The countdown appears on the first tick and shows total minus current, floored at 0. E.g.
     * current 3 and total 15 shows 12 seconds.
     */
    @Override
    public void onTimeAD(int current, int total) {
        TvLogHelper.error(TAG, "current:" + current + ",total:" + total);
        if (countDownView.getVisibility() != View.VISIBLE) {
            countDownView.setVisibility(View.VISIBLE);
        }

        // Kept for jumpToDetail, which sends it as the viewed time.
        currentTime = current;
        countDownView.setText(String.format(Locale.getDefault(),
                "广告剩余时间 %d 秒",
                Math.max(total - current, 0)));
    }

    @Override
    public void videoPlayComplete() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
