/*
 * Base landscape activity for plugin pages. onCreate snapshots logger values, claims any pending
 * topic change and starts a background load of the plugins named by prepareLoading. The listener
 * shows a centred spinner on the home background when loading begins. When loading ends it calls
 * onAfterCreate on the main looper, then starts a second, callback-less load of defaultPlugins.
 * Lifecycle callbacks are forwarded to ActivityStacks and to the ILifeCycle list, and NBS
 * instrumentation calls bracket create, start, resume, restart and key handling.
 */
package com.renrofen.libs;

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
import com.renrofen.libs.util.KeyEventUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.logger.LoggerMap;
import com.qihoo360.replugin.a_2;
import com.qihoo360.replugin.loader.a.PluginFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 页面基类
 */
@NBSInstrumented
public class XBaseActivity extends PluginFragmentActivity {
    /**
     * Logger values captured in onCreate and restored in every onResume, so the logger returns to
     * this page's values when it comes back to the foreground.
     */
    JSONObject rememberedValues;

    /**
     * Observers notified on stop, resume, pause and destroy; created in onCreate and set to null
     * in onDestroy, so the callbacks that iterate it rely on onCreate having run.
     */
    private List<ILifeCycle> lifeCycles2;

    /**
     * Taken from the boolean extra action_ad_entry when present; false otherwise.
     */
    protected boolean fromAdEntry = false;
    /**
     * True from onResume until the next onStop.
     */
    protected boolean resumed = false;

    protected boolean unusedFlag = false;

    /**
     * Topic key captured in onCreate when the logger reported a topic change; topicChanged gates
     * the onPageFinish report in finish.
     */
    private Long topicKey2 = 0L;
    private boolean topicChanged = false;

    @Override
    public void finish() {
        super.finish();
        // Only the activity that claimed the topic-change flag in onCreate reports the page
        // finish, using the key it captured then.
        if (topicChanged) {
            LoggerMap.get().onPageFinish(topicKey2);
        }
    }

    /**
     * Both callbacks are delivered through MainLooper posts, never on the loading thread.
     */
    protected interface PluginLoadListener {
        void onLoadStart();

        void onLoadFinish();
    }

    /**
     * 加载指定插件
     */
    protected final void loadPlugins(final String[] plugins, final PluginLoadListener
            listener) {

        // Loading runs on a new thread so the a_2 calls do not block the caller; listener work is
        // posted back through MainLooper.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // With a null or empty array onLoadStart is skipped, but onLoadFinish is still
                // posted, so callers always get the finish callback.
                final boolean loadPlugins =  plugins != null && plugins.length > 0;
                if (loadPlugins) {
                    MainLooper.get().post(new Runnable() {
                        @Override
                        public final void run() {
                            if (listener != null) {
                                listener.onLoadStart();
                            }
                        }
                    });
                    Log.e("XBaseActivity", "load plugins:" + plugins);
                    for (String name : plugins) {
                        Log.e("XBaseActivity", "load plugin name:" + name + ",RePlugin.isPluginRunning():" +
                                a_2.h(name));
                        // Names for which a_2.h returns true are skipped; each other name is
                        // passed to a_2.d and followed by a 50 ms sleep.
                        if (!a_2.h(name)) {
                            Context context = a_2.d(name);

                            Log.e("XBaseActivity", "load plugin success:" + (context != null));
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                com.google.a.a.a.a.a.a.a(e);
                            }
                        }
                    }
                }
                // Posted after the whole loop, so onLoadFinish runs only once every listed name
                // has been processed.
                MainLooper.get().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (listener != null) {
                            listener.onLoadFinish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 页面创建后需要加载的插件
     *
     * @return plugin names
     */
    protected String[] defaultPlugins() {
        // Subclasses return the plugins to load after onAfterCreate; with this empty default the
        // second load only posts a finish to a null listener.
        return new String[0];
    }

    /**
     * Hook for page content, run from a main-looper post after the prepareLoading plugins are
     * processed rather than inside onCreate; it receives the bundle onCreate was given.
     */
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
        return;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        rememberedValues = LoggerMap.get().rememberLoggerValues();

        // Landscape is requested before super.onCreate, and the call is skipped when it is already
        // landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        lifeCycles2 = new ArrayList<>();
        ActivityStacks.get().onCreate(this);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("action_ad_entry")) {
            fromAdEntry = getIntent().getBooleanExtra("action_ad_entry", false);
        }

