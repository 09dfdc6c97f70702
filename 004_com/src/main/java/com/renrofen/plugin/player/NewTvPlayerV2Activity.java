/*
 * Main player screen. onCreate builds a PlayerCenter over the window's content view with the
 * launching intent and this activity as its PlayerCallback2, and later lifecycle steps are
 * forwarded to it. Player callbacks finish the activity on completion, on error or on a "1003"
 * jump, and report the current episode index to the caller through setResult. Keys go to
 * NewTVLauncherPlayerViewManager first. The screen is rebuilt with recreate after a successful
 * login or check, and on resume after a pause for "TX-PS" content; the play position is first
 * written into the intent so the new instance resumes there.
 */
package com.renrofen.plugin.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.update.UpdateDialogPageConfigManager;
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.screening.ScreeningPlayManager;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.lang.reflect.Method;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.focus.JumpScreenConfig;

/**
 * <p>NewTvPlayerV2Activity</p>
 * <p>新播放器</p>
 *
 */
@NBSInstrumented
public class NewTvPlayerV2Activity extends BaseActivity implements PlayerCallback2 {
    private static final String TAG = "NewTvPlayerV2Activity";
    public NBSTraceUnit _nbs_trace;
    /**
     * PlayerCenter
     */
    private PlayerCenter playerCenter;
    /**
     * loginObserver
     */
    private LoginObserver loginObserver;
    /**
     * 播放框UI
     */
    private FrameLayout playerLayout;

    /**
     * Set in every onPause and cleared only by the "TX-PS" branch of onResume, so for other
     * content it stays true after the first pause.
     */
    private boolean paused = false;

