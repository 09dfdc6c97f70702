/*
 * Base activity that forces landscape, applies a theme and holds back subclass setup until
 * BootGuide reports ready, showing a loading view meanwhile and then calling onCreateComplete.
 * Each lifecycle callback records its stage in lifeCircle, reports to ActivityStacks, and forwards
 * to registered ILifeCycle observers and to sensor tracking keyed by a per-instance token. Key
 * handling is split into hooks: interruptKeyEvent and the interruptBackPress variants decide
 * whether a back press after an external launch goes to the main activity, and five menu presses
 * within three seconds open a feedback page. Subclasses override boolean hooks such as
 * isFullScreen, needWaitBootGuide and hasPlayer, while type checks on this pick which screens get
 * a remote background, tip ads and marketing popups.
 */
package com.renrofen.libs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import com.renrofen.MainThreadPoster;
import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.BootGuildListener;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.filter.BuildFilterActivity;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.ILifeCycle;
import com.renrofen.host.libary.annotation.PopupAD;
import com.renrofen.lib.sensor.ISensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.util.LoadingGenerator;
import com.renrofen.log.Logger2;
import com.renrofen.plugin.details.AbstractDetailPageActivity;
import com.renrofen.plugin.details.ColumnPageActivity;
import com.renrofen.plugin.details.ProgramCollectionV2Activity;
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity;
import com.renrofen.plugin.details.RaceActivity;
import com.renrofen.plugin.details.TencentActivity;
import com.renrofen.plugin.details.util.PlayHistoryHintManager;
import com.renrofen.plugin.details.views.AboutUsConfig;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.plugin.usercenter.SoftWareInfoActivity;
import com.renrofen.plugin.usercenter.UserCenterActivity;
import com.renrofen.plugin.usercenter.login.LoginSpUtil;
import com.renrofen.plugin.usercenter.v2.PlaySettingActivity;
import com.renrofen.plugin.usercenter.v2.VersionUpdateOneActivity;
import com.renrofen.plugin.usercenter.v2.VersionUpdateTwoActivity;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.sensor.PageInfoProvider;
import com.renrofen.sensor.SensorUtilsKt;
import com.renrofen.sensor.events.PageExposureEvent;
import com.renrofen.utils.DebugUtils;
import com.renrofen.utils.DensityUtils;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.KeyEventUtils;
import com.renrofen.utils.LoadingSwitch;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.VersionUtils;
import com.renrofen.view.GrayFrameLayout;
import com.renrofen.ScopedCache;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.ExitActivity;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.SubNavActivity;
import tv.newtv.cboxtv.focus.ThemeSwitcher;
import tv.newtv.cboxtv.views.AlertPopupWindow;
import tv.newtv.cboxtv.views.TipsAdPopupWindow;
import tv.newtv.plugin.mainpage.R;

/**
 * activity 基类
 */

public class XBaseActivity extends XBaseUpdateActivity implements ISensorData, PageInfoProvider {
    /**
     * Stage codes stored in lifeCircle by setLifeCircle; they rise in steps of 10 in lifecycle
     * order, so a larger value means a later stage.
     */
    public static final int LIFE_CIRCLE_ONCREATE = 10;
    public static final int LIFE_CIRCLE_ONSTART = 20;
    public static final int LIFE_CIRCLE_ONRESUME = 30;
    public static final int LIFE_CIRCLE_ONPAUSE = 40;
    public static final int LIFE_CIRCLE_ONSTOP = 50;
    public static final int LIFE_CIRCLE_ONDESTROY = 60;

    private static final String TAG = "XBaseActivity";

    /**
     * Read from the optional "action_ad_entry" intent extra in onCreate; it stays false when the
     * extra is absent.
     */
    protected boolean isADEntry = false;

    /**
     * 当前页面是否处于前台。
     */
    protected boolean FrontStage = false;

    protected String templateZT = "";

