/*
 * Base activity for plugin-hosted pages. It forces landscape orientation and registers each
 * lifecycle step with ActivityStacks. It forwards stop, resume, pause and destroy events to
 * listeners added through lifeCycle(). onCreate snapshots logger values, which onResume writes
 * back whenever the page returns to the front. onCreate also starts a background load of the
 * plugins named by getNeedPlugins(), and calls onCreateComplete only once that load has been
 * posted back through MainLooper. Subclasses change behaviour by overriding the small boolean and
 * array hooks, such as isFullScreen, usePreloadProgress, getNeedPlugins, getSyncPreloadPlugins and
 * needRememberValue.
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
import com.renrofen.libs.invoker.LogUpLoadInvoker;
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

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@NBSInstrumented
public class XBaseActivity extends PluginFragmentActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Listeners notified on stop, resume, pause and destroy; created in onCreate and set to null
     * in onDestroy, so lifeCycle() only works between those two calls.
     */
    private List<ILifeCycle> lifeCycleList;
    /**
     * Read from the "action_ad_entry" intent extra in onCreate; keeps false when the extra is
     * absent.
     */
    protected boolean isADEntry = false;
    /**
     * Set true at the end of onResume and false at the end of onStop; this is the value
     * isFrontStage() returns.
     */
    protected boolean FrontStage = false;
    protected boolean fromOuter = false;

    /**
     * Must be called after onCreate has created the list; listeners are kept until onDestroy
     * clears them.
     */
    public void lifeCycle(ILifeCycle lifeCycle) {
        lifeCycleList.add(lifeCycle);
    }

    /**
     * 子类重写这个方法返回 是否是详情页
     *
     * @return boolean
     */

    protected boolean isDetail() {
        return false;
    }

    /**
     * 当前activity 是否处于前台（onResume 之后、onStop 之前）
     *
     * @return boolean
     */
    public boolean isFrontStage() {
        return FrontStage;
    }

    public boolean isSpecial() {
        return false;
    }

    /**
     * @return bool 是否需要重置TopicKey
     */
    @SuppressWarnings("WeakerAccess")
    public boolean needResetTopic() {
        return mTopicNeedReset;
    }

    /**
     * Holds the topic key captured in onCreate when the logger reported a topic change; stays 0
     * otherwise.
     */
    private Long topicKey = 0L;
    /**
     * True only for the activity that saw the topic change at creation, making it the one that
     * reports the topic's end in finish().
     */
    private boolean mTopicNeedReset = false;

    @SuppressWarnings("WeakerAccess")
    @Override
    public void finish() {
        super.finish();
        // The page-finish report uses the key saved in onCreate, not the current key, so a later
        // topic change does not alter which topic this page closes.
        if (needResetTopic()) {
            LoggerMap.get().onPageFinish(topicKey);
        }
    }

    protected boolean usePreloadProgress() {
        return true;
    }

    /**
     * Runs on a new thread. For a non-empty array it first posts callback.onPreLoad, then fetches
     * the context of each plugin not yet running, pausing 50 ms after each fetch. onComplete is
     * posted in every case, so a null or empty array skips onPreLoad but still completes. Both
     * callbacks are null-checked, which lets callers pass null.
     */
    protected void preloadPlugins(String[] plugins, XBaseActivity.LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (plugins != null && plugins.length > 0) {
                    MainLooper.get().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onPreLoad();
                            }

                        }
                    });
                    Log.e("XBaseActivity", "load plugins:" + plugins);
                    for (String plugin : plugins) {
                        Log.e("XBaseActivity", "load plugin name:" + plugin + ",RePlugin.isPluginRunning():" + RePlugin.isPluginRunning(plugin));
                        // Plugins already running are skipped without a pause, so with three names
                        // of which one is running, two fetches and 100 ms of sleep follow.
                        if (!RePlugin.isPluginRunning(plugin)) {
                            Context result = RePlugin.fetchContext(plugin);
                            Log.e("XBaseActivity", "load plugin success:" + (result != null));
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Posted after the loop regardless of whether any plugin was fetched, so callers
                // always get completion.
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }
        }).start();
    }

    protected String[] getSyncPreloadPlugins() {
        return new String[0];
    }

    /**
     * Loads the plugins the subclass declares in getNeedPlugins(); the default empty array goes
     * straight to onComplete.
     */
    protected void preloadPlugins(LoadCallback callback) {
        preloadPlugins(getNeedPlugins(), callback);
    }

    protected interface LoadCallback {
        void onPreLoad();

        void onComplete();
    }

    /**
     * Subclass hook that runs from the posted onComplete callback, after onCreate has returned and
     * the needed plugins are fetched.
     */
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Logger values captured at creation, restored in each onResume so that returning to this page
     * brings back its logger state.
     */
    JSONObject rememberValues;

    protected boolean needRememberValue() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // The logger values are captured before super.onCreate and before the topic check below,
        // so the snapshot holds the state from before this page changes anything.
        if (needRememberValue()) {
            rememberValues = LoggerMap.get().rememberLoggerValues();

        }
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        lifeCycleList = new ArrayList<>();
        ActivityStacks.get().onCreate(this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("action_ad_entry")) {
            isADEntry = getIntent().getBooleanExtra("action_ad_entry", false);
        }

        // Only the first activity created after a topic change claims it, because
        // resetTopicChanged clears the flag for the next one.
        if (LoggerMap.get().isTopicChanged()) {
            mTopicNeedReset = true;
            topicKey = LoggerMap.get().getCurrentTopicKey();
            LoggerMap.get().resetTopicChanged();
        }
        // The load runs asynchronously, so subclasses must build their content in onCreateComplete
        // rather than assume it exists when onCreate returns.
        preloadPlugins(new LoadCallback() {
            @Override
            public void onPreLoad() {
                onPreLoadPlugins();
            }

            @Override
            public void onComplete() {
                onCreateComplete(savedInstanceState);
                // A second load with no callback starts after creation completes, fetching the
                // plugins from getSyncPreloadPlugins without delaying onCreateComplete.
                preloadPlugins(getSyncPreloadPlugins(), null);
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Called only when the needed-plugin array is non-empty. It sets the home background image on
     * the decor view and, unless usePreloadProgress() is false, shows a centred spinner as
     * temporary content.
     */
    protected void onPreLoadPlugins() {
        getWindow().getDecorView().setBackground(new BitmapDrawable(ImageUtils.getHomeBgImage()));
        if (usePreloadProgress()) {
            RelativeLayout root = new RelativeLayout(getApplicationContext());
            ProgressBar progressBar = new ProgressBar(getApplicationContext());
            // The spinner is square with a side of one twentieth of the screen width, e.g. 1920 px
            // wide gives 96 px.
            int size = ScreenUtils.getScreenW() / 20;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            progressBar.setLayoutParams(layoutParams);
            root.addView(progressBar, layoutParams);
            setContentView(root);
        }
    }

    public boolean hasPlayer() {
        return false;
    }

    public boolean isFullScreenActivity() {
        return false;
    }

    public void prepareMediaPlayer() {

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Listeners hear onActivityStop after super.onStop, and FrontStage is cleared only once
        // they have run.
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        FrontStage = false;
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();

        ActivityStacks.get().onStart(this);
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    protected String[] getNeedPlugins() {
        return new String[0];
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // The snapshot taken in onCreate is written back before listeners and the player are
        // prepared, so they see this page's logger values.
        if (needRememberValue()) {
            LoggerMap.get().setRememberValues(rememberValues);
        }
        ActivityStacks.get().onResume(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityResume();
        }
        // The media player is prepared only for subclasses reporting hasPlayer(), and before
        // super.onResume.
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
    protected void onDestroy() {
        super.onDestroy();
        ActivityStacks.get().onDestroy(this);

        // Listeners receive destroy, then the list is emptied and dropped so later lifecycle calls
        // find no listeners kept from this instance.
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityDestroy();
        }
        if (lifeCycleList != null) {
            lifeCycleList.clear();
        }
        lifeCycleList = null;

        // When ActivityStacks reports a length of 1 after this destroy, the special-subject name
        // and ID are set to empty and the sensors topic list to an empty array.
        if (ActivityStacks.get().getActivityLength() == 1) {
            Log.e("lxq", "XBaseActivity: onDestroy:  SensorCommonMap.getInstance().setMapKey(specialSubjectID==null)");
            LoggerMap.get().put("specialSubjectID", "");
            LoggerMap.get().put("specialSubjectName", "");
            LoggerMap.get().addSensorsTopic(new String[0]);
        }

        Log.e("lxq", "onDestroy: getActivityLength=" + ActivityStacks.get().getActivityLength());

    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStacks.get().onPause(this);
        for (ILifeCycle lifeCycle : lifeCycleList) {
            lifeCycle.onActivityPause();
        }
    }


    public boolean isFullScreen() {
        return false;
    }

    protected boolean processKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * 确定是否是返回键操作
     *
     * @param event 遥控器事件
     * @return true ：xunma 渠道下为 KEYCODE_ESCAPE，其余渠道为 KEYCODE_BACK
     */
    public boolean isBackPressed(KeyEvent event) {
        // Which key counts as back depends on the flavor. Under "xunma", ESCAPE returns true and
        // BACK returns false; under any other flavor only BACK returns true.
        return Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE
                || !Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK triggers the shutdown path. It uploads a log
        // entry, finishes every tracked activity, then kills the current process, so nothing after
        // it runs.
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            LogUpLoadInvoker.uploadLog(88, "1");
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

        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());

        // In full-screen mode, keys accepted by KeyEventUtils.FullScreenAllowKey are consumed here
        // and never reach the default handling; other keys fall through to super.
        if (isFullScreen()) {
            if (KeyEventUtils.FullScreenAllowKey(event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true for a back key when fromOuter is set, and otherwise returns whether the page is
     * full screen.
     */
    protected boolean interruptKeyEvent(KeyEvent event) {

        if (fromOuter) {
            if (isBackPressed(event)) {
                return true;
            }
        }
        return isFullScreen();
    }

    public void checkNeedShake(ViewGroup container, KeyEvent keyEvent) {
    }


    private boolean isDetailActivity() {
        return isDetail();
    }

    private boolean hasPopoupAD() {
        return hasAnnotation(PopupAD.class);
    }

    @SuppressWarnings("unchecked")
    private boolean hasAnnotation(Class target) {
        Class cls = this.getClass();
        Annotation annotation = cls.getAnnotation(target);
        return annotation != null;
    }

    @SuppressWarnings("WeakerAccess")
    public void showDialogTip(String errCode, final boolean isExitApp, int style) {
        if (isFinishing()) return;
        final Dialog dialog = new Dialog(this, style);
        dialog.setCancelable(false);
        String message = "应用版本号:" + DeviceUtil.getAppVersion(this)
                + "\nMAC地址:" + SystemUtils.getDeviceMac(RePlugin.getHostContext())
                + "\n如有疑问请联系客服QQ : 123456789 或拨打客服电话 : 4000000000";


        // Resource IDs come from the plugin by name because the layout belongs to "mainpage", not
        // to the host or this module.
        int layout_new_dialog_view = RePlugin.fetchResourceIdByName("mainpage", "layout/layout_new_dialog_view");
        Context context = RePlugin.fetchContext("mainpage");
        View dialog_view = LayoutInflater.from(context).inflate(layout_new_dialog_view, null, false);
        dialog.setContentView(dialog_view);

        int id_dialog_error_code = RePlugin.fetchResourceIdByName("mainpage", "id/id_dialog_error_code");
        int id_dialog_msg = RePlugin.fetchResourceIdByName("mainpage", "id/id_dialog_msg");
        int id_dialog_btn = RePlugin.fetchResourceIdByName("mainpage", "id/id_dialog_btn");
        TextView mDialoErrorCode = (TextView) dialog_view.findViewById(id_dialog_error_code);
        mDialoErrorCode.setText(errCode);
        TextView mdialogMsg = (TextView) dialog_view.findViewById(id_dialog_msg);
        mdialogMsg.setText(message);
        Button okBoutton = (Button) dialog_view.findViewById(id_dialog_btn);
        okBoutton.setOnClickListener( new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (isExitApp) {
                    ActivityStacks.get().ExitApp(RePlugin.getHostContext());
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams wlp = window.getAttributes();

            // Width and height are both converted through DisplayUtils.translate before being
            // applied to the window attributes.
            wlp.width = DisplayUtils.translate(1440, 0);
            wlp.height = DisplayUtils.translate(552, 1);

            window.setAttributes(wlp);
        }
        // Finishing state is checked again just before show, because the activity may have begun
        // finishing while the dialog was being built.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }
}
