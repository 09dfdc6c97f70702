/*
 * Base for dialog-style activities that open full screen over a transparent window and are forced
 * into landscape. onCreate settles orientation and window flags before super.onCreate, then
 * creates the ILifeCycle listener list and reads launch extras. Lifecycle callbacks are forwarded
 * to ActivityStacks and to listeners registered through lifeCycle, which exist only between
 * onCreate and onDestroy. Each setContentView variant reapplies the transparent, match-parent
 * window after the content is set.
 */
package com.renrofen.libs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.ILifeCycle;
import com.renrofen.host.libary.annotation.PopupAD;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.utils.KeyEventUtils;
import com.renrofen.view.GrayFrameLayout;
import com.renrofen.sensor.SensorUtilsKt;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class XBaseDialogActivity extends XBaseActivity {

    protected boolean isADEntry = false;
    /**
     * True from the end of onResume until onStop; isFrontStage reports it.
     */
    protected boolean FrontStage = false;
    /**
     * Read from the "action_from" extra; together with a back key it makes interruptKeyEvent claim
     * the event.
     */
    protected boolean fromOuter = false;

    /**
     * Exists only from onCreate to onDestroy, so lifeCycle must be called within that span.
     */
    private List<ILifeCycle> lifeCycleList;

    private void changeParams() {
        //设置背景透明
        getWindow().getDecorView().setBackgroundColor(getBackgroundColor() != 0 ? getBackgroundColor() : 0x00000000);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Writes screenOrientation straight into Activity's private mActivityInfo via reflection and
     * returns false on any failure, so callers can fall back to setRequestedOrientation.
     */
    private boolean fixOrientation(Activity activity, int orientation) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(activity);
            o.screenOrientation = orientation;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasPopoupAD() {
        return hasAnnotation(PopupAD.class);
    }

    private boolean isDetailActivity() {
        return isDetail();
    }

    /**
     * Fetches the platform's internal Window styleable array by reflection, reads the activity's
     * themed values for it, and passes them to the hidden static
     * ActivityInfo.isTranslucentOrFloating; any reflection failure yields false, and the
     * TypedArray is recycled in every case.
     */
    private boolean isTranslucentOrFloating(Activity activity) {
        boolean result = false;
        TypedArray ta = null;
        try {
            Class<?> styleableRes = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableRes.getField("Window");
            int[] windowStyleable = (int[]) windowField.get(null);
            ta = activity.obtainStyledAttributes(windowStyleable);
            Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);
            result = (boolean) isTranslucentOrFloating.invoke(null, ta);
            isTranslucentOrFloating.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return result;
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * @param annotation 要判断的注解类名，用.class
     * @return boolean 是否已经添加了注解
     */
    @Override
    public boolean hasAnnotation(Class annotation) {
        Annotation annotation1 = this.getClass().getAnnotation(annotation);
        return annotation1 != null;
    }

    /**
     * Subclasses supply the decor background; 0 means fully transparent.
     */
    public abstract int getBackgroundColor();

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    public boolean isFrontStage() {
        return FrontStage;
    }

    @Override
    protected boolean isDetail() {
        return false;
    }

    /**
     * 是否满屏类型页面
     */
    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * 是否是全屏的独立Activity
     */
    @Override
    public boolean isFullScreenActivity() {
        return false;
    }


    @Override
    public void lifeCycle(ILifeCycle iLifeCycle) {
        lifeCycleList.add(iLifeCycle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2457 returning RESULT_OK finishes every activity tracked by ActivityStacks
        // and then kills this process.
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            ActivityStacks.get().finishAllActivity();
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Only on API 26 exactly, a translucent or floating window has its orientation reset to
        // unspecified instead of being forced to landscape.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            boolean result = fixOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (!result) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && !fixOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Window format, no-title feature and fullscreen flag are set before super.onCreate,
        // because requestFeature must precede any content being added.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        // Created only after super.onCreate, so listeners can register once subclass setup runs.
        lifeCycleList = new ArrayList<>();
        ActivityStacks.get().onCreate(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra is read only when present; otherwise the fields keep their false
            // defaults.
            if (intent.hasExtra("action_from")) {
                fromOuter = intent.getBooleanExtra("action_from", false);
            }
            if (intent.hasExtra("action_ad_entry")) {
                isADEntry = getIntent().getBooleanExtra("action_ad_entry", false);
            }
        }
        GrayFrameLayout.setUp(getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityStacks.get().onDestroy(this);
        // Listeners are notified after super.onDestroy and ActivityStacks, then the list is
        // cleared and dropped.
        for (ILifeCycle iLifeCycle : lifeCycleList) {
            iLifeCycle.onActivityDestroy();
        }
        if (lifeCycleList != null) {
            lifeCycleList.clear();
        }
        lifeCycleList = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Full-screen pages swallow every non-system key here; isFullScreen is false in this
        // class, so only subclasses that override it are affected.
        if (isFullScreen() && KeyEventUtils.isNotSystemKey(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ActivityStacks.get().onPause(this);
        for (ILifeCycle iLifeCycle : lifeCycleList) {
            iLifeCycle.onActivityPause();
        }
    }

    @Override
    public void prepareMediaPlayer() {
    }

    @Override
    protected void onResume() {
        // ActivityStacks and listeners hear about the resume before super.onResume; the player is
        // prepared only when hasPlayer is true, which it is not by default.
        ActivityStacks.get().onResume(this);
        for (ILifeCycle iLifeCycle : lifeCycleList) {
            iLifeCycle.onActivityResume();
        }
        if (hasPlayer()) {
            prepareMediaPlayer();
        }

        super.onResume();
        // When a sensor target exists, the page type is recorded and the current page is logged.
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            target.putValue("currentPageType", Constant.ACTIVITY_PAGE_EXIT);
            SensorUtilsKt.logCurrentPage(target);
        }

        FrontStage = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityStacks.get().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Listeners are told before ActivityStacks, and the page stops counting as front stage
        // afterwards.
        for (ILifeCycle iLifeCycle : lifeCycleList) {
            iLifeCycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        FrontStage = false;
    }

    @Override
    protected boolean processKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        changeParams();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 and later, orientation requests are dropped while the window is translucent or
        // floating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating(this)) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected boolean interruptKeyEvent(KeyEvent event) {
        // Claims the event for a back key when launched from outside, or for any key on
        // full-screen pages.
        return (fromOuter && isBackPressed(event)) || isFullScreen();
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        changeParams();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        changeParams();
    }

    @Override
    public boolean isBackPressed(KeyEvent event) {
        // Back detection uses the configured key mapper rather than comparing key codes directly.
        return SystemConfig.getKeyMapperInstance().isBackKeyEvent(event);
    }


}