    /**
     * Set by startDreamService; onStop checks it to finish this activity once the external dream
     * page has been started.
     */
    protected boolean goToKanBan = false;

    /**
     * Both flags come from the "action_from" extra in onCreate. fromOuter makes interruptKeyEvent
     * swallow every back key, and outerJumper gates the back-to-main redirects and the finish in
     * onStop.
     */
    protected boolean fromOuter = false;
    protected boolean outerJumper = false;

    private Long topicKey = 0l;
    private String beforeData = "";
    /**
     * Holds the latest LIFE_CIRCLE_* value. It stays 0 until onCreate runs.
     */
    protected int lifeCircle = 0;

    /**
     * Observers added through lifeCycle(). The list only exists between onCreate and onDestroy, so
     * registering outside that window fails on a null list.
     */
    private List<ILifeCycle> lifeCycleList;
    private String sensorToken;

    /**
     * mHits is a sliding window of the uptimes of the last COUNTS menu presses. clickFeedback
     * fires when the oldest and newest of them are at most DURATION ms apart.
     */
    static final int COUNTS = 5;//点击次数
    static final long DURATION = 3000;//规定有效时间
    long[] mHits = new long[COUNTS];

    protected AlertPopupWindow alertPopupWindow;
    protected TipsAdPopupWindow tipsAdPopupWindow;
    private int unitForUpdate;
    private int countForUpdate;
    private String currentData;
    private Dialog dialog;

    /**
     * 是当前系统升级后的第一次显示
     */
    private static boolean isFirstShow;

    /**
     * Default hooks for subclasses. Each returns a fixed answer or does nothing until overridden.
     */
    protected Boolean isMain() {
        return false;
    }

    protected void setUpLayoutRes() {
    }

    /**
     * 创建加载页面，当需要自定义加载页面时，重写此方法返回是否完成创建
     * @return 返回true时，不显示缺省加载页面， false则显示缺省加载页面
     */
    protected boolean createLoadingUI() {
        return false;
    }

    public void checkNeedShake(ViewGroup rootView, KeyEvent event) {

    }

    /**
     * 是否需要全局设置背景,此处作为基类只作为判断是否需要设置全局背景
     *
     * @return
     */
    private boolean checkSetUpRemoteBackGround() {
        // Logs at error level on every call, and getRemoteBackGround calls it twice.
        Logger2.TvLogHelper.error("bgcheck", "this.getClass().getName():" + this.getClass().getName());
        // Matches by instanceof, so subclasses of these types qualify. The collection detail
        // screen is matched by exact class name, so its subclasses do not.
        return
                this instanceof MainActivity
                        || this instanceof SubNavActivity
                        || this instanceof SearchActivity
                        || this instanceof PlaySettingActivity
                        || this instanceof VersionUpdateOneActivity
                        || this instanceof VersionUpdateTwoActivity
                        || this instanceof SoftWareInfoActivity
                        || this.getClass().getName().equals("com.renrofen.user.v2.CollectionDetailActivity")
                        || this instanceof UserCenterActivity
                        || this instanceof AbstractDetailPageActivity
                        || this instanceof BuildFilterActivity;

    }

    /**
     * Set by setUpBackground(); the idle handler in getRemoteBackGround then leaves the decor view
     * background alone.
     */
    private boolean setUpBackground = false;

    protected void setUpBackground() {
        Logger2.TvLogHelper.debug(TAG, "setUpBackground");
        setUpBackground = true;
    }

