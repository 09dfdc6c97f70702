/*
 * Shows a screen with two focusable buttons, ticket and rights, under a title set from my_assets.
 * A click hands ActivityLauncher.navigate the class name of TicketActivity or RightsActivity,
 * together with this activity's intent extras. When a button gains focus, FocusScaleAnimator
 * scales it and its matching focus image is shown; when it loses focus, the scale is reset and the
 * image is hidden. The lifecycle callbacks are wrapped in NBS instrumentation calls placed before
 * and after each super call.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.user.v2.RightsActivity
import com.renrofen.user.v2.TicketActivity
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class AssetsActivity:BaseActivity(),View.OnClickListener, View.OnFocusChangeListener {

    /**
     * These view fields stay null until onCreateComplete looks them up, and every use goes through
     * ?., so an id that is absent from the layout is skipped rather than crashing.
     */
    private var ticketButton: FrameLayout? = null

    private var rightsButton: FrameLayout? = null

    private var titleLayout: LeftTitleTextLayout? = null

    private var ticketFocusImage: ImageView? = null

    private var rightsFocusImage: ImageView? = null

    /**
     * Matches the clicked view against the two buttons by reference, so any other view only passes
     * through the NBS enter and exit calls that bracket the whole handler.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v,this)
        if (v == ticketButton) {
            ActivityLauncher.navigate(TicketActivity::class.java.name, intent?.extras)
        } else if (v == rightsButton) {
            ActivityLauncher.navigate(RightsActivity::class.java.name, intent?.extras)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_assets_v1)
        ticketButton = findViewById(R.id.btn_ticket)
        rightsButton = findViewById(R.id.btn_rights)
        titleLayout = findViewById(R.id.user_info_title)
        ticketFocusImage = findViewById(R.id.ticket_focus_image)
        rightsFocusImage = findViewById(R.id.rights_focus_image)
        titleLayout?.setLeftTitle(resources.getString(R.string.my_assets))
        //焦点变化监听
        ticketButton?.onFocusChangeListener = this
        rightsButton?.onFocusChangeListener = this

        ticketButton?.setOnClickListener(this)
        rightsButton?.setOnClickListener(this)
    }

    /**
     * Enlarge and reset run for whatever view reports focus, while the focus images change only
     * for the two known buttons, each image tied to its own button.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(v, false)
            if (v == ticketButton) {
                ticketFocusImage?.visibility = View.VISIBLE
            } else if (v == rightsButton) {
                rightsFocusImage?.visibility = View.VISIBLE
            }
        } else {
            FocusScaleAnimator.getInstance().resetView(v, false)
            if (v == ticketButton) {
                ticketFocusImage?.visibility = View.GONE
            } else if (v == rightsButton) {
                rightsFocusImage?.visibility = View.GONE
            }
        }
    }
    var traceUnit : NBSTraceUnit? =  null
    /**
     * Tracing starts before super.onCreate and the end marker follows it, so the base-class
     * creation work runs between the two instrumentation calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns();
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
       return  super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name);
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name);
        super.onStop()
    }
}