    // 通过反射读取系统属性
    private String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(clazz, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * A fast page is one whose "content_type" extra is exactly "LK". A missing intent or extra
     * gives false.
     */
    private boolean isFastPage() {

        if(getIntent() == null){
            return false;
        }

        String contentType = getIntent().getStringExtra("content_type");
        TvLogHelper.error(TAG, "isFastPage contentType=" + contentType);
        return TextUtils.equals(contentType, "LK");
    }

    @Override
    protected Boolean allowShowUpdateDialog() {
        // Chooses the update-dialog page key: "externalFast" for a fast page that JumpScreenConfig
        // says came from outside, "fast" for any other fast page, and "fullScreenPlayer" for
        // everything else.
        if(this.isFastPage()){
            boolean outerPageByIntent = JumpScreenConfig.INSTANCE.isOuterPageByIntent(getIntent());
            return UpdateDialogPageConfigManager.INSTANCE.canShowUpdateDialog(
                    outerPageByIntent ? "externalFast" : "fast"
            );
        }
        return UpdateDialogPageConfigManager.INSTANCE.canShowUpdateDialog("fullScreenPlayer");
    }

    /**
     * True only when the model, board and device properties all match one fixed device. A failed
     * read returns "", which never matches.
     */
    private boolean isKonkaDevice() {
        try {
            String model = getSystemProperty("ro.product.model", "");
            String product = getSystemProperty("ro.product.board", "");
            String device = getSystemProperty("ro.product.device", "");
            if (
                    "Konka Android TV 553".equals(model) &&
                            "bigfish".equals(product) &&
                            "KKHi3751V553".equals(device)
            ) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onFinish() {
        ToastUtil.showToastText(getApplicationContext(), "全部播放结束");
        // Shows the player frame again; onResume hid it.
        playerLayout.setVisibility(View.VISIBLE);
        finish();
    }

    @Override
    public void onJump(String type, String key) {
        // Only jump type "1003" closes the screen; every other type is ignored here.
        if (TextUtils.equals(type, "1003")) {
            finish();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        TvLogHelper.error(TAG, "action:" + event.getAction() + ",keyCode=" + event.getKeyCode());
        // A true result from the manager consumes the event, so the back handling and default
        // dispatch below are skipped.
        if (NewTVLauncherPlayerViewManager.getInstance().dispatchKeyEvent(this, event)) {
            return true;
        }

        // The key code is mapped through SystemConfig first, so a remote key mapped to back or
        // escape also closes the player.
        int keyCode = SystemConfig.getLazyInstance().getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Nullable
    @Override
    public String getPageId() {
        // While a player exists, the page id and name come from it, so the reported page follows
        // what is playing; otherwise the base class answers.
        if (playerCenter != null && playerCenter.getPlayer() != null) {
            return playerCenter.getPlayer().getPageId();
        }
        return super.getPageId();
    }

    @Nullable
    @Override
    public String getPageName() {
        if (playerCenter != null && playerCenter.getPlayer() != null) {
            return playerCenter.getPlayer().getPageName();
        }
        return super.getPageName();
    }

    @Override
    public void onBackPressed() {
        TvLogHelper.error(TAG, "onBackPressed");
        super.onBackPressed();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base class's sensor setup falls inside the
        // trace.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(com.renrofen.cboxtv.R.layout.activity_player);
        Activity lastActivity = ActivityStacks.get().getLastActivity();

        // This is BaseActivity's skip condition, and the instanceof part always holds here. In
        // exactly the case where tracking was skipped and sensorKey was left null, a non-empty
        // "sensorKey" extra becomes the key.
        if (!((lastActivity instanceof MainActivity) && !SystemUtils.isMemoryLimitedMode()) && SensorData.is_start.equals("否")) {
            String key = getIntent().getStringExtra("sensorKey");
            if (!TextUtils.isEmpty(key)) {
                this.setSensorKey(key);
            }
        }
        // If there is no sensor target, the public values "rePageID" and "pageType" are not set.
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            SensorDataSdk.PubData data = new SensorDataSdk.PubData("rePageID", getIntent().getStringExtra("content_uuid"));
            target.setPubValue(data);
            target.setPubValue(new SensorDataSdk.PubData("pageType", "播放器"));
        }

        // PlayerCenter gets the window's content view as its parent, the launching intent and this
        // activity as callback. Its onCreate must run before any later lifecycle call is forwarded
        // to it.
        playerCenter = new PlayerCenter(this,
                ((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content)),
                getIntent(),
                this);
        playerCenter.onCreate();
        // the platform's voice commands (start, pause, fast forward, rewind) drive this player
        VoiceCommandManager.getInstance().register();
        // onEpisodeChange stores "recreateIndex" before a recreate. The result is set again here
        // so the caller gets it from the new instance. For example, switching to episode 3 and
        // then recreating still returns index 3.
        int recreateIndex = getIntent().getIntExtra("recreateIndex", -1);
        TvLogHelper.info(TAG, "onCreate: recreateIndex: " + recreateIndex);
        if (recreateIndex != -1) {
            Intent intent = new Intent();
            intent.putExtra("index", recreateIndex);
            setResult(RESULT_OK, intent);
        }
        // Looked up and raised after PlayerCenter.onCreate has added its views to the content
        // view.
        playerLayout = findViewById(com.renrofen.user.R.id.fl);
        playerLayout.bringToFront();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so the base class ends sensor tracking before the player and
        // shared managers are released.
        super.onDestroy();
        if (playerCenter != null) {
            playerCenter.onDestroy();
        }
        playerCenter = null;
        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }

        // Drops this activity as the manager's context, which onResume set.
        NewTVLauncherPlayerViewManager.getInstance().releaseContext(this);
        FastPageConfigManager.release(this);
        VoiceCommandManager.getInstance().unregister();

    }

    @Override
    public void onEpisodeChange(int ind, int position) {
        TvLogHelper.error(TAG, "onEpisodeChange,index:" + ind + ",position:" + position);
        Intent intent = new Intent();
        intent.putExtra("index", ind);
        // Also written into the intent, so a later recreate reads it in onCreate and sets the same
        // result again.
        getIntent().putExtra("recreateIndex", ind);
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TvLogHelper.error(TAG, "onKeyDown: ");
        NewTVLauncherPlayerViewManager.getInstance().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        TvLogHelper.error(TAG, "onKeyUp: " + keyCode);
        NewTVLauncherPlayerViewManager.getInstance().onKeyUp(keyCode, event);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On the one matching device, onPause does not pause the PlayerCenter, although paused is
        // still set.
        boolean isPauseTimeOut = isKonkaDevice();
        TvLogHelper.error(TAG, "onPause: isPauseTimeOut: " + isPauseTimeOut);
        paused = true;
        if (playerCenter != null && isPauseTimeOut == false) {

            playerCenter.onPause();
        }

    }

    @Override
    public void onPlayerRelease() {
        TvLogHelper.error(TAG, "onPlayerRelease: ");
        playerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Any exception in this branch is printed, and the normal resume below continues.
        try {
            String contentType = getIntent().getStringExtra("content_type");
            TvLogHelper.info(TAG, "onResume: isPause: " + paused + ",contentType: " + contentType
                    + ",currentPlayId: " + playerCenter.getPlayerId());
            // Example: "TX-PS" content is paused and then resumed. The position and current player
            // id go into the intent, the activity recreates, and the early return skips resuming
            // the old PlayerCenter and registering an observer.
            if (paused && "TX-PS".equals(contentType)) {
                paused = false;
                DefaultPlayerConfig defaultConfig = NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig();
                if (defaultConfig != null) {
                    int position = defaultConfig.playPosition;
                    TvLogHelper.debug(TAG, "onResume: playPosition" + position);
                    getIntent().putExtra("position", position);
                }
                // PlayerInfo reads "content_child_uuid" as its focusId, so the rebuilt player
                // starts on the same item.
                getIntent().putExtra("content_child_uuid", playerCenter.getPlayerId());

                recreate();
                // The resume trace is closed before the early return as well.
                NBSAppInstrumentation.activityResumeEndIns();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each resume makes this activity the manager's context again; onDestroy releases it.
        NewTVLauncherPlayerViewManager.getInstance().setPlayerContext(this);

        if (playerCenter != null) {
            playerCenter.onResume();
        }
        // Registered only while null, so repeated resumes keep one observer. A successful login or
        // check rebuilds the screen with the intent's saved position.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void checkSuccess() {
                    NewTvPlayerV2Activity.this.recreate();
                }

                @Override
                public void loginSuccess() {
                    NewTvPlayerV2Activity.this.recreate();
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        // Hidden while playback runs; onFinish and onPlayerRelease make it visible again.
        playerLayout.setVisibility(View.INVISIBLE);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DefaultPlayerConfig defaultConfig = NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig();
        if (defaultConfig != null) {
            int position = defaultConfig.playPosition;
            TvLogHelper.debug(TAG, "loginSuccess: " + position);
            // Stored on the intent rather than in outState, because a recreate relaunches with
            // this intent and PlayerInfo reads "position" from it.
            getIntent().putExtra("position", position);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        if (playerCenter != null) {
            playerCenter.onStart();
        }
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        TvLogHelper.error(TAG, "onStop: ");
        super.onStop();
        if (playerCenter != null) {
            playerCenter.onStop();
        }
        // When ScreeningPlayManager reports CMS playback, stopping also closes the screen.
        // handleStop then receives screeningKey from BaseActivity, which is 0 when the intent gave
        // none.
        if (ScreeningPlayManager.getInstance().isPlayCms()) {
            finish();
        }
        ScreeningPlayManager.getInstance().handleStop(screeningKey);
    }

    @Override
    public void onError(String message) {
        // The message is shown with the application context, since the activity finishes right
        // after.
        ToastUtil.showToastText(getApplicationContext(), message);
        finish();
    }

    @Override
    @Nullable
    public String getCurrentPage() {
        return "播放器";
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


}
