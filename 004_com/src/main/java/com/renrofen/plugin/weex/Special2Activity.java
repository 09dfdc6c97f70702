/*
 * Hosts a Weex page in a translucent activity, passes player state broadcasts from the local
 * broadcast bus on to the page's play callback, and opens a feedback page after five quick presses
 * of the menu key. onCreate gets the callback from the base class and registers the receiver, and
 * onDestroy unregisters it, so the receiver is tied to this activity's life. Each lifecycle step
 * is also reported to ActivityStacks and to the NBS tracing agent. The sensor key is the creation
 * time held in startTime, and the window's content FrameLayout is inflated as a GrayFrameLayout.
 */
package com.renrofen.plugin.weex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.logging.Logger;
import com.renrofen.cms.BootGuide;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.utils.DebugUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.view.GrayFrameLayout;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.cboxtv.focus.ThemeSwitcher;
import tv.newtv.plugin.mainpage.R;
import tv.newtv.weexlibrary.WXPageActivity;
import tv.newtv.weexlibrary.player.iPlayCallBackEvent;

/**
 * Weex 活动页
 */
@NBSInstrumented
public class Special2Activity extends WXPageActivity implements ISensorData {

    private static final String TAG = "Special2Activity";
    /**
     * Trace unit field used by the NBS instrumentation.
     */
    public NBSTraceUnit traceUnit;
    /**
     * Broadcast action strings matched by the receiver. Senders must use exactly these values,
     * because the receiver compares them with equals.
     */
    public String adStartAction = "com.renrofen.cboxtv.ad_start";
    public String videoStartAction = "com.renrofen.cboxtv.video_start";
    public String videoStopAction = "com.renrofen.cboxtv.video_stop";
    public String videoPauseAction = "com.renrofen.cboxtv.video_pause";
    public String videoContinueAction = "com.renrofen.cboxtv.video_continue";
    public String videoCompleteAction = "com.renrofen.cboxtv.video_complete";
    public String videoBufferStartAction = "com.renrofen.cboxtv.video_buffer_start";
    public String videoBufferEndAction = "com.renrofen.cboxtv.video_buffer_end";
    public String adBufferStartAction = "com.renrofen.cboxtv.ad_buffer_start";
    public String adBufferEndAction = "com.renrofen.cboxtv.ad_buffer_end";
    public String adCompleteAction = "com.renrofen.cboxtv.ad_complete";
    public String seekToAction = "com.renrofen.cboxtv.seekto";
    public String appendLogAction = "com.renrofen.cboxtv.APPEND_LOG";
    public String videoDurationAction = "com.renrofen.cboxtv.VIDEO_DURATION";
    /**
     * Set in registerPlaybackReceiver and unregistered in onDestroy, using the same
     * application-context LocalBroadcastManager both times.
     */
    private BroadcastReceiver playbackReceiver;
    /**
     * Callback from the Weex base class that receives the forwarded player events. It is fetched
     * once in onCreate.
     */
    private iPlayCallBackEvent playCallback;

    /**
     * Creation time in milliseconds, kept as a string and returned by getSensorKey. It identifies
     * this page instance to the sensor SDK.
     */
    private String startTime;

    // 连续按5次菜单键打开问题反馈：5次按键需在2秒以内
    static final long MENU_CLICK_WINDOW_MS = 2000;
    static final int MENU_CLICK_COUNT = 5;
    /**
     * Sliding history of the last five menu-press times, oldest at index 0. It starts as zeros, so
     * the first four presses can never satisfy the window check, because the uptime minus zero is
     * normally far above 2000 ms.
     */
    long[] menuClickTimes = new long[(MENU_CLICK_COUNT)];

