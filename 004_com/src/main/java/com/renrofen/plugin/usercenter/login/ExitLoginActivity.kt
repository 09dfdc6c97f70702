/*
 * Shows a dialog-styled screen telling the user their login has expired and sends them to the
 * login screen. onCreate sets the message, focuses the single button, calls prepare3() on the
 * current account and wires the button's click. A click reports a click event, starts the login
 * activity looked up by class name, and finishes this screen. Each resume reports a page exposure.
 * The companion's showExitLoginDialog starts this activity from the current activity, or from the
 * application context when none is tracked. The lifecycle overrides wrap their super calls with
 * the tracing agent's begin and end calls.
 */
package com.renrofen.plugin.usercenter.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseDialogActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.sensor.events.PageClickEvent
import com.renrofen.sensor.events.PageExposureEvent
import com.renrofen.user.UserService
import tv.newtv.cboxtv.AppContext
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class ExitLoginActivity : XBaseDialogActivity() {

    private var messageView: TextView? = null
    private var confirmButton: Button? = null

    private fun reportLoginButtonClick(targetView: Button?) {
        val clickEvent = PageClickEvent(SensorDataSdk.getSensorTarget(this@ExitLoginActivity))
        clickEvent.scene = "loginExpiredPage_buttonArea_login"
        // If the button is null, the null text's toString() gives the string "null".
        clickEvent.buttonName = targetView?.text.toString()
        clickEvent.track(this)
    }

    private fun reportExpiredPageView() {
        val exposureEvent = PageExposureEvent(SensorDataSdk.getSensorTarget(this@ExitLoginActivity))
        exposureEvent.scene = "loginExpiredPage"
        exposureEvent.pageName = "登录失效页"
        exposureEvent.track(this)
    }

    private fun jumpToLogin() {
        // The class is resolved by name at run time; Class.forName throws if no such class can be
        // loaded.
        val intent = Intent(this, Class.forName("com.renrofen.user.v2.LoginActivity"))
        startActivity(intent)
        // Finishing removes this dialog, so leaving the login screen does not return to it.
        finish()
    }

    private fun onConfirmClick(view: View) {
        reportLoginButtonClick(confirmButton)
        this.jumpToLogin()
    }

    override fun getBackgroundColor(): Int {
        // Zero is a fully transparent ARGB colour.
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(ExitLoginActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_exit_login_tip_dialog)
        messageView = findViewById(R.id.text)
        confirmButton = findViewById(R.id.btn)

        messageView?.text = "您的登录状态已过期\n请重新登录查看您的权益"
        // Focus starts on the button, so the confirm key activates it at once.
        confirmButton?.requestFocus()

        val account = UserService.getInstance().getUserAccount()
        account.prepare3()
        this.confirmButton?.setOnClickListener(this::onConfirmClick)

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExitLoginActivity::class.java.getName())
        super.onResume()
        // The exposure is reported on every resume, including returns from another screen.
        reportExpiredPageView()

        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ExitLoginActivity::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ExitLoginActivity::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExitLoginActivity::class.java.getName())
        super.onStop()
    }

    companion object {
        fun showExitLoginDialog() {
            TvLogHelper.debug("ExitLoginActivity", "showExitLoginDialog-显示退出登录弹框")
            val context: Context =
            if (ActivityStacks.get().currentActivity == null) {
                AppContext.getContext()
            } else {
                ActivityStacks.get().currentActivity
            }
            val intent = Intent(context, ExitLoginActivity::class.java)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
