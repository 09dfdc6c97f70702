/*
 * Base plugin activity that hooks each screen into the shared activity stack, performance tracing
 * and page logging, and defers screen setup until plugins are loaded. onCreate forces landscape,
 * snapshots the logger values and takes over a pending topic change. It then starts loadPlugins
 * with defaultPlugins(); when that finishes, onAfterCreate runs and defaultPlugins2() loads
 * without a callback. Lifecycle calls are forwarded to ActivityStacks and the adEntry listeners,
 * and onDestroy clears topic logging data when one activity is left.
 */
package com.renrofen.libs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.ILifeCycle;
import com.renrofen.libs.router.LogReporter;
import com.renrofen.libs.util.ImageUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.logger.LoggerMap;
import com.qihoo360.replugin.loader.a.PluginFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@NBSInstrumented
public class XBaseActivity extends PluginFragmentActivity {
    /**
     * Set from the action_ad_entry intent extra in onCreate; it stays false when the extra is
     * absent.
     */
    protected boolean resumed = false;

    /**
     * Both callbacks are posted through MainLooper from the loading thread; onLoadStart fires only
     * for a non-empty plugin list, while onLoadFinished fires every time.
     */
    protected interface PluginLoadCallback {
        void onLoadStart();

        void onLoadFinished();
    }

    /**
     * Listeners told of pause, resume, stop and destroy; the list is created in onCreate, then
     * cleared and set to null in onDestroy.
     */
    private List<ILifeCycle> adEntry;

    /**
     * Logger values snapshotted in onCreate and put back into LoggerMap on each onResume, so
     * returning to this screen restores its own values; this happens only when prepareLoading() is
     * true.
     */
    JSONObject lifeCycles;

    @Override
    public void finish() {
        super.finish();
        // 专题切换后进入的页面结束时上报
        if (topicChanged) {
            LoggerMap.get().onPageFinish(topicKey);
        }
    }

    /**
     * Runs on a new thread, so the caller never blocks. Each plugin for which
     * com.qihoo360.replugin.a_2.h returns false gets a_2.d called on it, followed by a 50 ms
     * pause. Plugins for which h returns true are skipped without a pause, and a null or empty
     * array goes straight to onLoadFinished.
     */
    protected final void loadPlugins(final String[] plugins, final PluginLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                if (plugins != null && plugins.length > 0) {
                    MainLooper.get().post(new Runnable() {
                        @Override
                        public final void run() {
                            if (callback != null) {
                                callback.onLoadStart();
                            }
                        }
                    });
                    Log.e("XBaseActivity", "load plugins:" + plugins);
                    for (String aPlugin : plugins) {
                        Log.e("XBaseActivity", "load plugin name:" + aPlugin + ",RePlugin.isPluginRunning():" + com.qihoo360.replugin.a_2.h(aPlugin));
                        if (!com.qihoo360.replugin.a_2.h(aPlugin)) {
                            Context pluginContext = com.qihoo360.replugin.a_2.d(aPlugin);
                            Log.e("XBaseActivity", "load plugin success:" + (pluginContext != null));
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                com.google.a.a.a.a.a.a_2.a(e);
                            }
                        }
                    }
                }
                // Posted whatever the array held, so a caller that passes a callback always gets
                // onLoadFinished exactly once.
                MainLooper.get().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (callback != null) {
                            callback.onLoadFinished();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Second plugin list, loaded after onAfterCreate without a callback, so its loading shows no
     * spinner and calls nothing back.
     */
    protected String[] defaultPlugins2() {
        return new String[]{};
    }

    /**
     * Taken from LoggerMap in onCreate; when set, finish reports the page end for topicKey.
     */
    private boolean topicChanged = false;
    private Long topicKey = 0L;

    /**
     * Hook for subclass setup with the same saved state. It is called once the first plugin load
     * finishes, not from inside onCreate.
     */
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Returning false skips both the logger snapshot in onCreate and its restore in onResume.
     */
    public boolean prepareLoading() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(XBaseActivity.this.getClass().getName());
        if (prepareLoading()) {
            lifeCycles = LoggerMap.get().rememberLoggerValues();
        }
        int os = getRequestedOrientation();
        // Landscape is requested before super.onCreate, so the activity is created in that
        // orientation.
        if (os != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);

        adEntry = new ArrayList<>();
        ActivityStacks.get().onCreate(this);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("action_ad_entry")) {
                resumed = getIntent().getBooleanExtra("action_ad_entry", false);
            }
        }
        // The flag is reset right after it is read, so only this activity, the first one created
        // after the change, reports the topic page end.
        if(LoggerMap.get().isTopicChanged()){
            topicChanged = true;
            topicKey = LoggerMap.get().getCurrentTopicKey();
            LoggerMap.get().resetTopicChanged();
        }

        PluginLoadCallback callback = new PluginLoadCallback() {
            @Override
            public final void onLoadFinished() {
                onAfterCreate(savedInstanceState);
                // Starts the second list only after the first has finished.
                loadPlugins(defaultPlugins2(), null);
            }

            @Override
            public final void onLoadStart() {
                // Replaces the window's content with the home background and a centered spinner
                // whose side is a twentieth of the screen width, e.g. 96 px on a 1920 px screen.
                // The spinner stays until a subclass sets its own content in onAfterCreate.
                getWindow().getDecorView().setBackground(new BitmapDrawable(ImageUtils.getHomeBgImage()));
                RelativeLayout rlout = new RelativeLayout(getApplicationContext());
                ProgressBar loading = new ProgressBar(getApplicationContext());
                int pan = ScreenUtils.getScreenW() / 20;
                RelativeLayout.LayoutParams loadParam = new RelativeLayout.LayoutParams(pan,
                        pan);
                loadParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                loading.setLayoutParams(loadParam);
                rlout.addView(loading, loadParam);
                setContentView(rlout);
            }
        };
        loadPlugins(defaultPlugins(), callback);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        for (ILifeCycle cycle : adEntry) {
            cycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        // actionFrom is true only between onResume and onStop.
        actionFrom = false;
    }

    protected boolean actionFrom = false;


    protected boolean rememberedValues = false;

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        ActivityStacks.get().onStart(this);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public String[] defaultPlugins() {
        return new String[]{};
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());

        if (prepareLoading()) {
            LoggerMap.get().setRememberValues(lifeCycles);
        }
        ActivityStacks.get().onResume(this);
        for (ILifeCycle cycle : adEntry) {
            cycle.onActivityResume();
        }

        super.onResume();

        actionFrom = true;

        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStacks.get().onDestroy(this);
        for (ILifeCycle cycle : adEntry) {
            cycle.onActivityDestroy();
        }
        if (adEntry != null) {
            adEntry.clear();
        }
        adEntry = null;
        if (ActivityStacks.get().getActivityLength() == 1) {//仅剩一个activity时清空专题上报数据
            Log.e("abc", "XBaseActivity: onDestroy:  SensorCommonMap.getInstance().setMapKey(specialSubjectID==null)");
            LoggerMap.get().put("specialSubjectID", "");
            LoggerMap.get().put("specialSubjectName", "");
            LoggerMap.get().addSensorsTopic(new String[0]);
        }
        Log.e("abc", "onDestroy: getActivityLength=" + ActivityStacks.get().getActivityLength());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStacks.get().onPause(this);
        for (ILifeCycle cycle : adEntry) {
            cycle.onActivityPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 2457) && (resultCode == RESULT_OK)) {//退出应用时上报日志
            LogReporter.reportLog("1");
            // Every activity in the stack is finished before the process is killed.
            ActivityStacks.get().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
