/*
 * Full player screen that builds a PlayerProxy over the window's content view and the launching
 * intent, then forwards each lifecycle step to it. Key input goes to the shared PlayerViewManager
 * first and falls back to BaseActivity's handling. The activity registers itself as
 * PlayerViewManager's progress callback so that episode changes become this activity's result, and
 * on destroy it removes that registration only if it still owns it. NBS instrumentation brackets
 * create, start, resume, restart and stop.
 */
package com.renrofen.plugin.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.player.player.view.PlayerViewManager;

@NBSInstrumented
public class NewTvPlayerV2Activity extends BaseActivity implements ProgressCallback {

    /**
     * Null before onAfterCreate and again after onDestroy, which is why every lifecycle forward
     * checks it.
     */
    private PlayerProxy presenter;

    @Override
    protected final void onAfterCreate(@Nullable Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        LoggerMap.get().put("playSource", "推荐位播放器");
        // Shared singleton field, so the last activity to set it is the one that receives
        // progress.
        PlayerViewManager.get().progressCallback = this;
        this.getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundResource(R.drawable.normalplayer_bg);
        this.getWindow().getDecorView().setBackgroundResource(R.drawable.normalplayer_bg);
        // The same content view that got the background above becomes the container handed to the
        // proxy.
        presenter = new PlayerProxy(this, (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content), getIntent(), this);
        presenter.onCreate();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        // Clears the callback only if another instance has not replaced it since, so a newer
        // player keeps receiving progress.
        if (PlayerViewManager.get().progressCallback == this) {
            PlayerViewManager.get().progressCallback = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        Log.e("NewTvPlayerV2Activity", "onKeyDown: ");
        PlayerViewManager.get().onKeyDown(keyCode, event);
        // PlayerViewManager sees the key first, but its return value is ignored; BaseActivity's
        // onKeyDown still decides the result.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.e("NewTvPlayerV2Activity", "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e("NewTvPlayerV2Activity", "onKeyUp: " + keyCode);
        PlayerViewManager.get().onKeyUp(keyCode, event);
        // Always reports the key as handled without calling super, so no superclass onKeyUp runs.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        Log.e("NewTvPlayerV2Activity", "action:" + event.getAction() + ",keyCode=" + event.getKeyCode());
        // When PlayerViewManager consumes the event, nothing else sees it. Otherwise a BACK or
        // ESCAPE press finishes the activity, and the event still continues to BaseActivity's
        // dispatch.
        if (PlayerViewManager.get().dispatchKeyEvent(event)) {
            return true;
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        finish();
                        break;
                }
            }
            return super.dispatchKeyEvent(event);
        }

    }

    @Override
    public final void onProgress(int index, int position) {
        Log.e("NewTvPlayerV2Activity", "onEpisodeChange,index:" + index + ",position:" + position);
        // Only the index is returned; position is only logged. Each call replaces the previous
        // result, so the caller sees the index from the last call before finish.
        Intent intent = new Intent();
        intent.putExtra("index", index);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
