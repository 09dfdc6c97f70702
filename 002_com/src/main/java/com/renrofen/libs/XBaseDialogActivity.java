/*
 * Base full-screen, title-less activity that keeps a landscape orientation, except for translucent
 * or floating windows on API 26, which get an unspecified orientation. Orientation is set by
 * writing the ActivityInfo's screenOrientation through reflection, with setRequestedOrientation as
 * the fallback. From API 26 on, setRequestedOrientation drops requests from translucent windows.
 * Every setContentView overload reapplies a match-parent window with the subclass background
 * colour. Lifecycle callbacks go to ActivityStacks and an ILifeCycle list, and an action_from
 * launch logs the app version.
 */
package com.renrofen.libs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.a.a.a.a.a.a;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.ILifeCycle;
import com.renrofen.libs.router.LogReporter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class XBaseDialogActivity extends Activity {
    /**
     * Observers created in onCreate and set to null in onDestroy; stop, resume, pause and destroy
     * iterate it, so they rely on onCreate having run.
     */
    private List<ILifeCycle> lifeCycles;

    protected boolean fromAdEntry = false;
    protected boolean resumed = false;
    /**
     * 是否带有 action_from 启动标记
     */
    protected boolean fromAction = false;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Colour applied to the decor view after each setContentView; colours are ARGB ints, so 0
     * gives a fully transparent background.
     */
    public abstract int getBackgroundColor();

    /**
     * Called from all three setContentView overloads, so the window fills the screen whichever one
     * a subclass uses.
     */
    private void applyWindowLayout() {
        getWindow().getDecorView().setBackgroundColor(getBackgroundColor() != 0 ? getBackgroundColor() : 0);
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

    /**
     * Reads the platform's internal Window styleable by reflection, obtains this activity's styled
     * attributes for it and passes them to ActivityInfo.isTranslucentOrFloating. Any reflection
     * failure goes to a.a and yields false, and the TypedArray is recycled in finally either way.
     */
    private static boolean isTranslucent(Activity activity) {
        boolean isTranslucent = false;
        TypedArray typedArray = null;
        try {
            int[] styleable = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            typedArray = activity.obtainStyledAttributes(styleable);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    new Class[]{TypedArray.class});
            m.setAccessible(true);
            // isTranslucentOrFloating is static, hence the null receiver.
            isTranslucent = (Boolean) m.invoke(null, new Object[]{typedArray});
            m.setAccessible(false);
        } catch (Exception e) {
            a.a(e);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return isTranslucent;
    }

    /**
     * Writes the orientation straight into the Activity's private mActivityInfo field, bypassing
     * setRequestedOrientation; it returns true only when the write completed, so callers can fall
     * back on failure.
     */
    private static boolean forceOrientation(Activity activity, int orientation) {
        boolean isForce = false;
        try {
                Field activityField = Activity.class.getDeclaredField("mActivityInfo");
            activityField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityField.get(activity);
            activityInfo.screenOrientation = orientation;
            activityField.setAccessible(false);
            isForce = true;
        } catch (Exception e) {
            a.a(e);
        }
        return isForce;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // From API 26 on, a translucent window's request is dropped without effect; every other
        // case goes to the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucent(this)) {

        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Only API 26 exactly takes this branch; on later versions a translucent window takes the
        // landscape branch, where the reflective write is tried and setRequestedOrientation, if
        // reached, drops the request.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent(this)) {
            if (!forceOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            // Nothing is written when the activity is already landscape.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (!forceOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        lifeCycles = new ArrayList<>();

        ActivityStacks.get().onCreate(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The version log is sent only when action_from is present and true.
            if (intent.hasExtra("action_from")) {
                fromAction = intent.getBooleanExtra("action_from", false);
                if (fromAction) {
                    //启动来源日志上报
                    try {
                        StringBuilder logBuilder = new StringBuilder(32);
                        PackageManager packageManager = getPackageManager();
                        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                        // The message is "0," followed by versionName, so version 1.2.3 gives
                        // "0,1.2.3", logged as event 88.
                        logBuilder.append("").append("0").append(",").append(packageInfo.versionName).trimToSize();
                        LogReporter.log(88,  logBuilder.toString());
                    } catch (PackageManager.NameNotFoundException e) {
                        // Missing package info only skips the log; the rest of onCreate still
                        // runs.
                        a.a(e);
                    }
                }
            }
            // Taken from the boolean extra action_ad_entry when present; false otherwise.
            if (intent.hasExtra("action_ad_entry")) {
                fromAdEntry = getIntent().getBooleanExtra("action_ad_entry", false);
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
        // Observers are told before super.onResume, while onStop and onPause notify them after
        // super.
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
        if (lifeCycles != null) {
            lifeCycles.clear();
        }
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
        // -1 is Activity.RESULT_OK; for request code 2457 this logs event 88 with "1", finishes
        // every tracked activity and kills the process.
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
        return super.onKeyDown(keyCode, event);
    }
}