    /**
     * 需要时，由基类在主线程空闲时设置全局背景
     */
    public void getRemoteBackGround() {
        // Nothing is queued unless checkSetUpRemoteBackGround accepts this activity type.
        Logger2.TvLogHelper.debug(TAG, "getRemoteBackGround checkSetUpRemoteBackGround=" + checkSetUpRemoteBackGround());
        if (!checkSetUpRemoteBackGround()) {
            return;
        }
        // Runs once, when the main thread's queue next goes idle, because the handler returns
        // false. dispatchOnCreateComplete calls this before onCreateComplete, so a
        // setUpBackground() call made in onCreateComplete still stops the global drawable from
        // being applied.
        Looper.myQueue().addIdleHandler(() -> {
            Logger2.TvLogHelper.debug(TAG, "getRemoteBackGround addIdleHandler  " +
                    " setUpBackground=   " + setUpBackground + "   " +
                    " getGlobalBackgroundDrawable=null  " + (BootGuide.getGlobalBackgroundDrawable() == null));
            if (BootGuide.getGlobalBackgroundDrawable() != null) {
                if (!setUpBackground && getWindow() != null && getWindow().getDecorView() != null) {
                    getWindow().getDecorView().setBackground(BootGuide.getGlobalBackgroundDrawable());
                }
            }
            return false;
        });
    }

    @Override
    public Resources getResources() {
        // Every resource lookup goes through DensityUtils with a base width of 1920, so dimensions
        // resolved here use the adapted Resources rather than the raw ones.
        return DensityUtils.getAdaptedResources(getApplicationContext(), super.getResources(), 1920);
    }

    @Override
    @NotNull
    public String getSensorKey() {
        // The token is the creation time in milliseconds, set at the start of onCreate; before
        // that it is null.
        return sensorToken;
    }

    @Override
    @androidx.annotation.Nullable
    public String getCurrentPage() {
        // Default page type that onResume writes as "currentPageType" into the sensor target.
        return Constant.ACTIVITY_PAGE_MAIN_VIEW;
    }

    @Override
    @androidx.annotation.Nullable
    public String getPageId() {
        return null;
    }

    @Override
    @androidx.annotation.Nullable
    public String getPageName() {
        return null;
    }

    public boolean hasAnnotation(Class cls) {
        // Reflection only sees annotations with runtime retention, and getAnnotation also returns
        // inherited ones marked @Inherited.
        return this.getClass().getAnnotation(cls) != null;
    }

    /**
     * 是否需要弹出第三方页面
     *
     * @return
     */
    private boolean hasPopoupAD() {
        // True when the concrete activity class carries @PopupAD.
        return hasAnnotation(PopupAD.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The token is set before beginSensorTrack so that getSensorKey already has a value while
        // tracking starts.
        sensorToken = String.valueOf(System.currentTimeMillis());
        SensorDataSdk.beginSensorTrack(this);
        // Every subclass is forced into landscape, whatever the manifest requests.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Dropping the support library's saved fragment state means super.onCreate recreates no
        // fragments after process death, so subclasses build their fragments again.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("android:support:fragments")) {
            savedInstanceState.remove("android:support:fragments");
        }
        // The theme is applied before super.onCreate so that it takes effect before any view is
        // created.
        if (needSetTheme()) {
            ThemeSwitcher.applyTheme(this, R.style.AppContentTheme, R.style.AppContentNotAnimationTheme);
        }
        super.onCreate(savedInstanceState);
        setUpLayoutRes();
        setLifeCircle(LIFE_CIRCLE_ONCREATE);
        // A translucent pixel format lets window content blend with what lies behind it.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        lifeCycleList = new ArrayList<>();
        ActivityStacks.get().onCreate(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as false, so fromOuter and outerJumper both start false.
            fromOuter = intent.getBooleanExtra("action_from", false);
            outerJumper = fromOuter;
            if (intent.hasExtra("action_ad_entry")) {
                isADEntry = getIntent().getBooleanExtra("action_ad_entry", false);
            }
        }

        // With needWaitBootGuide true and BootGuide not ready, setup is deferred. A custom loading
        // UI wins when createLoadingUI returns true; otherwise the default loader is posted only
        // if LoadingSwitch is enabled. The listener later runs dispatchOnCreateComplete with the
        // same saved state.
        if (needWaitBootGuide()) {
            if (BootGuide.isReady()) {
                dispatchOnCreateComplete(savedInstanceState);
            } else {
                if (!createLoadingUI() && LoadingSwitch.getInstance().isEnabled()) {
                    MainThreadPoster.getInstance().post(this::createDefaultLoadingUI);
                }
                // The listener is kept in a field so onDestroy can unregister it if BootGuide
                // never became ready.
                this.mBootGuideListener = () -> onBootGuideReady(savedInstanceState);
                BootGuide.addBootGuideListener(mBootGuideListener);
            }
        } else {
            dispatchOnCreateComplete(savedInstanceState);
        }
        // Runs on every creation path, including the deferred one, straight after the branch
        // above.
        GrayFrameLayout.setUp(getWindow().getDecorView());

    }

