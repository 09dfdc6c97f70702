/*
 * Shows a log-upload screen that starts uploading as soon as creation completes and then reports
 * the outcome on screen. It first resolves the report server address, then sets the layout, then
 * launches three uploads against that same address. Only the first upload's result changes the
 * screen. The other two hand their results to callback objects that just log them. The lifecycle
 * overrides wrap each super call with tracing begin and end hooks in a fixed order.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.BootGuide
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.logging.Logger
import com.renrofen.logger.LogUploader
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.util.UploadUtil

import com.renrofen.tvlog.Log
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class TvLogActivity : BaseActivity(){
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // Fall back to the default report server when none is configured
        val reportURL = BootGuide.getBaseUrl("BUG_REPORT_SERVER").let {
            if (it.isEmpty()) "http://bugreport.example:8090" else it
        }
        Logger.debug("TvLogActivity", "report server=$reportURL")
        setContentView(R.layout.activity_tv_log)
        // Sends the app's flavor, channel id and app key, plus the stored UUID (an empty string
        // when none is saved), to the resolved server. The layout must already be set, because the
        // callback looks up views in it.
        Log.uploadLog(this, Libs.get().flavor, Libs.get().channelId, Libs.get().appKey, StorageManager.getConfig().getString(Constant.UUID_KEY, ""), reportURL) { result, desc ->
                runOnUiThread {
                    Logger.info("TvLogActivity", "upload result=$result desc=$desc")
                    // Each branch swaps both the status background and its text together.
                    if (result) {
                        findViewById<View>(R.id.upStateBg).setBackgroundResource(R.drawable.tvlog_success)
                        findViewById<TextView>(R.id.upStateTx).text = getString(R.string.tvlog_success)
                    } else {
                        findViewById<View>(R.id.upStateBg).setBackgroundResource(R.drawable.tvlog_fail)
                        findViewById<TextView>(R.id.upStateTx).text = getString(R.string.tvlog_fail)
                    }
                }
        }
        // These two uploads go to the same server, but their callbacks only log, so their results
        // never reach the screen.
        LogUploader.upload(reportURL, UploadLogCallback)
        UploadUtil.upload(this, reportURL, TencentUploadLogCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the creation work falls inside the traced
        // span, and the end hook runs only after it.
        NBSTraceEngine.startTracing(javaClass.name);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop();
    }
}
