/*
 * Hosts the main navigation screen and hands fragment management, page switching and most key
 * handling to a MainNavManager created in initViewMap and released in releaseResources. Keys go
 * first to any AI21 player container registered for this activity, then to the nav manager, then
 * to the base activity, while an existing reservation popup takes over back and menu keys. The
 * reservation popup is gated on the full-screen ad: startShow, endShow and onFinish update the ad
 * flags, and showPendingPopupIfReady posts the popup three seconds later only when no ad is
 * showing and the ad request has finished. onPause clears those flags, so each visible session
 * waits for a fresh ad result.
 */
package tv.newtv.cboxtv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.DisplayNameProvider;
import com.renrofen.MainThreadPoster;
import com.renrofen.libs.Constant;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player2.NoOpPlayerControl;
import com.renrofen.plugin.details.update.UpdateDialogPageConfigManager;
import com.renrofen.plugin.usercenter.BaseUserCenterFragment;
import com.renrofen.reservation.ui.main.ReservationPopWindow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;

import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.cboxtv.views.BullyingAdHelper;
import tv.newtv.cboxtv.views.BullyingScreenAdPopupWindow;
import tv.newtv.cboxtv.views.ai21.Ai21ContainerRegistry;
import tv.newtv.cboxtv.views.ai21.Ai21PlayerContainer;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class MainActivity extends BaseNavActivity implements DisplayNameProvider, BullyingScreenAdPopupWindow.ShowCallback,
        BullyingScreenAdPopupWindow.AdResultListener {

    static {
        // TAG is assigned without a declaration here, so this sets the inherited static field used
        // as the log tag.
        TAG = "MainActivity";
    }

    @Nullable
    private MainNavManager mainNavManager = null;
    private boolean adShowing;//是否有广告正在展示
    private boolean adRequestFinished;//广告请求结束
    private boolean popupShown;//是否显示过预约弹窗
    private MessageQueue.IdleHandler idleHandler;
    /**
     * Stays true until the window first gains focus while menuBar exists; see
     * onWindowFocusChanged.
     */
    private boolean firstFocusPending = true;
    /**
     * Non-null while a reservation popup is current; it then decides back and menu key handling.
     */
    private ReservationPopWindow reservationPopWindow;

    @Override
    public Fragment getCurrentFragment() {
        if (null != mainNavManager) {
            return mainNavManager.getCurrentFragment();
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    void initViewMap(HashMap<String, View> map) {
        mainNavManager = new MainNavManager();
        mainNavManager.setActionIntent(launchAction, launchParams);
        // The returned start time is kept so releaseResources can pass it back to unInit.
        startTime = mainNavManager.init(this, getSupportFragmentManager(), map);
        mainNavManager.setOnMenuLoadingListener(this);
        couponEnabled = true;
        // Registered as a lifecycle observer so the nav manager receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(mainNavManager);
    }

    @Override
    public boolean handleMenuKey(KeyEvent keyEvent) {

        //优先拦截预约弹窗回退键事件
        if (reservationPopWindow != null) {
            // When a popup exists its answer is final, even false, and the key is not checked
            // anywhere else here.
            return reservationPopWindow.interruptBackKeyEvent(keyEvent);
        }
        return false;
    }

    @Override
    void onPageReady() {
    }

    @Override
    boolean dispatchKeyEventDirectly(KeyEvent event) {
        if (reservationPopWindow != null) {
            return reservationPopWindow.interruptBackKeyEvent(event);
        }
        // Calling super here skips this class's dispatchKeyEvent override, so neither the AI21
        // container nor the nav manager sees the event.
        return super.dispatchKeyEvent(event);
    }

    @Override
    boolean shouldFinishOnExit() {
        // Without a nav manager the exit always finishes; otherwise it finishes only when the
        // default page is current.
        return (mainNavManager == null) || mainNavManager.isDefaultIndex();
    }

    @Override
    boolean isMenuExitPending() {
        return true;
    }

    @Override
    boolean isNavEmpty() {
        // Reports false, not empty, when the nav manager has not been created yet.
        return mainNavManager != null && mainNavManager.navIsEmpty();
    }

    @Override
    void onNavDefault() {
        if (mainNavManager != null) {
            mainNavManager.requestToDefaultPage();
        }
    }

    @Override
    void onNavMy() {
        if (mainNavManager != null) {
            mainNavManager.requestToMyPage();
        }
    }

    @Override
    protected Boolean allowShowUpdateDialog() {
        return UpdateDialogPageConfigManager.INSTANCE.canShowUpdateDialog("panel");
    }

    @Override
    void releaseResources() {
        if (mainNavManager != null) {
            mainNavManager.unInit(this, startTime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class setup falls inside the measured
        // span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The AI21 tab's container follows the home's focus (shows or hides its channel list).
        Ai21PlayerContainer ai21Container = Ai21ContainerRegistry.INSTANCE.getAi21Container(this);
        if (ai21Container != null) {
            // The container only observes the event; nothing it does stops the event from reaching
            // the nav manager.
            ai21Container.onMainKeyEvent(event);
        }
        // A key consumed by the nav manager stops here and never reaches the base activity.
        if (mainNavManager != null && mainNavManager.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void startShow() {//播放广告
        // Marks an ad on screen so showPendingPopupIfReady holds off, and drops any reservation
        // popup so it cannot sit over the ad.
        adShowing = true;
        TvLogHelper.debug(TAG, "霸屏广告 startShow......");
        if (reservationPopWindow != null) {
            reservationPopWindow.dismiss();
            reservationPopWindow = null;
        }
    }

    @Override
    public void endShow() {
        adShowing = false;
        TvLogHelper.debug(TAG, "霸屏广告 endShow......");
        // The ad has closed, so a waiting popup may now be posted, provided the ad request has
        // also finished.
        showPendingPopupIfReady();
    }

    @Override
    public void onFinish() {
        // Completion of the ad request is the second condition: onFinish with no ad showing posts
        // the popup, while onFinish during an ad leaves the posting to endShow.
        adRequestFinished = true;
        TvLogHelper.debug(TAG, "霸屏广告请求结束啦 onFinish......");
        showPendingPopupIfReady();
    }

    @Override
    public void onInterrupt() {//广告中断
        BullyingAdHelper.dismissAd(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        // Both listeners are added here and removed in onDestroy, so registration and removal stay
        // paired.
        BullyingScreenAdPopupWindow.addCallBack(this);
        BullyingScreenAdPopupWindow.addAdResultCallBack(this);
        // Sensors analytics may flush over any network type, and pending events are sent right
        // away.
        SensorsDataAPI.sharedInstance().setFlushNetworkPolicy(SensorsDataAPI.NetworkType.TYPE_ALL);
        SensorsDataAPI.sharedInstance().flush();
    }

    private long startTime2 = System.currentTimeMillis();


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        // Touches are consumed whenever the player control asks to intercept them for this
        // activity.
        if (NoOpPlayerControl.getInstance().shouldInterceptTouch(this)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Resuming retries the popup, but after a pause adRequestFinished is false, so the popup
        // appears only after a later onFinish.
        showPendingPopupIfReady();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing both flags makes the popup eligible again in the next session and ties it to a
        // new ad result.
        popupShown = false;
        adRequestFinished = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Looper.myQueue().removeIdleHandler(idleHandler);
        BullyingScreenAdPopupWindow.removeCallBack(this);
        BullyingScreenAdPopupWindow.removeAdResultCallBack(this);
        reservationPopWindow = null;
    }

    private void showReservationPopup() {
        TvLogHelper.debug(TAG, "开始显示预约弹窗");
        // popupShown limits the popup to one per session because onPause clears it.
        if (popupShown) {
            TvLogHelper.debug(TAG, "已经显示过弹窗了");
            return;
        }
        // A marketing popup that is showing or still loading takes precedence; popupShown stays
        // false, so a later call can still try.
        if (alertPopupWindow != null && alertPopupWindow.isShowingOrLoading()) {
            TvLogHelper.debug("AlertPopupWindow", "营销弹窗正在显示或者没有请求完成");
            return;
        }
        // Set before the window is created, so a second delayed post that arrives later returns
        // early.
        popupShown = true;
        if (reservationPopWindow != null) {
            // Any earlier window is dismissed first so only one reservation popup exists.
            reservationPopWindow.dismiss();
            reservationPopWindow = null;
        }
        reservationPopWindow = new ReservationPopWindow(this, null);
        reservationPopWindow.show();
    }

    private void showPendingPopupIfReady() {
        // All three must hold: the full-screen ad window's static showed flag is false, no ad is
        // showing now, and the request has finished. Each qualifying call posts its own task, and
        // popupShown stops the duplicates.
        if (!BullyingScreenAdPopupWindow.showed && !adShowing && adRequestFinished) {
            // After the three-second delay on the main thread, showReservationPopup checks its own
            // conditions again.
            MainThreadPoster.getInstance().postDelayed(() ->
                    showReservationPopup(), 3000L);
        } else {
            TvLogHelper.debug(TAG, "霸屏广告正在显示或者没有请求完成");
        }
    }

    @Override
    @NonNull
    public String getDisplayName(@org.jetbrains.annotations.Nullable Object obj) {
        // The same fixed display name is returned whatever object is passed.
        return "推荐位播放器";
    }

    @Override
    @Nullable
    public Context getControllerContext() {
        return this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (menuBar != null) {
            // The menu bar gets focus only on the first window focus gain; if menuBar is still
            // null the flag stays set and a later gain tries again.
            if (hasFocus && firstFocusPending) {
                menuBar.requestFocus();
                firstFocusPending = false;
            }
        }
    }

    @Nullable
    @Override
    public String getCurrentPage() {
        Fragment current = getCurrentFragment();
        // The user-center fragment maps to the mine page; any other fragment, or none, maps to the
        // main view.
        if (current instanceof BaseUserCenterFragment) {
            return Constant.ACTIVITY_PAGE_MINE;
        }
        return Constant.ACTIVITY_PAGE_MAIN_VIEW;
    }
}
