/*
 * Base activity that turns a dialog-styled window into a full screen, title-less, landscape page.
 * Every setContentView overload re-applies a subclass-chosen background and a match-parent window
 * size. onCreate settles orientation first, working around translucent windows on Android O, then
 * reads intent extras and may report entry through LogReporter. Each lifecycle callback is
 * forwarded to ActivityStacks and to the ILifeCycle list, and a confirmed result for request 2457
 * closes every activity and kills the process.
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

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.ILifeCycle;
import com.renrofen.libs.router.LogReporter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Base activity for full screen, dialog styled pages.
 */
public abstract class XBaseDialogActivity extends Activity {

    /**
     * Set from the "action_ad_entry" extra in onCreate; false when the extra is absent.
     */
    protected boolean adEntry = false;
    /**
     * True between onResume and onStop.
     */
    protected boolean resumed = false;
    /**
     * Set from "action_from"; when true, onCreate reports a launch log carrying the app version.
     */
    protected boolean fromAction = false;
    /**
     * Created in onCreate and set to null in onDestroy; the stop, pause and resume loops need it
     * non-null.
     */
    private List<ILifeCycle> lifeCycles;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Runs after each setContentView so the decor background and full-screen size replace what the
     * dialog theme set; a subclass returning 0 gets color 0, which is fully transparent in ARGB.
     */
    private void applyWindowLayout() {
        int color = 0;

        if (getBackgroundColor() != 0) {
            color = getBackgroundColor();
        }

        getWindow().getDecorView().setBackgroundColor(color);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * ARGB color for the decor view; 0 means transparent.
     */
    public abstract int getBackgroundColor();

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

    // Reads the window attributes of the theme and asks the framework whether they describe a translucent or floating window.
    private static boolean isTranslucent(Activity activity) {
        // Any reflection failure yields false, so callers then treat the window as opaque; the
        // typed array is recycled in finally on both paths.
        TypedArray typedArray = null;
        try {
            int[] ids = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            typedArray = activity.obtainStyledAttributes(ids);
            Method isTranslucentOrFloating = ActivityInfo.class
                    .getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);
            boolean result = (boolean) isTranslucentOrFloating.invoke(null, typedArray);
            isTranslucentOrFloating.setAccessible(false);
            return result;
        } catch (Exception ignore) {
            com.google.a.a.a.a.a.a_2.a(ignore);
            return false;
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    // Writes the orientation straight into the activity info, bypassing setRequestedOrientation.
    private static boolean forceOrientation(Activity activity, int orientation) {
        // Returns false when the field is absent, inaccessible or null, letting callers fall back
        // to setRequestedOrientation.
        try {
            Field activityInfo = Activity.class.getDeclaredField("mActivityInfo");
            activityInfo.setAccessible(true);
            ActivityInfo info = (ActivityInfo) activityInfo.get(activity);
            info.screenOrientation = orientation;
            activityInfo.setAccessible(false);
            return true;
        } catch (Exception ignore) {
            com.google.a.a.a.a.a.a_2.a(ignore);
            return false;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Below O every request goes through; from O on it is dropped for translucent or floating
        // windows, which then keep their orientation unless forceOrientation writes it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isTranslucent(this)) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is settled before super.onCreate. On exactly API 26 a translucent window
        // gets UNSPECIFIED; every other case is pushed to landscape. Example: on API 28 with a
        // translucent theme the else branch runs, and if forceOrientation fails, the fallback
        // setRequestedOrientation is dropped by the override above, leaving orientation unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent(this)) {
            if (!forceOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (!forceOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        super.onCreate(savedInstanceState);
        // requestFeature has to come before any content is added, so it must run before any
        // setContentView.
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
                        StringBuilder sb = new StringBuilder(32);
                        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                        // Builds "0,<versionName>", for example "0,3.2"; if the own package is not
                        // found, the exception is caught and nothing is reported.
                        sb.append("0").append(',').append(info.versionName).trimToSize();
                        LogReporter.reportLog(sb.toString());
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
        // Listeners hear of stop after super.onStop and before ActivityStacks.
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityStop();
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
        // Unlike pause and stop, ActivityStacks and listeners hear of resume before super.onResume
        // runs.
        ActivityStacks.get().onResume(this);
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityResume();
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
        // Order is framework, ActivityStacks, listeners, then the list is emptied and released.
        super.onDestroy();
        ActivityStacks.get().onDestroy(this);
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityDestroy();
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
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Confirmed exit: report it, close every activity and end the process
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            // The report goes out before killProcess, since nothing in this process runs after it.
            LogReporter.reportLog("1");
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
