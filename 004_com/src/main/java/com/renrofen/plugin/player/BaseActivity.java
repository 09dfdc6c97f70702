/*
 * Base for the player activities. It starts a sensor tracking session in onCreate and ends it in
 * onDestroy unless the same skip condition holds at both points. It reads entry flags from the
 * launching intent, clears a temporary mute on resume for two build flavors, and shows a debug
 * path after each layout is set. Subclasses read adEntry, fromAction and screeningKey, so they
 * must call super.onCreate before using them.
 */
package com.renrofen.plugin.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorData;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.plugin.details.player.IPlayerActivity;
import com.renrofen.plugin.player.player.PlayerFacade;
import com.renrofen.utils.DebugUtils;
import com.renrofen.utils.SystemUtils;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.MainActivity;

/**
 * <p>BaseActivity</p>
 *
 */
public abstract class BaseActivity extends XBaseActivity implements IPlayerActivity, ISensorData {

    /**
     * TAG
     */
    private static final String TAG = "BaseActivity";

    /**
     * 广告入口
     */
    protected boolean adEntry = false;

    /**
     * 来源
     */
    protected boolean fromAction = false;

    /**
     * sensor
     */
    private String sensorKey;

    /**
     * Stays 0 when the intent has no "screeningKey" extra, because the -1 default below is only
     * reached after hasExtra is true.
     */
    protected int screeningKey;

    /**
     * Lets a subclass supply the key itself. NewTvPlayerV2Activity does this from its intent when
     * onCreate here skipped tracking and left the key null.
     */
    public void setSensorKey(String key) {
        this.sensorKey = key;
    }

    @Override
    public void finish() {
        super.finish();

    }

    @NotNull
    @Override
    public String getSensorKey() {
        return sensorKey;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Activity lastActivity = ActivityStacks.get().getLastActivity();
        // Tracking is skipped only when all three hold: this is a NewTvPlayerV2Activity; the
        // previous activity is not MainActivity, or memory-limited mode is on; and
        // SensorData.is_start equals "否". Every other activity gets a fresh key and a begin call.
        if (((this instanceof NewTvPlayerV2Activity)
                && !((lastActivity instanceof MainActivity) && !SystemUtils.isMemoryLimitedMode())) && SensorData.is_start.equals("否")) {

        } else {
            // The key is the creation time in milliseconds, written as a decimal string.
            sensorKey = String.valueOf(System.currentTimeMillis());
            SensorDataSdk.beginSensorTrack(this);
        }


        Intent intent = getIntent();
        if (intent != null) {
            // Each hasExtra guard keeps the field's default (false, false or 0) when that extra is
            // missing.
            if (intent.hasExtra("action_from")) {
                fromAction = intent.getBooleanExtra("action_from", false);
            }

            if (intent.hasExtra("action_ad_entry")) {
                adEntry = getIntent().getBooleanExtra("action_ad_entry", false);
            }
            if (intent.hasExtra("screeningKey")) {
                screeningKey = intent.getIntExtra("screeningKey", -1);
            }
        }

    }



    @Override
    protected void onDestroy() {
        Activity lastActivity = ActivityStacks.get().getLastActivity();
        // This test repeats the SensorData.is_start check from onCreate, so begin and end
        // calls pair up.
        if (((this instanceof NewTvPlayerV2Activity)
                && !((lastActivity instanceof MainActivity && !SystemUtils.isMemoryLimitedMode()))) && SensorData.is_start.equals("否")) {

        } else {
            SensorDataSdk.endSensorTrack(this);
        }
        super.onDestroy();

    }

    @Override
    public boolean isFullScreenActivity() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 取消临时的静音
        if (Libs.get().getFlavor().equals("panda") || Libs.get().getFlavor().equals("xunma")) {
            // Only the "panda" and "xunma" flavors clear the mute here; other flavors leave the
            // player's silent state as it is.
            PlayerFacade.getInstance().setVideoSilent(false);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after every layout set through this override, so each subclass's layout gets the
        // debug path.
        DebugUtils.showDebugPath(this);
    }
}
