/*
 * Shared base for the player plugin's activities: it resolves resources through the plugin
 * framework, reports the app version when launched with a flag, and routes key input to the player
 * while it is full screen. The lifecycle callbacks keep state that key handling reads: resumed2 is
 * set on the first resume, and getPluginNames reads the full-screen flag from PlayerManagerProxy.
 * For the panda and xunma flavors, onPause mutes the video when the AI assistant is on top and
 * onResume unmutes it.
 */
package com.renrofen.plugin.player;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.router.LogReporter;
import com.renrofen.libs.util.KeyEventUtils;
import com.renrofen.libs.util.Utils;
import com.renrofen.plugin.player.player.PlayerManagerProxy;

public abstract class BaseActivity extends XBaseActivity {

    protected boolean adEntry2 = false;

    protected boolean resumed2 = false;
    protected boolean reportVersion = false;

    @Override
    public Resources getResources() {
        // Initialization must run before the lookup below; if that lookup yields null, the
        // resources from super are used instead.
        PlayerPluginApp.ensureInitialized();
        Resources resources = com.qihoo360.replugin.a_2.b("player");
        if (resources != null) {
            return resources;
        }
        return super.getResources();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("action_from")) {
                // Only a true action_from triggers the report, which logs "0," followed by
                // versionName under code 88; if the package lookup fails, the exception is printed
                // and nothing is logged.
                reportVersion = intent.getBooleanExtra("action_from", false);
                if (reportVersion) {
                    try {
                        StringBuilder builder = new StringBuilder(32);
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        builder.append("0,").append(packageInfo.versionName).trimToSize();
                        LogReporter.log(88, builder.toString());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (intent.hasExtra("action_ad_entry")) {
                adEntry2 = getIntent().getBooleanExtra("action_ad_entry", false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays true for the rest of the activity's life, since nothing here resets it, so
        // dispatchKeyEvent swallows keys only before the first resume.
        resumed2 = true;

        boolean isXunMa = Libs.get().getFlavor().equals("panda") || Libs.get().getFlavor().equals("xunma");
        if (isXunMa) {
            PlayerManagerProxy.get().setVideoSilent(false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        boolean isXunMa = Libs.get().getFlavor().equals("panda") || Libs.get().getFlavor().equals("xunma");
        if (isXunMa) {
            // Mute playback while the AI assistant is on top
            if(Utils.isTopActivityIsAiassist()){
                PlayerManagerProxy.get().setVideoSilent(true);
            }

        }
    }

    @Override
    public final boolean getPluginNames() {
        return PlayerManagerProxy.get().isFullScreen();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Until the first onResume, every key event is consumed by returning true. After that,
        // during full-screen playback the event goes to PlayerManagerProxy; otherwise normal
        // dispatch runs.
        if (resumed2) {
            return getPluginNames() ? PlayerManagerProxy.get().dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            LogReporter.log(88, "1");
            // Request code 2457 with RESULT_OK logs "1" under code 88 and then kills this process,
            // so nothing after this point runs.
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Evaluates as (fullScreen && allowed) || super. A key that KeyEventUtils allows while
        // full screen returns true without calling super; any other key goes to the normal
        // handler.
        return getPluginNames() && KeyEventUtils.FullScreenAllowKey(event) || super.onKeyDown(keyCode, event);
    }

}
