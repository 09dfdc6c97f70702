/*
 * Base full-screen landscape Activity for dialog-style screens. Every setContentView variant
 * reapplies a MATCH_PARENT window with the subclass's background color. Orientation handling
 * accounts for API 26, which rejects a fixed orientation on translucent or floating activities. On
 * that release such an activity gets its orientation written through reflection, and
 * setRequestedOrientation is skipped for translucent windows from API 26 on. Lifecycle callbacks
 * are mirrored to ActivityStacks, and a request code of 2457 with RESULT_OK ends the process.
 */
package com.renrofen.libs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.ILifeCycle;
import com.renrofen.libs.router.LogReporter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class XBaseDialogActivity extends Activity {
    /**
     * Set from the "action_ad_entry" intent extra.
     */
    protected boolean adEntry = false;
    /**
     * True from the end of onResume until onStop.
     */
    protected boolean resumed = false;
    /**
     * Set from the "action_from" extra; when true, onCreate reports "0,<versionName>".
     */
    protected boolean fromAction = false;
    private List<ILifeCycle> lifeCycles;

    @Override
    public void finish() {
        super.finish();
    }

    public abstract int getBackgroundColor();

    private void applyWindowLayout() {
        // Applied after each content change so the full-window size and the background color hold
        // for any layout.
        getWindow().getDecorView().setBackgroundColor(getBackgroundColor() != 0 ? getBackgroundColor() : Color.TRANSPARENT);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyWindowLayout();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyWindowLayout();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyWindowLayout();
    }

    // 通过反射判断窗口样式是否为透明或浮动
    private static boolean isTranslucent(Activity activity) {
        boolean isTranslucentOrFloating = false;
        TypedArray ta = null;
        try {
            // Reads the hidden Window styleable array and calls
            // ActivityInfo.isTranslucentOrFloating on the activity's theme attributes. Any
            // reflection failure leaves the result false, and the TypedArray is recycled on every
            // path.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            ta = activity.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return isTranslucentOrFloating;
    }

    // 通过反射直接修改ActivityInfo中的屏幕方向
    private static boolean forceOrientation(Activity activity, int orientation) {
        try {
            Class<Activity> cls = Activity.class;
            // Writes screenOrientation straight into Activity.mActivityInfo, bypassing
            // setRequestedOrientation and its API 26 check. It returns false when the field cannot
            // be reached, so callers fall back to setRequestedOrientation.
            Field field = cls.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = orientation;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Below API 26 the request always goes through. From 26 on it is dropped for translucent
        // or floating windows, which that release rejects with an exception.
        if (Build.VERSION.SDK_INT < 26)
            super.setRequestedOrientation(requestedOrientation);
        else if (!XBaseDialogActivity.isTranslucent(this)) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 a translucent activity gets an unspecified orientation; elsewhere landscape is
        // forced unless already requested. Both run before super.onCreate.
        if (Build.VERSION.SDK_INT == 26 && isTranslucent(this)) {
            if (!forceOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (!forceOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }

        super.onCreate(savedInstanceState);

        // requestFeature has to come before any content is set; FLAG_FULLSCREEN hides the status
        // bar.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        lifeCycles = new ArrayList<>();
        ActivityStacks.get().onCreate(this);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("action_from")) {
                fromAction = intent.getBooleanExtra("action_from", false);
                if (fromAction) {
                    try {
                        // With versionName "2.3.1" the reported string is "0,2.3.1"; trimToSize
                        // only shrinks the builder's buffer.
                        StringBuilder builder = new StringBuilder(32);
                        PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                        builder.append("0,").append(info.versionName).trimToSize();
                        LogReporter.reportLog(builder.toString());
                    } catch (PackageManager.NameNotFoundException e) {
                        com.google.a.a.a.a.a.a_2.a(e);
                    }
                }
            }
            if (intent.hasExtra("action_ad_entry")) {
                adEntry = getIntent().getBooleanExtra("action_ad_entry", false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ILifeCycle lifeCycle : lifeCycles) {
            lifeCycle.onActivityStop();
        }
        ActivityStacks.get().onStop(this);
        resumed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStacks.get().onStart(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        ActivityStacks.get().onResume(this);
        for (ILifeCycle lifeCycle : lifeCycles) {
            lifeCycle.onActivityResume();
        }
        super.onResume();
        resumed = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStacks.get().onDestroy(this);
        for (ILifeCycle lifeCycle : lifeCycles) {
            lifeCycle.onActivityDestroy();
        }
        if (lifeCycles != null)
            lifeCycles.clear();
        lifeCycles = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStacks.get().onPause(this);
        for (ILifeCycle lifeCycle : lifeCycles) {
            lifeCycle.onActivityPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2457 with RESULT_OK reports "1", finishes all tracked activities and kills
        // the process.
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
        return super.onKeyDown(keyCode, event);
    }

}
