/*
 * Base activity for this plugin's screens that decides who handles key input, depending on whether
 * the activity is in front and whether the shared player is full screen. Keys reach
 * dispatchKeyEvent first. It swallows everything while FrontStage is false, hands keys to
 * PlayerManager in full screen, and treats the back key specially for outer launches and ad
 * entries. Lifecycle hooks mute or unmute the player for two flavors.
 */
package com.renrofen.plugin.special;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.invoker.LogUpLoadInvoker;
import com.renrofen.utils.KeyEventUtils;
import com.renrofen.libs.util.Utils;
import com.qihoo360.replugin.RePlugin;

public abstract class BaseActivity extends XBaseActivity {
    @Override
    protected String[] getNeedPlugins() {
        // Names of the plugins this activity tells the base class it depends on.
        return new String[]{"publib", "player", "cms", "usercenter"};
    }

    @Override
    public void prepareMediaPlayer() {

    }

    @Override
    public boolean isFullScreenActivity() {
        return false;
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // For the "panda" and "xunma" flavors, coming back to the foreground unmutes the player
        // that onPause may have muted.
        if (Libs.get().getFlavor().equals("panda") || Libs.get().getFlavor().equals("xunma")) {
            PlayerManager.get().setVideoSilent(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mutes only for the same flavors and only when Utils.isTopActivityIsAiassist() reports
        // true, so other pauses leave the sound as it was.
        if ((Libs.get().getFlavor().equals("panda") || Libs.get().getFlavor().equals("xunma"))
                && Utils.isTopActivityIsAiassist()) {
            PlayerManager.get().setVideoSilent(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isFullScreen() {
        // True when a subclass marks itself full screen (false here) or the shared player reports
        // full screen; the key handling below branches on this.
        return isFullScreenActivity() || PlayerManager.get().isFullScreen();
    }

    @Override
    protected boolean processKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean interruptKeyEvent(KeyEvent event) {
        // For activities started from outside, the back key is always intercepted; otherwise
        // interception follows the full-screen state.
        if (fromOuter && isBackPressed(event)) {
            return true;
        }

        return isFullScreen();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true while not in front consumes every key, so a background activity never
        // reacts.
        if (!FrontStage) {
            return true;
        }

        if (isFullScreen()) {
            return PlayerManager.get().dispatchKeyEvent(event);
        }

        // Only the release of the back key gets special handling; presses and other keys fall
        // through to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (isBackPressed(event)) {
                if (fromOuter) {
                    return super.dispatchKeyEvent(event);
                }

                if (isADEntry) {
                    //结束所有应用再启动Main
                    ActivityStacks.get().finishAllActivity();
                    // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, and
                    // clearing isADEntry afterwards stops a second back release from relaunching
                    // the main page.
                    Intent intent = RePlugin.createIntent("mainpage", "tv.newtv.cboxtv.MainActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                    isADEntry = false;
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean isBackPressed(KeyEvent event) {
        // The "xunma" flavor treats Escape as back; every other flavor uses the standard Back key.
        return ((Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
                || (!Libs.get().getFlavor().equals("xunma") && event.getKeyCode() == KeyEvent.KEYCODE_BACK));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On this request code with RESULT_OK, the log upload and finishing the activities must
        // come before killProcess, since nothing runs after it.
        if (requestCode == 2457 && resultCode == Activity.RESULT_OK) {
            //上传日志消息
            LogUpLoadInvoker.uploadLog(88, "1");
            //结束所有的Activity
            ActivityStacks.get().finishAllActivity();
            //结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //全屏状态下，允许的按键直接消费
        if (isFullScreen() && KeyEventUtils.isNotSystemKey(event)) {
            // Returning true skips the framework's default key-down handling; system keys still
            // reach super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
