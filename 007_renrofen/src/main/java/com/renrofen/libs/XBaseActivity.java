/*
 * Base activity for plugin screens. It forces landscape, snapshots logger values and owns topic
 * page tracking, registers itself in ActivityStacks, and forwards lifecycle events to ILifeCycle
 * listeners. onCreate loads the plugins named by getPluginNames on a background thread. When that
 * list is non-empty, it first shows a centered progress bar over the home background. Once loading
 * ends, onAfterCreate runs and defaultPlugins are loaded with no callback. Lifecycle and key
 * methods also report to the tracing monitor.
 */
package com.renrofen.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Process;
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
     * Created in onCreate and set to null in onDestroy; the stop, resume, pause and destroy
     * callbacks fan out to every entry.
     */
    private List<ILifeCycle> lifeCycles;
    protected boolean adEntry = false;
    protected boolean resumed = false;
    protected boolean actionFrom = false;
    /**
     * Captured in onCreate when LoggerMap reports a topic change, so finish can close the page
     * under that same key.
     */
    private Long topicKey = 0L;
    private boolean topicChanged = false;


    @Override
    public void finish() {
        super.finish();
        // Only an activity that took over a topic change reports a page finish, pairing it with
        // the key captured at creation.
        if (topicChanged) {
            LoggerMap.get().onPageFinish(topicKey);
        }
    }

    /**
     * Runs on a new thread, with callbacks posted through MainLooper. onLoadStart is posted only
     * for a non-empty list, while onLoadFinished is posted in every case, so a null or empty list
     * skips the loading screen.
     */
    protected final void loadPlugins(final String[] plugins, final PluginLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (plugins != null && plugins.length > 0) {
                    MainLooper.get().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onLoadStart();
                            }
                        }
                    });
                    Log.e("XBaseActivity", "load plugins:" + plugins);
                    for (String name : plugins) {
                        Log.e("XBaseActivity", "load plugin name:" + name + ",RePlugin.isPluginRunning():" + com.qihoo360.replugin.a_2.f(name));
                        // A plugin is loaded only when a_2.f is false for it, and a 50 ms sleep
                        // follows each load; three such plugins add about 150 ms before
                        // onLoadFinished is posted.
                        if (!com.qihoo360.replugin.a_2.f(name)) {
                            Context c = com.qihoo360.replugin.a_2.b(name);
                            Log.e("XBaseActivity", "load plugin success:" + (null != c));
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                com.google.a.a.a.a.a.a_2.a(e);
                            }
                        }
                    }
                }
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoadFinished();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Subclass hook run after plugin loading finishes. It receives the same savedInstanceState
     * given to onCreate, and any content it sets replaces the loading screen.
     */
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
    }


    /**
     * 子类可重写, 返回 true 时在创建时记录日志参数并在恢复时还原
     */
    public boolean prepareLoading() {
        return true;
    }

    /**
     * Snapshot taken in onCreate and written back into LoggerMap on each onResume while
     * prepareLoading is true, so logger state returns to it whenever this activity resumes.
     */
    JSONObject rememberedValues;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(XBaseActivity.this.getClass().getName());
        if (prepareLoading()) {
            rememberedValues = LoggerMap.get().rememberLoggerValues();
        }
        // Landscape is requested before super.onCreate and only when not already set, avoiding a
        // redundant request.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        lifeCycles = new ArrayList<>();
        ActivityStacks.get().onCreate(this);

        // adEntry stays false unless the launching intent carries the extra.
        if (getIntent() != null && getIntent().hasExtra("action_ad_entry")) {
            adEntry = getIntent().getBooleanExtra("action_ad_entry", false);
        }
        // The flag is reset right after it is read, so only the first activity created after a
        // topic change claims its key.
        if (LoggerMap.get().isTopicChanged()) {
            topicChanged = true;
            topicKey = LoggerMap.get().getCurrentTopicKey();
            LoggerMap.get().resetTopicChanged();
        }
        PluginLoadCallback callback = new PluginLoadCallback() {
            @Override
            public void onLoadStart() {
                Activity mActivity = XBaseActivity.this;
                // The progress bar is square, one twentieth of the screen width; a 1920 px wide
                // screen gives 96 px.
                mActivity.getWindow()
                        .getDecorView()
                        .setBackground(new BitmapDrawable(ImageUtils.getHomeBgImage()));
                RelativeLayout layout = new RelativeLayout(mActivity.getApplicationContext());
                ProgressBar bar = new ProgressBar(mActivity.getApplicationContext());
                int size = ScreenUtils.getScreenW() / 20;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                bar.setLayoutParams(params);
                layout.addView(bar, params);
                mActivity.setContentView(layout);
            }

            @Override
            public void onLoadFinished() {
                // Runs only after every requested plugin load was attempted, so subclass setup
                // here can rely on those plugins having been started.
                XBaseActivity.this.onAfterCreate(savedInstanceState);
                // The default plugins load in the background with no callback, so nothing waits
                // for them.
                loadPlugins(defaultPlugins(), null);
            }
        };
        loadPlugins(getPluginNames(), callback);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    protected String[] defaultPlugins() {
        return new String[]{};
    }

    protected interface PluginLoadCallback {

        void onLoadStart();

        void onLoadFinished();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(XBaseActivity.this.getClass().getName());
        super.onStop();
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        resumed = false;
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(XBaseActivity.this.getClass().getName());
        super.onStart();
        ActivityStacks.get().onStart(this);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public String[] getPluginNames() {
        return new String[]{};
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // The snapshot is restored before listeners and super.onResume run, so they see the
        // remembered logger values.
        if (prepareLoading()) {
            LoggerMap.get().setRememberValues(rememberedValues);
        }
        ActivityStacks.get().onResume(this);
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityResume();
        }
        super.onResume();
        resumed = true;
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
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityDestroy();
        }
        if (lifeCycles != null)
            lifeCycles.clear();
        lifeCycles = null;
        // When ActivityStacks reports a count of one after its onDestroy call, the special subject
        // logger keys are set to empty strings and the sensor topics to an empty array.
        if (ActivityStacks.get().getActivityLength() == 1) {
            Log.e("dbg", "XBaseActivity: onDestroy:  SensorCommonMap.getInstance().setMapKey(specialSubjectID==null)");
            LoggerMap.get().put("specialSubjectID", "");
            LoggerMap.get().put("specialSubjectName","");
            LoggerMap.get().addSensorsTopic(new String[0]);
        }
        Log.e("dbg", "onDestroy: getActivityLength=" + ActivityStacks.get().getActivityLength());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStacks.get().onPause(this);
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2457 with RESULT_OK logs event 88 with "1", finishes every tracked activity
        // and kills the current process, so nothing after it runs.
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            LogReporter.log(88, "1");
            ActivityStacks.get().finishAllActivity();
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press with the tracing monitor before default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
