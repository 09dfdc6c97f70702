/*
 * Shows the activity_main layout for five seconds, then opens
 * ProgrameSeriesAndVarietyDetailActivity with a content_uuid and finishes itself. The id comes
 * from this activity's own intent, and a fixed fallback id is used when that extra is missing or
 * empty. The remaining lifecycle methods only report start, resume, restart and stop to the
 * tracing library around the super calls.
 */
package com.renrofen.plugin.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.MainThreadPoster;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class MainActivity extends FragmentActivity {

    public NBSTraceUnit nbsTraceUnit;

    /**
     * Bound to the main looper, so the delayed runnable starts the next activity on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        // Declared final so the anonymous runnable can capture it. It is read once, at creation.
        final String contentUuid = intent.getStringExtra("content_uuid");
        // 5 * 1000L = 5000 ms. The runnable is removed in onDestroy if the activity is left earlier.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this,
                    ProgrameSeriesAndVarietyDetailActivity.class);
                // TextUtils.isEmpty treats both null and "" as missing, and either one selects the
                // fallback id.
                if (TextUtils.isEmpty(contentUuid)) {
                    intent.putExtra("content_uuid", "11546655");
                } else {
                    intent.putExtra("content_uuid", contentUuid);
                }
                MainActivity.this.startActivity(intent);
                // Finishing right after the start means Back from the detail page does not return
                // to this screen.
                MainActivity.this.finish();
            }
        }, 5 * 1000L);
        NBSAppInstrumentation.activityCreateEndIns();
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

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing every callback before super.onDestroy stops the pending runnable from launching
        // the detail page after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