    /**
     * Non-null only while onCreate is waiting for BootGuide, until onDestroy clears it.
     */
    private BootGuildListener mBootGuideListener;

    private void createDefaultLoadingUI() {
        // The loader is attached to the android.R.id.content container, and
        // dispatchOnCreateComplete removes it from there.
        LoadingGenerator.showLoading((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private void createNoConnectUI() {
        LoadingGenerator.showTextLoading((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), "当前网络不可用，请设置网络");
    }

    private void onBootGuideReady(Bundle savedInstanceState) {
        dispatchOnCreateComplete(savedInstanceState);
    }

    private void dispatchOnCreateComplete(@Nullable Bundle savedInstanceState) {
        // The BootGuide callback can arrive after the activity is gone; on a destroyed activity
        // the loader, background and onCreateComplete are all skipped.
        if (getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            LoadingGenerator.finishLoading((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
            getRemoteBackGround();
            onCreateComplete(savedInstanceState);
        }
    }

    protected boolean usePreloadProgress() {
        return true;
    }

    protected boolean needSetTheme() {
        return true;
    }

    /**
     * 是否需要等待 BootGuide 加载完成再继续进行
     *
     * @return boolean
     */
    protected boolean needWaitBootGuide() {
        return true;
    }

    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
    }

    protected boolean canInvokePageExposure() {
        return false;
    }

    @Nullable
    protected PageExposureEvent createPageExposure(ISensorTarget target) {
        return null;
    }

    /**
     * 判断是否是在前台。
     *
     * @return
     */
    public boolean isFrontStage() {
        return FrontStage;
    }

    /**
     * Despite the parameter name, it stores any LIFE_CIRCLE_* stage.
     */
    private void setLifeCircle(int onCreate) {
        lifeCircle = onCreate;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // && binds tighter than ||, so in full-screen mode non-system keys are consumed without
        // reaching super. Any other key falls through to the default handling.
        return  isFullScreen() && KeyEventUtils.isNotSystemKey(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 检查是否在规定时间内点击了规定次数的菜单键，是则打开问题反馈页面
     */
    private boolean clickFeedback() {

        // The switch is read as JSON whose "APP" field must equal "1". Unparsable text returns
        // false before the press is counted, so the window does not move while the feature is off.
        String text = BootGuide.getBaseUrl("SWITCH_PROBLEM_FEEDBACK");
        Logger2.TvLogHelper.debug(TAG, "init: " + text);
        boolean feedbackEnable = false;
        try {
            JSONObject jsonObject = new JSONObject(text);
            feedbackEnable = TextUtils.equals(jsonObject.optString("APP"), "1");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if (!feedbackEnable) {
            return false;
        }

        Logger2.TvLogHelper.debug(TAG, "clickFeedback: start click menu ......");

        // Shifts the window left by one slot and puts the newest uptime last. With presses at 0,
        // 500, 1000, 1500 and 2000 ms the span is 2000 ≤ 3000, so it fires. The array is not
        // cleared afterwards, so a sixth press within 3000 ms of the second fires again.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);

        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[mHits.length - 1] - mHits[0] <= DURATION) {
            Intent intent = new Intent();
            String weexUrl = BootGuide.getBaseUrl("Help_FeedBack_WEEX_2022");
            boolean enable = SystemUtils.isWeexDisabled();
            Logger2.TvLogHelper.debug(TAG, "disableWeex = " + enable + " weexUri = " + weexUrl);
            // When weex is enabled and a weex URL is configured, only a toast is shown. Otherwise
            // the H5 feedback URL opens in SpecialActivity. Either way the press sequence counts
            // as handled.
            if (!enable && !TextUtils.isEmpty(weexUrl)) {
                ToastUtil.createToastFromRes(this, R.string.not_support_offline_type, Toast.LENGTH_LONG).show();
            } else {
                Logger2.TvLogHelper.debug(TAG, "ACTION_URI = " + BootGuide.getBaseUrl("Help_FeedBack_H5_2022") + "?pageEntry=应用快捷键");
                intent.setClass(this, SpecialActivity.class);
                intent.putExtra("IS_H5", true);
                intent.putExtra("action_uri", BootGuide.getBaseUrl("Help_FeedBack_H5_2022") + "?pageEntry=应用快捷键");
                startActivity(intent);
            }
            return true;
        }

        return false;
    }

    /**
     * 全屏播放
     *
     * @return true : 全屏播放态
     * false : 非全屏播放态
     */
    public boolean isFullScreen() {
        return false;
    }

    public boolean needAutoShowLogin() {
        return false;
    }

    public boolean isMemberCenter() {
        return false;
    }

    public boolean isSpecial() {
        return false;
    }

    public boolean isDZPay() {
        return false;
    }

    /**
     * 检查按键是不是按下了返回按键
     *
     * @param event
     * @return true : 是返回按键，需要拦截
     * false : 不是返回按键
     */
    public boolean isBackPressed(KeyEvent event) {
        // Back detection goes through the configurable key mapper, not a raw key code comparison.
        return SystemConfig.getKeyMapperInstance().isBackKeyEvent(event);
    }

    /**
     * 判断外部进入是不是需要拦截返回按键，并跳转到首页
     *
     * @param event
     * @return true：需要拦截事件
     */
    protected boolean interruptBackPress(KeyEvent event) {
        // Acts only on the ACTION_UP of a back key in an activity launched from outside. A
        // launcher-specific case can start the dream page first; otherwise, with back-to-main
        // enabled, the main activity starts and the event is consumed.
        if (outerJumper && isBackPressed(event) && event.getAction() == KeyEvent.ACTION_UP) {
            //如果是新意梦之队，加判断
            if (!TextUtils.isEmpty(Constant.mFromClassName) &&
                    Constant.mFromClassName.startsWith("com.huawei.homevision.phototable")) {
                // The dream page starts when the source class name ends with "newsdream" and this
                // page uses template "special_012", or when the exit screen is on top. If neither
                // holds, control falls through to the back-to-main check.
                if ((Constant.mFromClassName.endsWith("newsdream") && "special_012".equals(templateZT)) || (ActivityStacks.get().getCurrentActivity() instanceof ExitActivity)) {
                    startDreamService();
                    return true;
                }
            }
            if (VersionUtils.isBackToMainEnabled()) {
                ActivityStacks.get().startMainActivity();
                return true;
            }
        }
        return false;
    }

    public interface IKeyEventHandle {
        boolean interrupt(KeyEvent event);
    }

    /**
     * 通过处理KeyCode拦截遥控返回键，启动首页
     *
     * @param event
     * @param iKeyEventHandle
     * @return
     */
    protected boolean interruptBackPressWithHandle(KeyEvent event, IKeyEventHandle iKeyEventHandle) {
        // Unlike interruptBackPress, this ignores the key action, so the handler sees both down
        // and up events. The redirect happens only when the handler returns true and back-to-main
        // is enabled.
        if (outerJumper && isBackPressed(event)) {
            boolean isInterrupt = iKeyEventHandle.interrupt(event);
            if (isInterrupt && VersionUtils.isBackToMainEnabled()) {
                ActivityStacks.get().startMainActivity();
                return true;
            }

        }
        return false;
    }

    /**
     * 判断事件是否需要拦截
     *
     * @param event
     * @return true ：需要拦截
     * false : 不需要拦截
     */
    protected boolean interruptKeyEvent(KeyEvent event) {
        // For external launches every back key is swallowed here, before any menu-key logic.
        if (fromOuter && isBackPressed(event)) {
            return true;
        }
        if (!SystemConfig.getCenter().isMenuKeyDisabled()) {
            int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
            Logger2.TvLogHelper.debug(TAG, "interruptKeyEvent: full =  " + isFullScreen());
            // Menu presses feed clickFeedback only on ACTION_DOWN and only outside full screen.
            // Unless feedback fires, the result falls back to whether the activity is full screen.
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && keyCode == KeyEvent.KEYCODE_MENU && !isFullScreen()) {
                if (clickFeedback()) {
                    return true;
                }
            }
        }

        return isFullScreen() ;
    }

    /**
     * 启动新意梦之队
     */
    private void startDreamService() {
        // Sets goToKanBan before launching, so the onStop that follows can finish this activity.
        goToKanBan = true;
        Logger2.TvLogHelper.info(TAG, "startDreamService : ");
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("phototable://homevision.huawei.com/start_news_dream"));
        // NEW_TASK starts the external view in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * dispatch all key event
     *
     * @param event
     * @return
     */
    protected boolean processKeyEvent(KeyEvent event) {
        return false;
    }


    protected String[] getNeedPlugins() {
        return new String[0];
    }

    protected String[] getSyncPreloadPlugins() {
        return new String[0];
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the decor background drops the reference to the shared global drawable set in
        // getRemoteBackGround.
        getWindow().getDecorView().setBackground(null);
        if (mBootGuideListener != null) {
            BootGuide.removeBootGuideListener(mBootGuideListener);
            mBootGuideListener = null;
        }
        SensorDataSdk.endSensorTrack(this);
        setLifeCircle(LIFE_CIRCLE_ONDESTROY);
        ActivityStacks.get().onDestroy(this);
        // Observers get onActivityDestroy before the list is cleared and dropped, so lifeCycle()
        // cannot be used afterwards.
        for (ILifeCycle iLifeCycle : lifeCycleList) {
            iLifeCycle.onActivityDestroy();
        }
        if (lifeCycleList != null) {
            lifeCycleList.clear();
        }
        lifeCycleList = null;
        Logger2.TvLogHelper.error(TAG, "onDestroy: activity length = " + ActivityStacks.get().getActivityLength());
        Logger2.TvLogHelper.error(TAG, "onDestroy: activity current = " + ActivityStacks.get().getCurrentActivity());
        // When only one activity remains and it is the main activity, the topic and
        // special-subject public sensor values are reset to empty strings, so later events do not
        // carry the context of the closed page.
        if (ActivityStacks.get().getActivityLength() == 1
                && ActivityStacks.get().isMainActivity(ActivityStacks.get().getCurrentActivity())) {
            Logger2.TvLogHelper.error("devtrace", "XBaseActivity: onDestroy:  SensorCommonMap.getInstance().setMapKey(specialSubjectID==null)");
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
                    if (sensorTarget != null) {
                        sensorTarget.setPubValue(
                                new SensorDataSdk.PubData("topicID", ""),
                                new SensorDataSdk.PubData("topicName", ""),
                                new SensorDataSdk.PubData("topicPosition", ""),
                                new SensorDataSdk.PubData("recommendPosition", ""),
                                new SensorDataSdk.PubData("masterplateid", ""),
                                new SensorDataSdk.PubData("specialSubjectID", ""),
                                new SensorDataSdk.PubData("specialSubjectName", "")
                        );
                    }

        }
        Logger2.TvLogHelper.error("devtrace", "onDestroy: getActivityLength=" + ActivityStacks.get().getActivityLength());
        // dismiss is wrapped because the dialog's window may already be detached by now.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog = null;
        }
        ScopedCache.releaseContext(this);
        PlayHistoryHintManager.getInstance(this).destroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setLifeCircle(LIFE_CIRCLE_ONSTART);
        ActivityStacks.get().onStart(this);

    }

    @Override
    protected void onResume() {
        // Observers and the player are prepared before super.onResume, so they run ahead of any
        // onResume work in subclasses that call super first.
        setLifeCircle(LIFE_CIRCLE_ONRESUME);
        ActivityStacks.get().onResume(this);
        for (ILifeCycle iLifeCycle : lifeCycleList) {
            iLifeCycle.onActivityResume();
        }
        if (hasPlayer()) {
            prepareMediaPlayer();
        }
        super.onResume();
        // Each resume writes the page type into the sensor target and logs the current page.
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
        if (sensorTarget != null) {
            sensorTarget.putValue("currentPageType", getCurrentPage());
            SensorUtilsKt.logCurrentPage(sensorTarget);
        }
        FrontStage = true;
        if (LoginUtil.getHalfScreenCashier()!=null){
            LoginUtil.getHalfScreenCashier().onResume();
        }
        // A page exposure event is sent only when the subclass opts in and returns a non-null
        // event for the current sensor target.
        if (canInvokePageExposure()) {
            ISensorTarget sensorTarget1 = SensorDataSdk.getSensorTarget(this);
            if (sensorTarget1 != null) {
                PageExposureEvent event = createPageExposure(sensorTarget1);
                if (event != null) {
                    event.track(this);
                }
            }

        }

        // The popups are created at most once per activity instance, on the first resume of a
        // qualifying type.
        if (hasTipsAd() && tipsAdPopupWindow == null) {
            tipsAdPopupWindow = new TipsAdPopupWindow(this);
        }
        if(hasMarketing() && alertPopupWindow == null){
            alertPopupWindow = new AlertPopupWindow(this);
        }

    }

    protected boolean hasTipsAd(){
        // Types that get a tips ad popup; matching uses instanceof, so subclasses count.
        return this instanceof MainActivity ||
                this instanceof ProgrameSeriesAndVarietyDetailActivity ||
                this instanceof TencentActivity ||
                this instanceof ProgramCollectionV2Activity;
    }

    protected boolean hasMarketing(){
        // Three screens are matched by exact class name, so their subclasses are not included.
        return this instanceof MainActivity
                || this instanceof ProgrameSeriesAndVarietyDetailActivity
                || this instanceof ColumnPageActivity
                || this instanceof RaceActivity
                || this instanceof TencentActivity
                || this instanceof ProgramCollectionV2Activity
                || this instanceof UserCenterActivity
                || this.getClass().getName().equals("com.renrofen.user.v2.MemberCenterActivity")
                || this.getClass().getName().equals("com.renrofen.user.DZPayActivity")
                || this.getClass().getName().equals("com.renrofen.plugin.details.RaceScheduleActivity")
        ;
    }

    @Override
    protected void onPause() {
        super.onPause();
        setLifeCircle(LIFE_CIRCLE_ONPAUSE);
        ActivityStacks.get().onPause(this);
        for (ILifeCycle iLifeCycle : lifeCycleList) {
            iLifeCycle.onActivityPause();
        }
        if (LoginUtil.getHalfScreenCashier()!=null){
            LoginUtil.getHalfScreenCashier().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Observers get onActivityStop after super.onStop, the reverse of onResume, where they run
        // before super.
        setLifeCircle(LIFE_CIRCLE_ONSTOP);
        for (ILifeCycle iLifeCycle : lifeCycleList) {
            iLifeCycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        // Marks the page as no longer in the foreground, which isFrontStage reports.
        FrontStage = false;
        if (LoginUtil.getHalfScreenCashier()!=null){
            LoginUtil.getHalfScreenCashier().onStop();
        }

        // Pairs with startDreamService: after an external launch from the same source and
        // template, once the dream page is shown, the source name is cleared and this activity
        // finishes instead of staying in the back stack.
        if (outerJumper &&
                goToKanBan &&
                !TextUtils.isEmpty(Constant.mFromClassName) &&
                Constant.mFromClassName.startsWith("com.huawei.homevision.phototable")) {
            if (Constant.mFromClassName.endsWith("newsdream") && "special_012".equals(templateZT)) {
                Constant.mFromClassName = "";
                finish();
            }


        }


    }

    public void lifeCycle(ILifeCycle lifeCycle) {
        // Valid only after onCreate and before onDestroy, while lifeCycleList exists.
        this.lifeCycleList.add(lifeCycle);
    }


    public void prepareMediaPlayer() {
    }

    public boolean hasPlayer() {
        return false;
    }

    /**
     * Clears the field after dismissing, so showDialogTip always builds a new dialog.
     */
    protected void dialogDimmiss(){
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 判断当前activity 是否是 全屏activity
     *
     * @return
     */
    public boolean isFullScreenActivity() {
        return false;
    }

    protected interface LoadCallback {
        void onPreLoad();

        void onComplete();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private boolean isDetailActivity() {
        return isDetail();
    }

    protected boolean isDetail() {
        return false;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 2457 finishes every tracked activity and then kills this
        // process.
        if (requestCode == 2457 && resultCode == Activity.RESULT_OK) {
            ActivityStacks.get().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after inflation so the debug helper sees the finished view tree.
        DebugUtils.showDebugPath(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Shows a full-screen, non-cancelable dialog with the code and a support message; any earlier
     * dialog is dismissed first. If isExit is true, the button also exits the app and records the
     * exit status.
     */
    public void showDialogTip(String code, boolean isExit, int style) {
        if (isFinishing()) {
            return;
        }
        dialogDimmiss();
        dialog = new Dialog(this, style);
        dialog.setCancelable(false);

        // Built-in contact defaults are replaced by the phone and QQ fields of the ABOUT_US_CONFIG
        // JSON, field by field, when those are non-empty.
        String mCustomInfo = BootGuide.getBaseUrl("ABOUT_US_CONFIG");
        String mQQ = "100000000";
        String mTel = "4000000000";
        if (!TextUtils.isEmpty(mCustomInfo)) {
            AboutUsConfig config = JsonUtil.fromJson(mCustomInfo, AboutUsConfig.class);
            if (config != null) {
                if (!TextUtils.isEmpty(config.getPhone())) {
                    mTel = config.getPhone();
                }
                if (!TextUtils.isEmpty(config.getQq())) {
                    mQQ = config.getQq();
                }
            }
        }
        String desc = "应用版本号:" + VersionUtils.getVersionName(this) + "\n"
                + "MAC地址:" + SystemUtils.getDeviceId(this) + "\n"
                + "如有疑问请联系客服QQ : " + mQQ
                + " 或拨打客服电话 : " + mTel
                + "\n微信客服：关注【示例频道】公众号，即可联系人工客服（服务时间：9：00-21：00）";

        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_new_dialog_view, null, false);
        dialog.setContentView(dialogView);
        TextView errorCodeView = dialogView.findViewById(R.id.id_dialog_error_code);
        TextView msgView = dialogView.findViewById(R.id.id_dialog_msg);
        Button btn = dialogView.findViewById(R.id.id_dialog_btn);
        errorCodeView.setText(code);
        msgView.setText(desc);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (isExit) {
                    ActivityStacks.get().ExitApp(XBaseActivity.this);
                    LoginSpUtil.setExitAppStatus(true);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            // Sizes the dialog window to the full screen dimensions reported by ScreenUtils2.
            attr.width = ScreenUtils2.getScreenWidth();
            attr.height = ScreenUtils2.getScreenHeight();
            window.setAttributes(attr);
        }

        // Checked again because the activity may have started finishing while the dialog was being
        // built.
        if (!(this).isFinishing()) {
            dialog.show();
        }
    }
}
