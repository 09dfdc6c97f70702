/*
 * Shared base for the user center screens, built on XBaseActivity. It forces landscape, reads
 * launch extras, logs outer launches with the app version, picks the back key per build flavor and
 * clears cached images on destroy. onCreateComplete sets fromOuter and isADEntry from the intent,
 * and subclasses can read both. FrontStage is returned by isFrontStage and cleared in onStop, and
 * nothing in this class sets it to true.
 */
package com.renrofen.plugin.usercenter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.google.a.a.a.a.a.a_2;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.plugin.usercenter.util.RemoteLogUtils;

public abstract class BaseActivity extends XBaseActivity {
    /**
     * Set from the boolean extra action_ad_entry, and stays false when that extra is absent.
     */
    protected boolean isADEntry = false;
    protected boolean FrontStage = false;
    protected boolean fromOuter = false;

    @Override
    protected boolean isDetail() {
        return false;
    }

    @Override
    public boolean isFrontStage() {
        return FrontStage;
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    public void prepareMediaPlayer() {
    }

    @Override
    public void onStop() {
        super.onStop();
        FrontStage = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String[] getNeedPlugins() {
        // Six plugin names reported as required, in a new array on each call.
        return new String[]{"publib", "cms", "router", "details", "mainpage", "special"};
    }

    @Override
    public void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        // Sets landscape only when another orientation is requested, so a screen already in
        // landscape is left untouched.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Intent intent = getIntent();
        if (intent != null) {

            // Only a true action_from counts as an outer launch, and its log entry is "0,"
            // followed by the version name, for example "0,2.1" for version 2.1.
            if (intent.hasExtra("action_from")) {
                fromOuter = intent.getBooleanExtra("action_from", false);
                if (fromOuter) {
                    try {
                        String packageName = getPackageName();
                        StringBuilder strBuilder = new StringBuilder(32);
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                        strBuilder.append("0,");
                        strBuilder.append(packageInfo.versionName);
                        strBuilder.trimToSize();
                        RemoteLogUtils.uploadLog(88, strBuilder.toString());
                    } catch (PackageManager.NameNotFoundException e) {
                        // A lookup failure for the app's own package goes to a_2.a, and creation
                        // continues without the log entry.
                        a_2.a(e);
                    }

                }
            }
            // Reads the extra only when it is present, so isADEntry otherwise keeps its false
            // default.
            if (intent.hasExtra("action_ad_entry"))
                isADEntry = getIntent().getBooleanExtra("action_ad_entry", false);


        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image loader's memory cache using the application context, not this
        // activity's context.
        ImageLoader.clearMemory(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected boolean processKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean isBackPressed(KeyEvent event) {
        // In the one flavor compared here, Escape acts as back; in every other flavor only
        // KEYCODE_BACK does, so the Back key returns false in that flavor.
        return ((Libs.get().getFlavor().equals("xunma")) &&
                event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
                || (!Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 2457 logs an entry and then kills this process, so nothing
        // after that call runs.
        if (requestCode == 2457) {
            if (resultCode == RESULT_OK) {
                RemoteLogUtils.uploadLog(88, "1");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    private boolean hasAnnotation(Class annotationClass) {
        // True when the concrete runtime class of this activity carries the given annotation,
        // which must have runtime retention to be seen by reflection.
        return this.getClass().getAnnotation(annotationClass) != null;
    }
}
