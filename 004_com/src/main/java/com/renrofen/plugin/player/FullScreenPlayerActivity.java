/*
 * Hosts an already-built player view full screen. onCreate looks up the view named by the intent's
 * "player" extra through VideoPlayerFactory and adds it to the layout's frame. Keys go first to
 * NewTVLauncherPlayerViewManager, and unhandled back or escape presses finish the activity.
 * onResume registers a login observer that recreates the activity, and onSaveInstanceState writes
 * the play position into the intent so the new instance sees it. onStop stops playback, while
 * onDestroy releases and destroys the view and empties the frame. NBS calls bracket the lifecycle
 * methods for tracing.
 */
package com.renrofen.plugin.player;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.ProgramPlayer;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.player2.VideoPlayerFactory;

/**
 * <p>FullScreenPlayerActivity</p>
 * <p>全屏界面播放器</p>
 *
 */
@NBSInstrumented
public class FullScreenPlayerActivity extends BaseActivity {
    private static final String TAG = "FullScreenPlayerActivity";
    /**
     * Trace unit field used by the NBS instrumentation; this class never reads it.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * Created in onResume only while null, so one observer is registered per instance. onDestroy
     * removes it and clears the field.
     */
    private LoginObserver loginObserver;
    private FrameLayout playerContainer;
    /**
     * Null when the factory has no view for the given name. In that case nothing is added, and the
     * stop and destroy steps skip it.
     */
    private View playerView;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        TvLogHelper.error(TAG, "action:" + event.getAction() + ",keyCode=" + event.getKeyCode());
        // The manager sees the event first. A true result consumes it, so neither the back
        // handling below nor the default dispatch runs.
        if (NewTVLauncherPlayerViewManager.getInstance().dispatchKeyEvent(this, event)) {
            return true;
        }

        // The key code passes through the configured key mapper, so any remote key mapped to back
        // or escape also closes the player.
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyMapper(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    // finish is called on key down, and the event still reaches
                    // super.dispatchKeyEvent afterwards.
                    finish();
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        TvLogHelper.error(TAG, "onBackPressed");
        super.onBackPressed();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base class's sensor and intent work falls
        // inside the trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.renrofen.cboxtv.R.layout.activity_player);
        String playerViewName = getIntent().getStringExtra("player");
        playerContainer = findViewById(com.renrofen.user.R.id.fl);
        playerContainer.setVisibility(View.VISIBLE);
        // Raises the container above its siblings in the activity's layout.
        playerContainer.bringToFront();
        playerView = VideoPlayerFactory.findViewByName(playerViewName);
        if (playerView != null) {
            // Only a NewTVLauncherPlayerView is told it runs from the full-screen page; other view
            // types are added unchanged.
            if (playerView instanceof NewTVLauncherPlayerView) {
                ((NewTVLauncherPlayerView) playerView).setFromFullScreen();
            }
            playerContainer.addView(playerView);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }



    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so the base class ends sensor tracking before the observer
        // and player are torn down.
        super.onDestroy();
        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }

        // The view is released before it is destroyed. The instanceof test also excludes null.
        if(playerView!=null&&playerView instanceof ProgramPlayer){
            ((ProgramPlayer)playerView).release();
            ((ProgramPlayer)playerView).destroy();
        }
        // Empties the container, detaching the player view from it.
        playerContainer.removeAllViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The manager sees each key down, but its result is ignored; the default handling decides
        // the return value.
        NewTVLauncherPlayerViewManager.getInstance().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        TvLogHelper.error(TAG, "onKeyUp: " + keyCode);
        NewTVLauncherPlayerViewManager.getInstance().onKeyUp(keyCode, event);
        // Every key up is reported as handled after the manager sees it, so the Activity's default
        // key-up handling does not run.
        return true;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Repeated resumes reuse the first observer instead of registering another.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void checkSuccess() {
                    // Recreating relaunches with this activity's intent, into which
                    // onSaveInstanceState has written the current "position".
                    FullScreenPlayerActivity.this.recreate();
                }

                @Override
                public void loginSuccess() {
                    FullScreenPlayerActivity.this.recreate();
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DefaultPlayerConfig defaultConfig = NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig();
        if (defaultConfig != null) {
            int position = defaultConfig.playPosition;
            TvLogHelper.debug(TAG, "loginSuccess: " + position);
            // The position is stored on the intent rather than in outState, because a recreate
            // relaunches with this intent and PlayerInfo reads "position" from it.
            getIntent().putExtra("position", position);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        TvLogHelper.error(TAG, "onStop: ");
        super.onStop();
        // Playback stops whenever the activity stops; release and destroy wait for onDestroy.
        if(playerView!=null&&playerView instanceof ProgramPlayer){
            ((ProgramPlayer)playerView).stopPlay();
        }
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
