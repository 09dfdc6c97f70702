/*
 * Full-screen activity that plays one ad video from the "action_uri" intent extra and shows a
 * countdown of the remaining seconds. It closes itself when playback completes. The ad view is
 * created in the layout's video container, receives this activity as its callback, and is released
 * and dropped in onStop. The other lifecycle overrides wrap the superclass calls with tracing
 * hooks.
 */
package com.renrofen.plugin.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.libs.ad.ADPlayerCallBack;
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

@NBSInstrumented
public class VideoAdActivity extends BaseActivity implements ADPlayerCallBack {

    private StartUpAdPlayerView adPlayerView;
    private TextView countDownView;

    @Override
    protected final void onAfterCreate(@Nullable Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ad);
        countDownView = (TextView) findViewById(R.id.count_down);
        String url = getIntent().getStringExtra("action_uri");
        // play_time defaults to 0 when absent and is passed to the ad view as its total time.
        int time = getIntent().getIntExtra("play_time", 0);
        // Without a URL no ad view is created and nothing plays.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (adPlayerView == null) {
            FrameLayout adContainer = (FrameLayout) findViewById(R.id.video_view);
            adPlayerView = new StartUpAdPlayerView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            // The view starts hidden and is shown only just before playback below, after it is
            // attached with full-size layout params.
            adPlayerView.setVisibility(View.GONE);
            adPlayerView.setCallback(this);
            adPlayerView.setLayoutParams(params);
            adContainer.addView(adPlayerView, params);
        }
        adPlayerView.setVisibility(View.VISIBLE);
        adPlayerView.setDataSource(url);
        adPlayerView.setTotalTime(time);
        adPlayerView.play();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // The ad view is built only in onAfterCreate, so after a stop neither onRestart nor
        // onResume in this class builds it again.
        if (adPlayerView != null) {
            adPlayerView.release();
            adPlayerView = null;
        }
    }

    @Override
    public void videoPlayComplete() {
        // Completion is the only place this class finishes the activity.
        finish();
    }

    @Override
    public void onTimeAD(int sec, int totalSec) {
        if (this.countDownView.getVisibility() != View.VISIBLE) {
            this.countDownView.setVisibility(View.VISIBLE);
        }
        // Remaining time is totalSec minus sec; for example, sec 3 of totalSec 15 shows 12. The
        // countdown view is made visible on the first tick.
        this.countDownView.setText(String.format(Locale.getDefault(),"广告剩余时间 %d 秒", totalSec - sec));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        // Key events are recorded for tracing and passed on unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
