/*
 * Shows the user-center screen. onCreate loads the layout, finds the top bar and the header
 * background, then adds a BaseUserCenterFragment whose listener switches that background on or
 * off. Key events go to the tips popup, the alert popup, a back-key exit, the fragment and a menu
 * hook in that order. Lifecycle overrides wrap their super calls with tracing calls.
 */
package com.renrofen.plugin.usercenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.BootGuide
import com.renrofen.libs.Constant
import com.renrofen.libs.XBaseActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.views.TopView
import com.renrofen.utils.KeepFocusUtil
import tv.newtv.cboxtv.views.TipsAdPopupWindow
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class UserCenterActivity : XBaseActivity() {

    /**
     * Replaced on each setupUserFragment call. Key handling skips it while it is null.
     */
    private var userFragment: BaseUserCenterFragment? = null

    private var topView: TopView? = null
    private var userHeaderBgView: View? = null

    private var tipsAdPopupWindow: TipsAdPopupWindow? = null

    companion object {

        private const val TAG = "UserCenterActivity"

        /**
         * Tag used to find and drop a fragment left by an earlier instance, such as one restored
         * after recreation.
         */
        private const val TAG_USER_FRAGMENT = "uc:user_fragment"
    }

    private fun setupUserFragment() {
        var transaction = supportFragmentManager.beginTransaction()
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(TAG_USER_FRAGMENT)
        if (fragment != null) {
            // Removal happens in the same transaction as the add, so only one user fragment sits
            // in rl_fragment_root.
            transaction.remove(fragment)
        }
        val args = Bundle()
        args.putBoolean("isMainPage", false)
        userFragment = BaseUserCenterFragment.newInstance(args)
        if (userFragment != null) {
            transaction.add(R.id.rl_fragment_root, userFragment!!, TAG_USER_FRAGMENT)
            // commit() schedules the transaction rather than running it, so the calls below reach
            // the fragment before it is attached.
            transaction.commit()
        }
        userFragment?.setTopView(topView)
        userFragment?.setOnEventListener(object : BaseUserCenterFragment.UserHeaderListener {
            override fun setHeaderBackground(isShow: Boolean) {
                TvLogHelper.error("UserCenterActivity", "showUserHeaderBg: $isShow")
                setUserHeaderBgVisible(isShow)
            }

            override fun needsScrollTracking(): Boolean {
                return true
            }
        })
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // A null popup gives null, which is not true, so the event moves on.
        if (tipsAdPopupWindow?.onKeyEvent(event) == true){
            return true
        }

        if (alertPopupWindow != null && alertPopupWindow!!.onKeyEvent(event)) {
            return true
        }
        // Back is consumed on both press and release but finishes only on ACTION_UP. Neither event
        // reaches the fragment or the superclass.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                this.finish()
            }
            return true
        } else if (userFragment != null && userFragment!!.dispatchKeyEvent(event)) {
            return true
        } else if (event != null && event.keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu gets here only when the fragment has not consumed it.
            return super.interruptKeyEvent(event)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun getCurrentPage(): String? {//页面标识
        return Constant.ACTIVITY_PAGE_MINE
    }

    override fun getPageId(): String? {//页面ID
        return BootGuide.getBaseUrl("PAGE_SECOND_MY")
    }

    override fun getPageName(): String? {//页面名字
        return Constant.ACTIVITY_PAGE_MINE
    }

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    /**
     * Lets subclasses read or replace the popup that dispatchKeyEvent checks first.
     */
    protected fun getTipsAdPopupWindow(): TipsAdPopupWindow? {
        return tipsAdPopupWindow
    }

    protected fun setTipsAdPopupWindow(window: TipsAdPopupWindow?) {
        this.tipsAdPopupWindow = window
    }

    fun setUserHeaderBgVisible(isShow: Boolean) {
        // GONE rather than INVISIBLE, so the hidden background takes no layout space. Does nothing
        // before onCreate has found the view.
        userHeaderBgView?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        KeepFocusUtil.keepActivityFocus(this)
        setContentView(R.layout.activity_user_center)
        // Both views must be found before setupUserFragment, which passes topView to the fragment
        // and whose listener toggles the header view.
        topView = findViewById(R.id.top_view)

        userHeaderBgView = findViewById(R.id.iv_user_head_bg)

        setupUserFragment()
        tipsAdPopupWindow = TipsAdPopupWindow(this)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each override calls a begin and end trace around super, keyed by the full class name.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns("com.renrofen.plugin.usercenter.UserCenterActivity")
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns("com.renrofen.plugin.usercenter.UserCenterActivity")
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted("com.renrofen.plugin.usercenter.UserCenterActivity")
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Only reports the stop before super, with no end call after it.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped("com.renrofen.plugin.usercenter.UserCenterActivity")
        super.onStop()
    }
}
