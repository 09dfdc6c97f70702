/*
 * Base FragmentActivity for plugin screens, built on RePlugin's PluginFragmentActivity. onCreate
 * forces landscape, snapshots logger values, records itself in ActivityStacks and claims any
 * pending topic change. It then loads the plugins named by getNeedPlugins on a background thread.
 * A progress screen is shown through onPreLoadPlugins, and onCreateComplete is called on the main
 * looper once loading ends. Each lifecycle callback is mirrored to ActivityStacks and to every
 * ILifeCycle registered through lifeCycle(). Overridable hooks default to false or empty and steer
 * key handling, resume and preload behaviour.
 */
package com.renrofen.libs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.ILifeCycle;
import com.renrofen.host.libary.annotation.PopupAD;
import com.renrofen.libs.router.LogReporter;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.ImageUtils;
import com.renrofen.libs.util.KeyEventUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.logger.LoggerMap;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.a.PluginFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class XBaseActivity extends PluginFragmentActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Set from the "action_ad_entry" intent extra in onCreate; stays false when the extra is
     * absent.
     */
    protected boolean isADEntry = false;
    /**
     * True from the end of onResume until onStop; read through isFrontStage.
     */
    protected boolean FrontStage = false;
    //外部启动标记，为true时拦截返回键事件
    protected boolean fromOuter = false;

    /**
     * Logger values snapshotted in onCreate and pushed back into LoggerMap on every onResume, so
     * returning to this screen restores the values it was opened with. Used only while
     * needRememberValue is true.
     */
    JSONObject rememberValues;
    /**
     * Topic key captured in onCreate when LoggerMap reported a topic change; handed to
     * onPageFinish when this activity finishes.
     */
    private Long topicKey = 0L;

    /**
     * Must be called between onCreate and onDestroy, since the listener list exists only in that
     * span.
     */
    public void lifeCycle(ILifeCycle lifeCycle) {
        lifeCycleList.add(lifeCycle);
    }

    private List<ILifeCycle> lifeCycleList;

    public boolean isDetail() {
        return false;
    }

    public boolean isFrontStage() {
        return FrontStage;
    }

    public boolean isSpecial() {
        return false;
    }

    /**
     * Set in onCreate when this activity took the topic change, which makes finish report the page
     * end for topicKey.
     */
    private boolean mTopicNeedReset = false;

    public boolean needResetTopic() {
        return mTopicNeedReset;
    }


    /**
     * Reports the page end to LoggerMap only for the activity that took the topic change in
     * onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        if (needResetTopic()) {
            LoggerMap.get().onPageFinish(topicKey);
        }
    }

    /**
     * Returning false keeps onPreLoadPlugins from replacing the content with the spinner; the
     * background image is set either way.
     */
    protected boolean usePreloadProgress() {
        return true;
    }


    protected interface PluginLoadCallback {
        void onLoadStart();

        void onLoadFinished();
    }

    /**
     * Runs on a new thread. It posts onLoadStart to the main looper, then loads each package not
     * already running by fetching its context through RePlugin, pausing 50 ms after each load.
     * Finally it posts onLoadFinished. With a null or empty array only onLoadFinished is posted.
     * The callback may be null.
     */
    protected void preloadPlugins(String[] plugins, PluginLoadCallback callback) {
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
                    for (String pkg : plugins) {
                        Log.e("XBaseActivity", "load plugin name:" + pkg + ",RePlugin.isPluginRunning():" + RePlugin.isPluginRunning(pkg));
                        if (!RePlugin.isPluginRunning(pkg)) {
                            Context context = RePlugin.fetchContext(pkg);//预加载插件
                            Log.e("XBaseActivity", "load plugin success:" + (context != null));
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                com.google.a.a.a.a.a.a_2.a(e);
                            }
                        }
                    }
                }

                // Posted whether or not any plugin was loaded, so the caller still gets
                // onLoadFinished on the main thread.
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
     * Plugins loaded in a second pass after onCreateComplete, with no callback. The default is
     * empty, so that pass only posts its finish.
     */
    protected String[] getSyncPreloadPlugins() {
        return new String[0];
    }

    protected void preloadPlugins(final PluginLoadCallback callback) {
        preloadPlugins(getNeedPlugins(), callback);
    }

    /**
     * Called on the main thread once the plugins from getNeedPlugins are loaded, which is after
     * onCreate has returned.
     */
    public void onCreateComplete(Bundle savedInstanceState) {
    }

    /**
     * Returning false skips both the snapshot in onCreate and the restore in onResume.
     */
    protected boolean needRememberValue() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Tracing starts before any other onCreate work, and activityCreateEndIns closes it at the
        // end.
        NBSTraceEngine.startTracing(this.getClass().getName());
        if (needRememberValue()) {
            rememberValues = LoggerMap.get().rememberLoggerValues();
        }
        // Landscape is requested before super.onCreate unless it is already the requested
        // orientation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        // Created after super.onCreate; lifecycle listeners can be added only from here on.
        lifeCycleList = new ArrayList<>();
        ActivityStacks.get().onCreate(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("action_ad_entry")) {
                isADEntry = getIntent().getBooleanExtra("action_ad_entry", false);
            }
        }
        // Takes a pending topic change: this activity keeps the current topic key and clears the
        // flag, so later activities do not claim it too.
        if (LoggerMap.get().isTopicChanged()) {
            mTopicNeedReset = true;
            topicKey = LoggerMap.get().getCurrentTopicKey();
            LoggerMap.get().resetTopicChanged();
        }

        // Two-stage start. onPreLoadPlugins shows the placeholder when loading begins. When
        // loading ends, onCreateComplete runs and then the second preload starts from
        // getSyncPreloadPlugins.
        preloadPlugins(new PluginLoadCallback() {
            @Override
            public void onLoadStart() {
                onPreLoadPlugins();
            }

            @Override
            public void onLoadFinished() {
                onCreateComplete(savedInstanceState);
                preloadPlugins(getSyncPreloadPlugins(), null);
            }
        });

        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Sets the home background image on the decor view. Unless usePreloadProgress is false, it
     * then replaces the content with a centered spinner one twentieth of the screen width on each
     * side, for example 96 px on a 1920 px wide screen.
     */
    protected void onPreLoadPlugins() {
        getWindow().getDecorView().setBackground(new BitmapDrawable(ImageUtils.getHomeBgImage()));
        if (usePreloadProgress()) {
            RelativeLayout root = new RelativeLayout(getApplicationContext());
            ProgressBar progressBar = new ProgressBar(getApplicationContext());
            int size = ScreenUtils.getScreenW() / 20;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            progressBar.setLayoutParams(params);

            root.addView(progressBar, params);

            setContentView(root);
        }
    }

    /**
     * When true, onResume calls prepareMediaPlayer before super.onResume.
     */
    public boolean hasPlayer() {
        return false;
    }

    public boolean isFullScreenActivity() {
        return false;
    }

    public void prepareMediaPlayer() {

    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Listeners are told after the platform stop and before ActivityStacks.
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        FrontStage = false;
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        ActivityStacks.get().onStart(this);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public String[] getNeedPlugins() {
        return new String[0];
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // Logger values and listeners are restored before super.onResume; FrontStage becomes true
        // only after it.
        if (needRememberValue()) {
            LoggerMap.get().setRememberValues(rememberValues);
        }
        ActivityStacks.get().onResume(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityResume();
        }
        if (hasPlayer()) {
            prepareMediaPlayer();
        }
        super.onResume();
        FrontStage = true;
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
        // Listeners get onActivityDestroy, then the list is cleared and dropped so no further
        // callbacks reach them.
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityDestroy();
        }
        if (lifeCycleList != null) {
            lifeCycleList.clear();
        }
        lifeCycleList = null;
        // When ActivityStacks reports exactly one activity at this point, the special subject id,
        // name and sensors topic are cleared in LoggerMap.
        if (ActivityStacks.get().getActivityLength() == 1) {
            Log.e("devlog", "XBaseActivity: onDestroy:  SensorCommonMap.getInstance().setMapKey(specialSubjectID==null)");
            LoggerMap.get().put("specialSubjectID", "");
            LoggerMap.get().put("specialSubjectName", "");
            LoggerMap.get().addSensorsTopic(new String[0]);
        }
        Log.e("devlog", "onDestroy: getActivityLength=" + ActivityStacks.get().getActivityLength());
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityStacks.get().onPause(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityPause();
        }
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean processKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Chooses the back key by build flavor. For the "xunma" flavor ESCAPE counts as back; for
     * every other flavor KEYCODE_BACK does.
     */
    public boolean isBackPressed(KeyEvent event) {
        return (Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
                || (!Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2457 returning RESULT_OK reports log "1", finishes every tracked activity
        // and kills this process.
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            LogReporter.reportLog("1");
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
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        // In full screen, keys that KeyEventUtils.FullScreenAllowKey accepts are consumed here and
        // not passed on; all other keys go to super.
        return isFullScreen() && KeyEventUtils.FullScreenAllowKey(event) ? true : super.onKeyDown(keyCode, event);

    }


    /**
     * Returns true for a back key when launched from outside (fromOuter). Otherwise it returns
     * true exactly when in full screen.
     */
    protected boolean interruptKeyEvent(KeyEvent event) {
        if (fromOuter && isBackPressed(event)) {
            return true;
        }
        return isFullScreen();
    }


    private boolean isDetailActivity() {
        return isDetail();
    }

    private boolean hasPopoupAD() {
        return hasAnnotation(PopupAD.class);
    }

    /**
     * 当前页面是否带有指定注解
     *
     * @param clazz 注解类型
     * @return 是否带有该注解
     */
    private boolean hasAnnotation(Class clazz) {
        // Looks up the annotation on the runtime class, so it reports annotations on the concrete
        // subclass rather than on XBaseActivity.
        return this.getClass().getAnnotation(clazz) != null;
    }

    public void checkNeedShake(ViewGroup parent, KeyEvent keyEvent) {
    }

    /**
     * 错误提示弹窗
     */
    public void showDialogTip(String errorCode, boolean exitApp, int themeId) {
        // Nothing is shown for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(this, themeId);
        dialog.setCancelable(false);

        String appInfo = "应用版本号:" + DeviceUtil.getAppVersion(this);
        String macInfo = "MAC地址:" + SystemUtils.getDeviceMac(com.qihoo360.replugin.c.b);
        String tips = "\n如有疑问请联系客服QQ : 100000000 或拨打客服电话 : 4000000000";
        String msg = appInfo + "\n" + macInfo + tips;

        // The layout and view ids are resolved by name from the mainpage plugin. The layout is
        // inflated with that plugin's context so its resources resolve.
        int layoutId = RePlugin.fetchResourceIdByName("mainpage", "layout/layout_new_dialog_view");
        Context context = RePlugin.fetchContext("mainpage");
        View root = LayoutInflater.from(context).inflate(layoutId, null, false);
        dialog.setContentView(root);
        int code = RePlugin.fetchResourceIdByName("mainpage", "id/id_dialog_error_code");
        int msgId = RePlugin.fetchResourceIdByName("mainpage", "id/id_dialog_msg");
        int id_dialog_btn = RePlugin.fetchResourceIdByName("mainpage", "id/id_dialog_btn");

        TextView tv_code = root.findViewById(code);
        TextView tv_msg = root.findViewById(msgId);
        Button btn_ok = root.findViewById(id_dialog_btn);

        tv_code.setText(errorCode);
        tv_msg.setText(msg);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // exitApp decides whether pressing the button also exits the whole app through
                // ActivityStacks.
                if (exitApp) {
                    ActivityStacks.get().ExitApp(com.qihoo360.replugin.c.b);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Size comes from a 1440 x 552 design, converted by DisplayUtils.translate with 0
            // passed for the width and 1 for the height.
            lp.width = DisplayUtils.translate(1440, 0);
            lp.height = DisplayUtils.translate(552, 1);
            dialogWindow.setAttributes(lp);
        }

        if (!isFinishing()) {
            dialog.show();
        }

    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
