/*
 * Base for landscape plugin activities built on RePlugin's PluginFragmentActivity. Each lifecycle
 * step is reported to the NBS tracing hooks and to ActivityStacks, and is forwarded to the
 * ILifeCycle listeners in lifeCycles. Logger state flows through LoggerMap: values snapshotted in
 * onCreate are restored on each onResume, and a pending topic change is claimed in onCreate and
 * closed in finish. Plugin loading runs on a background thread, first for a given list and then
 * for defaultPlugins(), with callbacks posted to the main looper.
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
import com.renrofen.libs.router.ActionLauncher;
import com.renrofen.libs.util.ImageUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.logger.LoggerMap;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.a.PluginFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class XBaseActivity extends PluginFragmentActivity {
    /**
     * Set from the "action_ad_entry" intent extra in onCreate; false when the extra is absent.
     */
    protected boolean adEntry = false;
    protected boolean isResumed = false;
    /**
     * Exists only between onCreate and onDestroy; the loops in the lifecycle methods assume it is
     * non-null.
     */
    private List<ILifeCycle> lifeCycles;
    protected boolean actionFrom = false;
    /**
     * Snapshot from LoggerMap taken in onCreate and pushed back in each onResume, so returning to
     * this page restores the logger values it started with.
     */
    JSONObject rememberedValues;

    /**
     * Topic key this activity claimed in onCreate; meaningful only when topicChanged is true.
     */
    private Long topicKey = 0l;
    private boolean topicChanged = false;


    @Override
    public void finish() {
        super.finish();
        // Only the activity that consumed the topic change in onCreate reports the page finish, so
        // one change yields one finish report.
        if(topicChanged){
            LoggerMap.get().onPageFinish(topicKey);
        }
    }

    /**
     * Both methods are invoked on the main looper by loadPlugins, so they may touch views.
     */
    protected interface PluginLoadCallback{
        void onLoadFinished();

        void onLoadStart();
    }

    // Loads the given plugins on a worker thread; callbacks are posted to the main looper.
    protected final void loadPlugins(final String[] plugins, final PluginLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onLoadStart is posted only for a non-empty array, while onLoadFinished is posted
                // in every case, including null or empty input. For example, the empty array
                // passed in onCreate produces just onLoadFinished.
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
                    for (String pluginName : plugins) {
                        Log.e("XBaseActivity", "load plugin name:" + pluginName + ",RePlugin.isPluginRunning():"
                                + RePlugin.isPluginRunning(pluginName));
                        // Plugins already running are skipped. Each one actually loaded adds a 50
                        // ms pause, so three cold plugins delay onLoadFinished by at least 150 ms.
                        if (!RePlugin.isPluginRunning(pluginName)) {
                            Context context = RePlugin.fetchContext(pluginName);
                            Log.e("XBaseActivity", "load plugin success:" + (context != null));
                            try {
                                Thread.sleep(50L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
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
     * Static, so a subclass can only hide it; the call in onLoadFinished names XBaseActivity and
     * so always runs this empty body.
     */
    protected static void prepareLoading(){

    }

    /**
     * Override to list the plugins loaded in the second pass after onLoadFinished; the default
     * empty array makes that pass load nothing.
     */
    protected String[] defaultPlugins(){
        return new String[]{};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the logger snapshot and super.onCreate, so the whole creation up
        // to activityCreateEndIns is timed.
        NBSTraceEngine.startTracing(getClass().getName());
        rememberedValues = LoggerMap.get().rememberLoggerValues();

        // Orientation is fixed before super.onCreate, and requested only when it is not already
        // landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        lifeCycles = new ArrayList<>();
        ActivityStacks.get().onCreate(this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("action_ad_entry")) {
            adEntry = getIntent().getBooleanExtra("action_ad_entry", false);
        }
        // Claims the global topic-changed flag and resets it, so a later activity does not claim
        // the same change.
        if(LoggerMap.get().isTopicChanged()){
            topicChanged = true;
            topicKey = LoggerMap.get().getCurrentTopicKey();
            LoggerMap.get().resetTopicChanged();
        }
        // With this empty list only onLoadFinished runs, which chains a second load of
        // defaultPlugins() with no callback.
        loadPlugins(new String[]{}, new PluginLoadCallback() {
            @Override
            public void onLoadStart() {
                getWindow().getDecorView().setBackground(new BitmapDrawable(ImageUtils.getHomeBgImage()));
                RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
                ProgressBar progressBar = new ProgressBar(getApplicationContext());
                // The spinner is a square one twentieth of the screen width, e.g. 96 px on a 1920
                // px wide screen.
                int size = ScreenUtils.getScreenW()/20;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size,size);
                // -1 equals RelativeLayout.TRUE, which turns the centering rule on.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                progressBar.setLayoutParams(layoutParams);
                relativeLayout.addView(progressBar,layoutParams);
                setContentView(relativeLayout);
            }

            @Override
            public void onLoadFinished() {
                XBaseActivity.prepareLoading();
                loadPlugins(defaultPlugins(),null);
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Listeners hear about the stop after the framework has stopped the activity, and
        // isResumed drops to false last.
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        this.isResumed = false;
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        ActivityStacks.get().onStart(this);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        // Restores this page's logger values before the listeners and super.onResume run, so
        // anything logged during resume uses them.
        LoggerMap.get().setRememberValues(rememberedValues);
        ActivityStacks.get().onResume(this);
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityResume();
        }
        super.onResume();
        this.isResumed = true;
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStacks.get().onDestroy(this);
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityDestroy();
        }
        if (lifeCycles != null)
            lifeCycles.clear();
        lifeCycles = null;
        // The count is read after ActivityStacks has been told of this destroy. When it equals 1,
        // the special subject fields are blanked and a sensors topic entry is added.
        if (ActivityStacks.get().getActivityLength() == 1) {
            Log.e("lxq", "XBaseActivity: onDestroy:  SensorCommonMap.getInstance().setMapKey(specialSubjectID==null)");
            LoggerMap.get().put("specialSubjectID", "");
            LoggerMap.get().put("specialSubjectName", "");
            LoggerMap.get().addSensorsTopic();
        }
        Log.e("lxq", "onDestroy: getActivityLength="+ActivityStacks.get().getActivityLength());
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
        // Request code 2457 with RESULT_OK reports "1", asks ActivityStacks to finish all
        // activities and kills the process, so nothing after this runs.
        if (requestCode == 2457) {
            if (resultCode == Activity.RESULT_OK) {
                ActionLauncher.reportLog("1");
                ActivityStacks.get().finishAllActivity();
                Process.killProcess(Process.myPid());
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