    /**
     * 注册广播
     */
    private void registerPlaybackReceiver(final iPlayCallBackEvent callback) {
        // Maps each action to exactly one callback method through an if-else chain. An action with
        // no branch reaches the receiver and is ignored.
        playbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    Logger.debug(TAG, "onReceive: intent.getAction():" + intent.getAction());
                    // 时长和日志广播不转发给播放回调
                    if (!videoDurationAction.equals(intent.getAction())
                            && !appendLogAction.equals(intent.getAction())) {
                        if (adStartAction.equals(intent.getAction())) {
                            callback.onAdStart();
                        } else if (adBufferStartAction.equals(intent.getAction())) {
                            callback.onAdBufferStart();
                        } else if (adBufferEndAction.equals(intent.getAction())) {
                            callback.onAdBufferEnd();
                        } else if (adCompleteAction.equals(intent.getAction())) {
                            callback.onAdCompletion();
                        } else if (videoStartAction.equals(intent.getAction())) {
                            callback.onVideoStart();
                        } else if (videoStopAction.equals(intent.getAction())) {
                            callback.onVideoStop();
                        } else if (videoPauseAction.equals(intent.getAction())) {
                            callback.onVideoPause();
                        } else if (videoContinueAction.equals(intent.getAction())) {
                            callback.onVideoContinue();
                        } else if (videoCompleteAction.equals(intent.getAction())) {
                            callback.onVideoCompletion();
                        } else if (videoBufferStartAction.equals(intent.getAction())) {
                            callback.onVideoBufferStart();
                        } else if (videoBufferEndAction.equals(intent.getAction())) {
                            callback.onVideoBufferEnd();
                        } else if (seekToAction.equals(intent.getAction())) {
                            callback.onVideoSeekTo();
                        }
                    }
                }

            }
        };

        // The receiver is registered on the application context's local bus, so only in-process
        // broadcasts reach it. The filter comes from createIntentFilter.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(playbackReceiver, this.createIntentFilter());
    }

    /**
     * Builds the set of actions the receiver listens for. An action that the receiver checks but
     * that is not added here will never be delivered.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(adStartAction);
        filter.addAction(videoStartAction);
        filter.addAction(videoStopAction);
        filter.addAction(videoPauseAction);
        filter.addAction(videoContinueAction);
        filter.addAction(videoCompleteAction);
        filter.addAction(videoBufferStartAction);
        filter.addAction(videoBufferEndAction);
        filter.addAction(adBufferStartAction);
        filter.addAction(adBufferEndAction);
        filter.addAction(adCompleteAction);
        filter.addAction(seekToAction);
        filter.addAction(videoDurationAction);
        return filter;
    }

    @Override
    protected int getPreloadLayout() {
        return R.layout.activity_special;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // The theme is applied before super.onCreate, because Android reads the window theme when
        // the content view is created.
        ThemeSwitcher.applyTheme(this, R.style.WeexTheme, R.style.WeexNotAnimationTheme);// Weex页面主题主窗口
        super.onCreate(savedInstanceState);
        // Translucent pixel format, so the area behind transparent parts of the Weex page can show
        // through.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        ActivityStacks.get().onCreate(this);
        // Captured before sensor tracking begins, so getSensorKey already returns a value when
        // beginSensorTrack runs.
        startTime = String.valueOf(System.currentTimeMillis());
        SensorDataSdk.beginSensorTrack(this);
        // The callback must exist before the receiver is registered, because the receiver calls it
        // without a null check.
        playCallback = getiPlayCallBackEvent();
        //注册播放状态广播
        registerPlaybackReceiver(playCallback);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public View onCreateView(View pInView, String pName, Context pContext, AttributeSet pAttrs) {
        // Swaps in GrayFrameLayout only for a FrameLayout whose id attribute is the window's
        // content id. Every other view goes to the default factory.
        if (pAttrs != null && "FrameLayout".equals(pName)) {
            int count = pAttrs.getAttributeCount();
            for (int i = 0; i < count; ++i) {
                String attributeName = pAttrs.getAttributeName(i);
                String attributeValue = pAttrs.getAttributeValue(i);

                //判断如果是android:id=content 则返回GrayFrameLayout 以达到置灰的效果
                if ("id".equals(attributeName)) {
                    // The id attribute arrives as a resource reference string. substring(1) drops
                    // the leading '@', and the rest is parsed as the integer id for comparison
                    // with android.R.id.content.
                    int id = Integer.parseInt(attributeValue.substring(1));
                    if (id == android.R.id.content) {
                        return new GrayFrameLayout(pContext, pAttrs);
                    }
                }
            }
        }
        return super.onCreateView(pInView, pName, pContext, pAttrs);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        ActivityStacks.get().onStart(this);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        ActivityStacks.get().onResume(this);
        // Called on every resume, not only on create, so the debug path and the play source are
        // reapplied whenever the page returns to the front.
        DebugUtils.showDebugPath(this);
        updatePlaySource();//更新数据采集播放来源
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityStacks.get().onPause(this);
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        ActivityStacks.get().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy: " + playbackReceiver);
        // Unregisters the same instance registered in onCreate, so no more broadcasts reach the
        // callback after destruction.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(playbackReceiver);
        ActivityStacks.get().onDestroy(this);
        SensorDataSdk.endSensorTrack(this);
    }

    /**
     * 菜单键展开问题反馈
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is counted, so each physical press is recorded once and not again on
        // key up. The event is consumed only when the feedback page was actually opened. Otherwise
        // normal dispatch continues.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && openFeedbackOnMenuClick()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    //数据采集
    @Override
    @NotNull
    public String getSensorKey() {
        // Creation time from onCreate, so two instances of this page report different keys.
        return startTime;
    }

    /**
     * 更新数据采集的播放来源
     */
    private void updatePlaySource() {
        // The target may be absent, in which case nothing is recorded. When present, playSource is
        // set both as a page value and as a public value.
        com.renrofen.lib.sensor.ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            target.putValue("playSource", "活动");
            target.setPubValue(new SensorDataSdk.PubData("playSource", "活动"));
        }
    }

    /**
     * 点击 5 次菜单键打开问题反馈。点击间隔2秒以内。
     */
    private boolean openFeedbackOnMenuClick() {
        // The feedback switch is a JSON config whose APP field must be "1". If the switch is off
        // or the JSON does not parse, the press is not recorded and the key passes through.
        String json = BootGuide.getBaseUrl("SWITCH_PROBLEM_FEEDBACK");
        Log.d(TAG, "init: " + json);
        try {
            boolean jumpEnable = TextUtils.equals(new JSONObject(json).optString("APP"), "1");
            if (!jumpEnable)
                return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        Log.d(TAG, "clickFeedback: start click menu ......");
        // 点击时间记录整体左移一位
        System.arraycopy(menuClickTimes, 1, menuClickTimes, 0,
                menuClickTimes.length - 1);
        // 记录本次点击时间
        menuClickTimes[menuClickTimes.length - 1] = SystemClock.uptimeMillis();
        // 最早一次与最近一次点击在时间窗口以内
        if (menuClickTimes[menuClickTimes.length - 1] - menuClickTimes[0] <=
                MENU_CLICK_WINDOW_MS) {
            Intent intent = new Intent();
            String feedUrl = BootGuide.getBaseUrl("Help_FeedBack_WEEX_2022");
            // The H5 fallback is chosen when Weex is disabled or no Weex feedback URL is
            // configured. Each branch uses its own extra key, IS_H5 with action_uri or weexUri,
            // and both add the same pageEntry query.
            if (SystemUtils.isDisableWeex() || TextUtils.isEmpty(feedUrl)) {
                // Weex 不可用时跳到 H5页面版问题反馈
                intent.setClass(this, SpecialActivity.class);
                intent.putExtra("IS_H5", true);
                feedUrl = BootGuide.getBaseUrl("Help_FeedBack_H5_2022");
                intent.putExtra("action_uri", feedUrl + "?" + "pageEntry=应用快捷键");
            } else {
                // The Weex feedback page opens as a new instance of this same activity.
                intent.setClass(this, Special2Activity.class);
                intent.putExtra("weexUri", feedUrl + "?" + "pageEntry=应用快捷键");
            }
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
