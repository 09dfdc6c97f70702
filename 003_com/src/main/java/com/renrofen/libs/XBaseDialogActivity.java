/*
 * Base for full-screen dialog-style activities. Each of the three setContentView overloads
 * reapplies a match-parent window and the subclass's getBackgroundColor. Orientation is chosen in
 * onCreate before super.onCreate. On API 26 exactly, a translucent or floating window, detected
 * through reflection, is left unspecified. Other windows are forced to landscape by writing the
 * private mActivityInfo, with setRequestedOrientation as the fallback; that override drops
 * requests from translucent windows on API 26 and later. Lifecycle steps are mirrored to
 * ActivityStacks and the ILifeCycle listeners, and intent extras set fromAction and adEntry.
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
import com.renrofen.libs.router.ActionLauncher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class XBaseDialogActivity extends Activity {
    protected boolean adEntry = false;
    protected boolean isResumed = false;
    protected boolean fromAction = false;
    private List<ILifeCycle> lifeCycles;

    @Override
    public void finish() {
        super.finish();

    }

    private void applyWindowLayout(){
        // A getBackgroundColor of 0 gives a transparent decor view.
        getWindow().getDecorView().setBackgroundColor(getBackgroundColor() != 0 ? getBackgroundColor() : Color.TRANSPARENT);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(View view) {
        // The window layout is applied after super, so it follows the newly set content.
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
     * Reads the hidden Window attribute array from com.android.internal.R$styleable and resolves
     * it against the activity's theme. The result goes to the hidden static
     * ActivityInfo.isTranslucentOrFloating. Any reflection failure is printed and reported as not
     * translucent, and the TypedArray is recycled in all cases.
     */
    private static boolean isTranslucent(Activity activity) {
        boolean translucent = false;
        TypedArray typedArray = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowAttributes = (int[]) windowField.get(null);
            typedArray = activity.obtainStyledAttributes(windowAttributes);
            @SuppressLint("PrivateApi")
            Method isTranslucentOrFloatingMethod =
                    ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloatingMethod.setAccessible(true);
            translucent = (Boolean) isTranslucentOrFloatingMethod.invoke(null, typedArray);
            isTranslucentOrFloatingMethod.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return translucent;
    }

    /**
     * Sets screenOrientation on the activity's private mActivityInfo directly, bypassing
     * setRequestedOrientation. Returns false on any reflection failure so the caller can fall
     * back.
     */
    private static boolean forceOrientation(Activity activity, int orientation) {
        boolean result = false;
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(activity);
            activityInfo.screenOrientation = orientation;
            activityInfoField.setAccessible(false);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Requests from translucent windows are dropped on API 26 and later, including the
        // fallback calls made in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucent(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This check is for API 26 only, while setRequestedOrientation drops requests from 26 up.
        // Example: a translucent window on API 27 takes the else branch and is forced to landscape
        // by reflection; if that fails, the fallback call is dropped by the override above.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent(this)) {
            if (!forceOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (!forceOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // Orientation is settled before super.onCreate runs.
        super.onCreate(savedInstanceState);
        // requestFeature must precede adding content, so subclasses must call setContentView only
        // after this onCreate has run.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lifeCycles = new ArrayList<>();
        ActivityStacks.get().onCreate(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("action_from")) {
                fromAction = intent.getBooleanExtra("action_from", false);
                // For an action launch, reports "0,<versionName>" of this package; if the package
                // lookup fails, the report is skipped.
                if (fromAction) {
                    try {
                        StringBuilder builder = new StringBuilder(32);
                        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                        builder.append("0,").append(info.versionName).trimToSize();
                        ActionLauncher.reportLog(builder.toString());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
            // Set from the "action_ad_entry" extra; false when the extra is absent.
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
        this.isResumed = false;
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
        // ActivityStacks and the listeners are notified before super.onResume; isResumed is set
        // only after it returns.
        ActivityStacks.get().onResume(this);
        for (ILifeCycle cycle : lifeCycles) {
            cycle.onActivityResume();
        }
        super.onResume();
        this.isResumed = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners get their destroy callback before the list is cleared and set to null, so no
        // lifecycle loop may run afterwards.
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

    /**
     * Called on each setContentView; returning 0 makes the window transparent.
     */
    public abstract int getBackgroundColor();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same exit path as XBaseActivity: request 2457 with RESULT_OK reports "1", asks
        // ActivityStacks to finish all activities and kills the process.
        if (requestCode == 2457) {
            if (resultCode == Activity.RESULT_OK) {
                ActionLauncher.reportLog("1");
                ActivityStacks.get().finishAllActivity();
                Process.killProcess(Process.myPid());
            }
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
