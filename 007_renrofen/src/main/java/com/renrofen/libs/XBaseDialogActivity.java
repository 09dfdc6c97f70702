/*
 * Base for full-screen dialog-style activities that do no plugin loading. Each setContentView
 * overload re-applies a full-screen window size and the background color from getBackgroundColor.
 * Orientation handling skips requests for translucent or floating windows on API 26 and up,
 * detecting them through reflection on internal framework members. It also registers itself in
 * ActivityStacks, forwards lifecycle events to ILifeCycle listeners and reads launch extras.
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

@SuppressWarnings("unused")
public abstract class XBaseDialogActivity extends Activity {

    /**
     * Created in onCreate and set to null in onDestroy; stop, resume, pause and destroy events go
     * to every entry.
     */
    private List<ILifeCycle> lifeCycles;
    protected boolean adEntry = false;
    protected boolean resumed = false;
    /**
     * Set from the "action_from" extra; when true, onCreate reports event 88 with the app version.
     */
    protected boolean fromAction = false;

    @Override
    public void finish() {
        super.finish();
    }

    private void applyWindowLayout() {
        // A returned color of 0 yields a transparent background.
        getWindow().getDecorView().setBackgroundColor(getBackgroundColor() != 0 ? getBackgroundColor() : Color.TRANSPARENT);
        // Stretches the window to match parent in both directions so a dialog theme still fills
        // the screen; it runs after each content change.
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
     * Reads the framework's internal Window styleable array by reflection, obtains this activity's
     * themed attributes for it, and passes them to ActivityInfo.isTranslucentOrFloating. Any
     * reflective failure is caught and yields false. The TypedArray is recycled in finally whether
     * or not the call succeeded.
     */
    private static boolean isTranslucent(Activity activity) {
        boolean translucent = false;
        TypedArray ta = null;
        try {
            @SuppressWarnings("rawtypes") Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowStyleable = (int[]) windowField.get(null);
            ta = activity.obtainStyledAttributes(windowStyleable);
            @SuppressWarnings("rawtypes") Class activityInfoClass = ActivityInfo.class;
            Method isTranslucentOrFloatingMethod = activityInfoClass.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloatingMethod.setAccessible(true);
            translucent = (boolean) isTranslucentOrFloatingMethod.invoke(null, ta);
            isTranslucentOrFloatingMethod.setAccessible(false);
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return translucent;
    }

    /**
     * Writes the orientation straight into the activity's private mActivityInfo field instead of
     * calling setRequestedOrientation. It returns true only when every reflective step succeeds,
     * so callers can fall back to the public call.
     */
    private static boolean forceOrientation(Activity activity, int orientation) {
        boolean forced = false;
        try {
            @SuppressWarnings("rawtypes") Class activityClass = Activity.class;
            Field mActivityInfoField = activityClass.getDeclaredField("mActivityInfo");
            mActivityInfoField.setAccessible(true);
            ActivityInfo mActivityInfo = (ActivityInfo) mActivityInfoField.get(activity);
            mActivityInfo.screenOrientation = orientation;
            mActivityInfoField.setAccessible(false);
            forced = true;
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
        return forced;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 and above a translucent or floating activity drops every orientation request,
        // including the fallback calls made in onCreate.
        if (Build.VERSION.SDK_INT >= 26 && isTranslucent(this)) {
            //8.0 及以上的透明或浮动 Activity 不设置方向
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //8.0 上的透明 Activity 不指定方向, 其他情况固定为横屏
        if (Build.VERSION.SDK_INT == 26 && isTranslucent(this)) {
            // Only API 26 exactly reaches this branch for translucent windows. There the fallback
            // request is dropped by the override above, so the reflective write is the only route
            // to unspecified orientation.
            if (!forceOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // Other versions and opaque windows get landscape unless it is already requested. On
            // API 27 and above, a translucent window whose reflective write fails keeps its
            // orientation, because the override drops the fallback.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                if (!forceOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Orientation is settled before super.onCreate so the activity starts with it.
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before any content is added, so this runs before
        // a subclass calls setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lifeCycles = new ArrayList<>();
        ActivityStacks.get().onCreate(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A true extra logs event 88 with "0," plus this package's versionName; version 3.2
            // gives "0,3.2". A lookup failure is only reported, and creation continues.
            if (intent.hasExtra("action_from")) {
                fromAction = getIntent().getBooleanExtra("action_from", false);
                if (fromAction) {
                    try {
                        StringBuilder stringBuilder = new StringBuilder(32);
                        PackageManager pm = getPackageManager();
                        PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
                        stringBuilder.append("0,").append(info.versionName);
                        stringBuilder.trimToSize();
                        LogReporter.log(88, stringBuilder.toString());
                    } catch (PackageManager.NameNotFoundException e) {
                        com.google.a.a.a.a.a.a_2.a(e);
                    }
                }
            }
            // adEntry stays false unless the intent carries the extra.
            if (intent.hasExtra("action_ad_entry")) {
                adEntry = getIntent().getBooleanExtra("action_ad_entry", false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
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

    public abstract int getBackgroundColor();

    @Override
    protected void onResume() {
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
        super.onDestroy();
        ActivityStacks.get().onDestroy(this);
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityDestroy();
        }
        if (lifeCycles != null)
            lifeCycles.clear();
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
        // Request code 2457 with RESULT_OK logs event 88 with "1", finishes every tracked activity
        // and kills this process.
        if (requestCode == 2457 && resultCode == RESULT_OK) {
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
