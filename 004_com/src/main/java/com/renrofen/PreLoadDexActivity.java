/*
 * Shows the splash layout for a short while and then ends its own process. Lifecycle flags record
 * whether the activity has resumed, paused, stopped or been destroyed. Leaving the foreground, a
 * second start or resume, or the broadcast action com.renrofen.cboxtv.PreLoadDex each go through
 * exitProcess, which unregisters the receiver, finishes and kills the process. If the activity
 * stays resumed for 6000 ms, finishIfIdle only finishes it, and onDestroy then kills the process.
 */
package com.renrofen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.log.TvLogHelper;
import com.renrofen.tvlog.Log;

@NBSInstrumented
public class PreLoadDexActivity extends Activity {
    private static final String TAG = "PreLoadDexActivity";
    
    private boolean hasResumed = false;
    private boolean isPaused = false;
    private boolean isDestroyed = false;
    private boolean isStopped = false;
    private View containerView;


    private void exitProcess() {
        TvLogHelper.debug(TAG, "killProcess: ");
        unregisterPreLoadReceiver();
        finish();
        // finish only queues the teardown, while killProcess on the own pid ends the process at
        // once.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void finishIfIdle(){
        // Finishes only if the activity is still in the foreground when the delayed check runs; a
        // pause, stop or destroy in between skips it.
        if(hasResumed && !isPaused && !isStopped && !isDestroyed){
            finish();
        }
    }

    private BroadcastReceiver preLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            exitProcess();
        }
    };

    private void registerPreLoadReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrofen.cboxtv.PreLoadDex");
        registerReceiver(preLoadReceiver,filter);
        TvLogHelper.debug(TAG, "registerReceiver: ");
    }

    private void unregisterPreLoadReceiver(){
        unregisterReceiver(preLoadReceiver);
    }

    public NBSTraceUnit _nbs_trace;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        registerPreLoadReceiver();

        // Zero for both animations makes the activity appear without a transition.
        overridePendingTransition(0, 0);
        setContentView(com.renrofen.cboxtv.R.layout.activity_splash);
        containerView = findViewById(com.renrofen.cms.R.id.container);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        unregisterPreLoadReceiver();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        exitProcess();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // A resume after the first one means the activity came back, so the process is ended
        // instead of showing the splash again.
        if (hasResumed) {
            exitProcess();
        }
        hasResumed = true;
        if(containerView != null)
            containerView.postDelayed(()->finishIfIdle(),6000);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        TvLogHelper.debug(TAG, "onStart: ");
        if (hasResumed) {
            exitProcess();
        }

        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        isStopped = true;
        exitProcess();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
