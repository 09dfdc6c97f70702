package com.renrofen.plugin.usercenter.v2.aboutmine

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cboxtv.plugin.search.view.LogoutDialog
import com.renrofen.plugin.usercenter.BaseActivity

import tv.newtv.plugin.mainpage.R

/**
 * Every lifecycle hook wraps its super call with NBS instrumentation; keep the begin call before
 * super and the end call after it so the whole phase is measured.
 */
@NBSInstrumented
class LogoutActivity : BaseActivity(), View.OnClickListener {
    private var logoutDialog : LogoutDialog? = null
    public var traceUnit: NBSTraceUnit? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base setup and layout inflation fall inside
        // the trace that activityCreateEndIns closes.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout)
        // The cancel button gets the initial focus, so pressing confirm without moving focus
        // closes the screen instead of starting logout.
        findViewById<TextView>(R.id.tv_logout_cancel).requestFocus()
        findViewById<TextView>(R.id.tv_logout).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_logout_cancel).setOnClickListener(this)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // A null view matches no branch, and the click does nothing.
        when(v?.id){
            R.id.tv_logout ->{
                showLogoutDialog()
            }
            R.id.tv_logout_cancel ->{
                this@LogoutActivity.finish()
            }
        }
        // No branch returns early, so this exit always pairs with the enter call above.
        NBSActionInstrumentation.onClickEventExit()
    }

    fun showLogoutDialog(){
        // Each call builds a new dialog and replaces the reference, so releaseDialog reaches only
        // the most recent one.
        logoutDialog = LogoutDialog(this@LogoutActivity, null)
        // findViewById on the dialog yields null if the view is absent, and the safe calls then
        // skip focus and the listener.
        logoutDialog?.findViewById<TextView>(R.id.tv_logout_dialog)?.requestFocus()
        logoutDialog?.findViewById<TextView>(R.id.tv_logout_dialog)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Here this is the anonymous listener, not the activity; the activity is reached
                // through this@LogoutActivity.
                NBSActionInstrumentation.onClickEventEnter(v, this)
                dismissDialog(this@LogoutActivity)
                NBSActionInstrumentation.onClickEventExit()
            }

        })
        logoutDialog?.setOnKeyListener(object : DialogInterface.OnKeyListener{
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
                // Key listeners see both the down and the up event, so acting only on ACTION_UP
                // dismisses once per press.
                if (event.action == KeyEvent.ACTION_UP) {
                    when(event.keyCode) {
                        KeyEvent.KEYCODE_BACK ->{
                            dismissDialog(this@LogoutActivity)
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the dialog's own back handling
                // still runs after dismissDialog.
                return false
            }

        })
    }

    private fun releaseDialog(){
        logoutDialog?.dismiss()
        // cancel also fires any OnCancelListener on the dialog, which dismiss alone would not; the
        // reference is kept, not cleared.
        logoutDialog?.cancel()
    }

    companion object {
        /**
         * Takes the activity explicitly because releaseDialog is private to the instance.
         */
        fun dismissDialog(activity: LogoutActivity){
            activity.releaseDialog()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Called after {@link #onStop} when the current activity is being
     * re-displayed to the user (the user has navigated back to it).  It will
     * be followed by {@link #onStart} and then {@link #onResume}.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Called after {@link #onRestoreInstanceState},
     * {@link #onRestart}, or {@link #onPause}, for your activity
     * to start interacting with the user.  This is a good place to begin
     * animations, open exclusive-access devices (such as the camera), etc.
     *
     * <p>Keep in mind that onResume is not the best indicator that your activity
     * is visible to the user; a system window such as the keyguard or a pop-up
     * can cover your window.
     *
     * <p>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</p>
     *
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Called after {@link #onCreate} &mdash; or after {@link #onRestart} when
     * the activity had been stopped, but is now again being displayed to the
     * user.  It will usually be followed by {@link #onResume}.
     *
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Called when you are no longer visible to the user.  You will next
     * receive either {@link #onRestart}, {@link #onDestroy}, or nothing,
     * depending on later user activity.
     *
     * <p>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</p>
     */
    override fun onStop() {
        // The stop is reported before super.onStop, and this hook has no closing end call.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
    
}