        // The flag is reset right after reading, so only the first page created after a topic
        // change claims it and later reports onPageFinish.
        if (LoggerMap.get().isTopicChanged()) {
            topicChanged = true;
            topicKey2 = LoggerMap.get().getCurrentTopicKey();
            LoggerMap.get().resetTopicChanged();
        }

        PluginLoadListener listener;
        listener = new PluginLoadListener() {
            @Override
            public final void onLoadStart() {
                final XBaseActivity activity = XBaseActivity.this;
                // The home background image fills the decor view while the spinner is shown.
                activity.getWindow().getDecorView().setBackground(new BitmapDrawable(
                        ImageUtils.getHomeBgImage()));
                RelativeLayout l = new RelativeLayout(activity.getApplicationContext());
                ProgressBar mProgressBar = new ProgressBar(activity
                        .getApplicationContext());
                // The spinner is a square one twentieth of the screen width; for example, a 1920
                // px wide screen gives a 96 px spinner.
                int progresbarSize = ScreenUtils.getScreenW() / 20;
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout
                        .LayoutParams
                        (progresbarSize, progresbarSize);
                // -1 is RelativeLayout.TRUE, so this enables CENTER_IN_PARENT.
                layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                mProgressBar.setLayoutParams(layoutParam);
                l.addView(mProgressBar, layoutParam);
                activity.setContentView(l);
            }

            @Override
            public final void onLoadFinish() {
                final XBaseActivity activity = XBaseActivity.this;
                // onAfterCreate sets the real content over the spinner, and defaultPlugins are
                // then loaded with no callbacks.
                activity.onAfterCreate(savedInstanceState);
                activity.loadPlugins(activity.defaultPlugins(), null);
            }
        };
        // With the default empty prepareLoading no spinner appears, and onAfterCreate still runs
        // from a later main-looper post.
        loadPlugins(prepareLoading(), listener);


        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        for (ILifeCycle lifeCycle : lifeCycles2) {
            lifeCycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        resumed = false;
    }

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


    // 页面内容创建前需要加载的插件
    public String[] prepareLoading() {
        return new String[0];
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        // Restores the snapshot taken in onCreate before observers hear of the resume.
        LoggerMap.get().setRememberValues(rememberedValues);
        ActivityStacks.get().onResume(this);
        for (ILifeCycle lifeCycle : lifeCycles2) {
            lifeCycle.onActivityResume();
        }

        // ActivityStacks and observers learn of the resume before super.onResume, whereas onPause
        // and onStop call super first.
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
        for (ILifeCycle lifeCycle : lifeCycles2) {
            lifeCycle.onActivityDestroy();
        }
        if (lifeCycles2 != null) {
            lifeCycles2.clear();
        }
        lifeCycles2 = null;

        // When ActivityStacks reports exactly one activity, the special-subject logger keys are
        // blanked and the sensors topic list is emptied.
        if (ActivityStacks.get().getActivityLength() == 1) {
            Log.e("lxq", "XBaseActivity: onDestroy:  SensorCommonMap.getInstance()" +
                    ".setMapKey(specialSubjectID==null)");
            LoggerMap.get().put("specialSubjectID", "");
            LoggerMap.get().put("specialSubjectName", "");
            LoggerMap.get().addSensorsTopic(new String[0]);
        }
        Log.e("lxq", "onDestroy: getActivityLength=" + ActivityStacks.get().getActivityLength());
    }

    @Override
    public void onPause() {

        super.onPause();
        ActivityStacks.get().onPause(this);
        for (ILifeCycle lifeCycle : lifeCycles2) {
            lifeCycle.onActivityPause();
        }
    }

    /**
     * Subclasses return true to let onKeyDown consume keys accepted by
     * KeyEventUtils.FullScreenAllowKey; false keeps the default key handling.
     */
    public boolean getPluginNames() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; for request code 2457 the page logs event 88 with "1",
        // finishes every tracked activity and kills its own process.
        if (requestCode == 2457 && resultCode == -1) {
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
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        // getPluginNames is checked first, so FullScreenAllowKey is consulted only for subclasses
        // that return true.
        if (getPluginNames() && KeyEventUtils.FullScreenAllowKey(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
