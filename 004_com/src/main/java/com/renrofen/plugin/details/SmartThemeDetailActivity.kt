/*
 * Supplies AbstractDetailPageActivity with the views of the smart theme detail layout and routes
 * key input through SmartThemeDetailPresenter. initDetailData inflates the layout, keeps focus
 * within the activity and builds the presenter from the launch intent; the view getters find
 * nothing until that layout is set. Key events first pass a long-press throttle, then go to the
 * presenter, and reach the framework only if the presenter declines them. The lifecycle overrides
 * wrap the super calls in NBS tracing hooks and add no page behaviour.
 */
package com.renrofen.plugin.details

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cboxtv.plugin.search.utils.KeyUtil
import com.renrofen.libs.Constant
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.plugin.details.viewmodel.SmartThemeDetailPresenter
import com.renrofen.utils.KeepFocusUtil
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class SmartThemeDetailActivity : AbstractDetailPageActivity(), SmartThemeDetailPresenter.Delegate {

    private var presenter: SmartThemeDetailPresenter? = null

    override fun getCurrentPage(): String? = Constant.ACTIVITY_PAGE_ITEM_DETAIL

    @SuppressLint("WrongViewCast")
    override fun getTitleView(): TextView? = findViewById(R.id.title_text_view)
    override fun getListView(): LeanVerticalGridView? = findViewById(R.id.grid_view)
    @SuppressLint("WrongViewCast")
    override fun getThemeNameView(): TextView? = findViewById(R.id.sub_title_text_view)
    @SuppressLint("WrongViewCast")
    override fun getBackgroundView(): View? = findViewById(R.id.bottom_gradient_background)
    override fun getPlayerContainer(): ViewGroup? = findViewById(R.id.video_container)
    @SuppressLint("WrongViewCast")
    override fun getMaskView(): View? = findViewById(R.id.top_gradient_background)
    @SuppressLint("WrongViewCast")
    override fun getPosterView(): ImageView? = findViewById(R.id.video_poster)

    /**
     * Returns this activity, so anything bound to these owners follows this screen's lifecycle and
     * view model store.
     */
    override fun getLifecycleOwner(): LifecycleOwner? = this
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = this

    override fun getLifeCycle(): Lifecycle = lifecycle

    override fun initDetailData(bundle: Bundle?, currentPage: String?) {
        setContentView(R.layout.smart_theme_detail_activity)
        KeepFocusUtil.keepActivityFocus(this)

        // Created after setContentView, so the view getters above already resolve when it is
        // built. Until then presenter is null and dispatchKeyEvent passes every key straight to
        // super.
        presenter = SmartThemeDetailPresenter(this)
        presenter?.loadIntent(intent)
    }

    override fun handleKeyEvent(keyEvent: KeyEvent?): Boolean {
        // Reports no key as handled here, because key routing is done in dispatchKeyEvent.
        return false
    }

    override fun isCustomKeyHandled(): Boolean = true

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {

        // 长按防连击
        if (event != null
                && KeyUtil.isAllowInterrupt(event)
                && event.repeatCount > 3
                && event.repeatCount % 3 != 0) {
            // For keys that KeyUtil.isAllowInterrupt accepts, once a held key repeats more than
            // three times only every third repeat passes. Repeat counts 0 to 3 go through, 4 and 5
            // are swallowed, 6 passes, 7 and 8 are swallowed, and so on.
            return true
        }

        // 这里可以进行事件拦截 以判断是否在 presenter 中处理该事件
        return if (presenter?.onKeyEvent(event) == true)
            // A true from the presenter consumes the event, so super never sees it. A null
            // presenter yields null rather than true, so the key falls through to super.
            true
        else
            super.dispatchKeyEvent(event)
    }

    override fun handleDpadDown(keyEvent: KeyEvent?): Boolean {
        return false
    }

    var traceUnit: NBSTraceUnit? = null

    /**
     * @see android.app.Activity.onCreate
     * NBS JUST ADD TRACE CODE UNIT , NOT DESC THE ACTIVITY
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Starting the trace before super.onCreate puts the base class's creation work inside the
        // traced span, and the end hook runs after it.
        NBSTraceEngine.startTracing(SmartThemeDetailActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Adds nothing to super, and keys arrive here only after dispatchKeyEvent has passed them
        // on to super.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * @see android.app.Activity.onRestart
     * NBS JUST ADD TRACE CODE UNIT , NOT DESC THE ACTIVITY
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SmartThemeDetailActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * @see android.app.Activity.onResume
     * NBS JUST ADD TRACE CODE UNIT , NOT DESC THE ACTIVITY
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SmartThemeDetailActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * @see android.app.Activity.onStart
     * NBS JUST ADD TRACE CODE UNIT , NOT DESC THE ACTIVITY
     */
    override fun onStart() {
        // Unlike the begin/end pairs around restart and resume, start is reported to the
        // application state monitor before super and closed with an end hook after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(SmartThemeDetailActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * @see android.app.Activity.onStop
     * NBS JUST ADD TRACE CODE UNIT , NOT DESC THE ACTIVITY
     */
    override fun onStop() {
        // Stop only notifies the state monitor before super, with no closing hook after it.
        NBSApplicationStateMonitor.getInstance().activityStopped(SmartThemeDetailActivity::class.java.name)
        super.onStop()
    }

}
