/*
 * Hosts the match center screen: it inflates a layout holding a MatchCenterView, resolves a page
 * id from the launch intent and hands it to that view. It maps pause and resume to the view's
 * onHidden and onShown. Key events go first to any popup and then through a repeat throttle before
 * normal dispatch. Analytics public values label the page, and NBS instrumentation calls wrap the
 * lifecycle callbacks.
 */
package com.renrofen.plugin.details.matchcenter

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.matchcenter.view.MatchCenterView
import com.renrofen.utils.KeepFocusUtil
import tv.newtv.sport.R
import java.util.Locale

@NBSInstrumented
class MatchCenterActivity : XBaseActivity() {
    companion object {
        private const val TAG = "MatchCenterActivity"
    }

    /**
     * Starts as an empty Intent and is replaced by the launch intent on a fresh start, or by the
     * saved "intent" parcelable when one exists in the restored state.
     */
    private var intent: Intent = Intent()
    private var pageId: String? = null
    private var rootView: RelativeLayout? = null
    private var matchCenterView: MatchCenterView? = null

    /**
     * When the saved state has no "intent" parcelable, the field keeps its current value.
     */
    private fun parseIntent(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            intent = this.getIntent()
        } else {
            val original: Intent? = savedInstanceState.getParcelable("intent")
            if (original != null) {
                intent = original
            }
        }
        // The page id always comes from the activity's launch intent. "page_uuid" is preferred,
        // and "content_uuid" is used when that is null or empty, so pageId can still end up null.
        pageId = this.getIntent().getStringExtra("page_uuid")
        if (pageId.isNullOrEmpty()) {
            pageId = this.getIntent().getStringExtra("content_uuid")
        }
    }

    private fun String?.isNullOrNullString(): Boolean {
        return this == null || this.isEmpty() || this.toUpperCase(Locale.getDefault()) == "NULL"
    }

    /**
     * An open popup sees keys first, and a key it consumes stops here. Every other key is passed
     * to SystemConfig before throttling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (alertPopupWindow != null) {
            if (alertPopupWindow!!.onKeyEvent(event)) {
                return true
            }
        }
        SystemConfig.getLazyInstance().onKeyEvent(event)
        // Auto-repeats are thinned: with repeatCount 1 and 2 swallowed, 3 passed, 4 and 5
        // swallowed, 6 passed, only every third repeat reaches the back-press check and normal
        // dispatch. First presses (count 0) always pass.
        if (event.repeatCount > 0 && event.repeatCount % 3 != 0) {
            return true
        }
        return if (interruptBackPress(event)) true else super.dispatchKeyEvent(event)
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        KeepFocusUtil.keepActivityFocus(this)
        // The layout must be set before the findViewById calls, and parseIntent must run before
        // setPageId so the view receives the resolved id.
        setContentView(R.layout.activity_match_center)
        rootView = findViewById(R.id.root_view)
        matchCenterView = findViewById(R.id.match_center_view)
        parseIntent(savedInstanceState)
        matchCenterView?.setPageId(pageId)

        //sensor
        val sensorTarget = SensorDataSdk.getSensorTarget(this)
        // These labels mark the page as the match center with an empty referring page id.
        sensorTarget?.setPubValue(SensorDataSdk.PubData("playSource", "赛事中心"))
        sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageID", ""))
        sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageName", "赛事中心"))
        sensorTarget?.setPubValue(SensorDataSdk.PubData("pageType", "赛事中心"))
    }

    override fun onDestroy() {
        super.onDestroy()
        TvLogHelper.d(TAG, "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        TvLogHelper.d(TAG, "onPause")
        // Pauses and resumes the embedded view's content in step with the activity being hidden or
        // shown.
        matchCenterView?.onHidden()
    }

    override fun onResume() {
        // The NBS begin and end calls bracket super.onResume and the view's onShown so the whole
        // resume is measured.
        NBSAppInstrumentation.activityResumeBeginIns(MatchCenterActivity::class.java.name)
        super.onResume()
        TvLogHelper.d(TAG, "onResume")
        matchCenterView?.onShown()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun getCurrentPage(): String? {
        // Fixed page name, matching the labels sent to the sensor SDK.
        return "赛事中心"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(MatchCenterActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MatchCenterActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MatchCenterActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MatchCenterActivity::class.java.name)
        super.onStop()
    }
}
