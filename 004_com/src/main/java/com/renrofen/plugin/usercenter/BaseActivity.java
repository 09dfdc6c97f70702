/*
 * Abstract base for the user-center activities, built on XBaseActivity, that reports no required
 * plugins, no player, no detail page and no custom key handling. Key codes pass through the
 * SystemConfig key mapper before the MENU and back checks, so remapped remote keys are treated
 * like the standard ones. After creation it forces landscape and copies two boolean launch extras
 * into protected flags that subclasses read. frontStage backs isFrontStage and is cleared in
 * onStop.
 */
package com.renrofen.plugin.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.XBaseActivity;

public abstract class BaseActivity extends XBaseActivity {

    @Override
    protected String[] getNeedPlugins() {
        return new String[0];
    }

    @Override
    protected boolean processKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    protected boolean isDetail() {
        return false;
    }

    @Override
    public void prepareMediaPlayer() {
    }

    /**
     * Set from the "action_ad_entry" extra in onCreateComplete and false otherwise.
     */
    protected boolean adEntryFlag = false;
    /**
     * Cleared in onStop, so isFrontStage reports false once the activity is no longer visible.
     */
    protected boolean frontStage = false;
    /**
     * Set from the "action_from" extra in onCreateComplete and false otherwise.
     */
    protected boolean actionFromFlag = false;

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The mapped code, not event.getKeyCode(), decides the branch, so a device key the mapper
        // translates to MENU takes the interrupt path.
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyMapper(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    // Only the MENU key-down goes to interruptKeyEvent, and its result skips
                    // normal dispatch; the MENU key-up still falls through to
                    // super.dispatchKeyEvent.
                    return super.interruptKeyEvent(event);
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);

    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2457 with RESULT_OK ends the whole process rather than just finishing this
        // activity; any other code or result is ignored here.
        switch (requestCode) {
            case 2457:
                if (RESULT_OK == resultCode) {
                    android.os.Process.killProcess(android.os.Process.myPid());//关闭app
                }
                break;
        }
    }

    @Override
    public boolean isFrontStage() {
        return frontStage;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        // The orientation is set only when it differs from landscape, which avoids a redundant
        // request.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // hasExtra guards each read, so the flags keep their false defaults when the launching
            // intent lacks the keys.
            if (intent.hasExtra("action_from")) {
                actionFromFlag = intent.getBooleanExtra("action_from", false);
            }
            if (intent.hasExtra("action_ad_entry")) {
                adEntryFlag = getIntent().getBooleanExtra("action_ad_entry", false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean isBackPressed(KeyEvent event) {
        // Back detection uses the same key mapper as dispatchKeyEvent, so remapped back keys count
        // as back.
        return SystemConfig.getKeyMapperInstance().isBackKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        frontStage = false;
    }

}
