/*
 * Base activity that routes remote-control key events by foreground state and full-screen
 * playback. dispatchKeyEvent swallows every key while the activity is not in the foreground. In
 * full screen it hands keys to the shared PlayerManager. In detail screens it handles the back-key
 * release according to whether the screen was opened from outside or from an ad entry. On the
 * "panda" and "xunma" flavors, onResume unmutes the player and onPause mutes it when
 * Utils.isTopActivityIsAiassist() is true.
 */
package com.renrofen.plugin.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.utils.KeyEventUtils;
import com.renrofen.libs.util.Utils;
import com.renrofen.plugin.details.conn.log.LogUploadUtils;
import com.renrofen.plugin.details.player.IPlayerActivity;
import com.qihoo360.replugin.RePlugin;

public abstract class BaseActivity extends XBaseActivity implements IPlayerActivity {
    /**
     * Set by subclasses through isTencent; while false, interruptKeyEvent also runs checkIsTop.
     */
    private boolean tencent = false;
    private NavPopuView navPopuView;

    protected void isTencent(boolean t) {
        tencent = t;
    }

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
    protected String[] getNeedPlugins() {
        return new String[]{
                "publib", "player", "cms", "usercenter"};
    }

    @Override
    protected String[] getSyncPreloadPlugins() {
        return new String[]{"router"};
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on each onCreate; onDestroy dismisses it and clears the reference.
        navPopuView = new NavPopuView();
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    public boolean isFullScreenActivity() {
        return false;
    }

    @Override
    public void prepareMediaPlayer() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Libs.get().getFlavor().equals("panda") || Libs.get().getFlavor().equals("xunma")) {
            PlayerManager.get().setVideoSilent(false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (navPopuView != null) {
            navPopuView.dismiss();
            navPopuView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ((Libs.get().getFlavor().equals("panda") || Libs.get().getFlavor().equals("xunma"))
                && Utils.isTopActivityIsAiassist()) {
            PlayerManager.get().setVideoSilent(true);
        }
    }

    @Override
    public boolean isFullScreen() {
        // Full screen when the subclass declares a full-screen activity or the player itself is in
        // full screen.
        return isFullScreenActivity() || PlayerManager.get().isFullScreen();
    }

    protected void checkIsTop(KeyEvent keyEvent) {

        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (isFullScreen()) {
                return;
            }
            return;
        }
    }

    @Override
    protected boolean processKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean result = false;
        if (FrontStage) {
            if (isFullScreen()) {
                // Keys go to the player first; only what it leaves unhandled is looked at further.
                result = PlayerManager.get().dispatchKeyEvent(keyEvent);
                if (!result) {
                    // D-pad arrows the player did not take are still reported as handled, so they
                    // never reach the views. Other unhandled keys return false without calling
                    // super.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        result = true;
                    }
                }
            } else {
                // Only the release of the back key, and only when isDetail() is true, which it is
                // not here unless a subclass overrides it.
                if (isDetail() && keyEvent.getAction() == KeyEvent.ACTION_UP && isBackPressed(keyEvent)) {
                    if (fromOuter) {
                        return super.dispatchKeyEvent(keyEvent);
                    } else if (isADEntry) {
                        ActivityStacks.get().finishAllActivity();
                        Intent intent = RePlugin.createIntent("mainpage", "tv.newtv.cboxtv.MainActivity");
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        RePlugin.startActivity(getApplicationContext(), intent);
                        isADEntry = false;
                        return true;
                    } else {
                        result = super.dispatchKeyEvent(keyEvent);
                    }

                } else {
                    result = super.dispatchKeyEvent(keyEvent);
                }
            }
        } else {
            // 不在前台时消费掉所有按键
            return true;
        }
        return result;
    }

    @Override
    public boolean isBackPressed(KeyEvent keyEvent) {
        if ((Libs.get().getFlavor().equals("xunma") && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
                || (!(Libs.get().getFlavor().equals("xunma")) && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request 2457 with RESULT_OK, the log upload comes first, then all activities are
        // finished and the app exits. killProcess comes last, since nothing after it would run.
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            LogUploadUtils.uploadLog(88, "1");
            ActivityStacks.get().finishAllActivity();
            ActivityStacks.get().ExitApp(RePlugin.getHostContext());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);

    }

    /**
     * 全屏时允许的按键直接消费，其余事件交给系统处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Calls super when not full screen or when KeyEventUtils treats the key as a system key;
        // any other key in full screen is consumed here.
        if (!isFullScreen() || !KeyEventUtils.isNotSystemKey(event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected boolean interruptKeyEvent(KeyEvent keyEvent) {
        // A back press on a screen opened from outside is always interrupted; otherwise the result
        // is the full-screen state.
        if (fromOuter && isBackPressed(keyEvent)) {
            return true;
        }

        boolean isfullscreen = isFullScreen();

        if (!tencent) {
            checkIsTop(keyEvent);
        }
        return isfullscreen;
    }
}
