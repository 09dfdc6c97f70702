/*
 * Secondary navigation screen that hands menu work to a MenuPresenter, sends a left press at the
 * start of the menu bar back to the app's home activity, and periodically shakes the home button.
 * The presenter is created in initViewMap, and most overrides forward to it, falling back to
 * defaults while it is null. onCreate reads the inner_jump extra to choose between a direct-return
 * handler and a press-twice handler. The shake loop starts in onCreateComplete and is cancelled in
 * onDestroy. Lifecycle methods also notify a performance tracing agent around the superclass
 * calls.
 */
package tv.newtv.cboxtv

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import androidx.fragment.app.Fragment
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.DisplayNameProvider
import com.renrofen.MainThreadPoster
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.scaleForSystem
import com.renrofen.utils.ToastUtil
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.menu.MenuPresenter
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
open class SubNavActivity : BaseNavActivity(), DisplayNameProvider {

    companion object {
        /**
         * A null event counts as ACTION_UP, so it is never treated as a key-down.
         */
        private fun isKeyDown(event: KeyEvent?) : Boolean {
            return (event?.action ?: KeyEvent.ACTION_UP) == KeyEvent.ACTION_DOWN
        }
    }

    /**
     * Created in initViewMap. Until then every delegating override returns its fallback value.
     */
    private var menuPresenter : MenuPresenter? = null

    /**
     * Set in onCreate from the inner_jump intent extra, defaulting to false when the extra or the
     * intent is missing.
     */
    private var innerJump = false

    /**
     * Null before onCreate. In that case dispatchKeyEvent passes the left key on to super.
     */
    private var backKeyHandler : BackKeyHandler? = null

    /**
     * Handles a left press made on the first item of the first menu. Returning true consumes the
     * event.
     */
    interface BackKeyHandler {
        fun onBackKey(context: Context, event: KeyEvent) : Boolean
    }

    /**
     * 按下并松开后 上报点击并返回应用首页
     */
    open inner class MainReturnHandler  : BackKeyHandler {

        /**
         * Set by any non-UP action. Only an UP that follows it reports the click and opens the
         * main activity, so a lone UP does nothing.
         */
        private var backPress = false

        /**
         * Always returns true, so the key never reaches default handling. Example: DOWN sets
         * backPress; the next UP reports topClick, starts the main activity and clears the flag; a
         * second UP on its own does nothing.
         */
        override fun onBackKey(context: Context, event: KeyEvent): Boolean {
            if (event.action == KeyEvent.ACTION_UP) {
                if (backPress) {
                    reportTopClick()
                    ActivityStacks.get().startMainActivity()
                    backPress = false
                }
            } else {
                backPress = true
            }
            return true
        }

    }

    /**
     * 再按一次 返回应用首页
     */
    inner class ExitConfirmHandler : MainReturnHandler() {

        /**
         * While true, key events go straight to MainReturnHandler's DOWN/UP logic. The posted
         * reset clears it 3000 ms after the first press.
         */
        private var pending = false

        /**
         * Kept so that a DOWN arriving while not pending can remove the posted reset.
         */
        private var resetTask : Runnable? = null

        private fun reset() {
            pending = false
            this.resetTask = null
        }

        /**
         * Trace: the first DOWN does nothing; the first UP shows the toast, posts a reset for 3 s
         * later and sets pending. A DOWN within those 3 s sets backPress through super, and the
         * next UP reports and returns home. If no key arrives in time, reset clears pending and
         * the next UP shows the toast again.
         */
        override fun onBackKey(context: Context, event: KeyEvent): Boolean {
            if (pending) {
                // 已确认返回首页
                super.onBackKey(context, event)
            } else {
                if (event.action == KeyEvent.ACTION_UP) {
                    ToastUtil.createToast(context, "再按一次[左键] 可返回应用首页", 1).show()
                    val task = Runnable { reset() }
                    this.resetTask = task
                    MainThreadPoster.getInstance().postDelayed(task, 3000)
                    pending = true
                } else {
                    resetTask?.let {
                        MainThreadPoster.getInstance().removeCallback(it)
                        this.resetTask = null
                    }
                }
            }
            return true
        }
    }

    var traceUnit: NBSTraceUnit? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_sub_nav_main
    }

    /**
     * Registers the home view under home_nav before the presenter sees the map. Launch params must
     * be set before attach. attach's return value becomes startTime (0 if there is no presenter),
     * and releaseResources later passes it back.
     */
    override fun initViewMap(viewMap: HashMap<String, View>?) {
        val homeView = findViewById<View>(R.id.to_index_view)
        viewMap?.put("home_nav", homeView)
        menuPresenter = MenuPresenter()
        menuPresenter?.setLaunchParams(launchAction, launchParams)
        startTime = menuPresenter?.attach(this, supportFragmentManager, viewMap) ?: 0L
        menuPresenter?.bindActivity(this)
    }

    /**
     * Handles only a back-type DOWN made while the menu bar has focus and exiting should finish
     * the screen. With no menu bar, the key is left unhandled here.
     */
    override fun handleMenuKey(event: KeyEvent?): Boolean {
        event?.let {
            it.keyCode.scaleForSystem()
            val menuBar = this.menuBar ?: return false
            if (it.action == KeyEvent.ACTION_DOWN &&
                    menuBar.hasFocus() && shouldFinishOnExit() && isBackPressed(it)) {
                return interruptBackPressWithHandle(it, ::isKeyDown)
            }
        }
        return false
    }

    /**
     * Without a presenter the screen finishes on exit and counts its navigation as empty.
     */
    override fun shouldFinishOnExit(): Boolean {
        return menuPresenter?.shouldFinishOnExit() ?: true
    }

    override fun isNavEmpty(): Boolean {
        return menuPresenter?.isNavEmpty() ?: true
    }

    override fun onNavDefault() {
        menuPresenter?.onNavDefault()
    }

    override fun onNavMy() {
        menuPresenter?.onNavMy()
    }

    override fun supportsLeftMorePoster() = true

    override fun getControllerContext(): Context? {
        return this
    }

    override fun releaseResources() {
        menuPresenter?.release(this, startTime)
    }

    override fun getCurrentFragment(): Fragment? {
        return menuPresenter?.getCurrentFragment()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The key code is scaled for the system before comparison. Keys that do not match the case
     * below, and any key when there is no menu bar, go to super unchanged.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) {
            return super.dispatchKeyEvent(event)
        }

        val code = event.keyCode.scaleForSystem()
        val menuBar = this.menuBar ?: return super.dispatchKeyEvent(event)
        if (menuBar.hasFocus()) {
            // Only DPAD_LEFT while the menu bar has focus, the presenter is at its first menu and
            // index 0 is selected reaches the back handler. Both handlers return true, so the DOWN
            // and the UP of such a press are consumed.
            if ( menuPresenter?.isAtFirstMenu() == true
                && menuBar.selectedIndex == 0
                && code == KeyEvent.KEYCODE_DPAD_LEFT) {
                return if (backKeyHandler?.onBackKey(applicationContext, event) == true) true
                else super.dispatchKeyEvent(event)
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun getCurrentPage(): String {
        return Constant.ACTIVITY_PAGE_SUB_VIEW
    }


    override fun animateTopBar(animator: Boolean) {
        super.animateTopBar(animator)
        menuPresenter?.animateTopBar(animator)
    }

    /**
     * This screen never reports a pending menu exit.
     */
    override fun isMenuExitPending(): Boolean {
        return false
    }

    override fun onPageReady() {
    }

    /**
     * Tracing starts before super.onCreate. The handler is chosen after super, so the intent extra
     * can be read. Example: inner_jump=true gives ExitConfirmHandler (press twice); absent or
     * false gives MainReturnHandler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)

        super.onCreate(savedInstanceState)
        innerJump = intent?.getBooleanExtra("inner_jump",false) ?: false
        this.backKeyHandler = if (innerJump) {
            ExitConfirmHandler()
        } else {
            MainReturnHandler()
        }

        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Created only when to_index_view exists; cancelled and cleared in onDestroy.
     */
    private var translateAnimation : ViewTranslateAnimation? = null

    /**
     * Shake loop: start runs one animator on the target's left margin. When it ends, this runnable
     * is posted to the view 6000 ms later, and run starts the next shake. cancel stops the loop
     * through a flag and removes pending posts.
     */
    class ViewTranslateAnimation : Runnable {

        /**
         * True from the end of a shake until the delayed run, and start is ignored in that window.
         * It is still false while a shake is animating.
         */
        private var jumping = false

        /**
         * Never reset once cancel sets it, so a cancelled instance cannot restart.
         */
        private var cancelled = false

        /**
         * Cleared in cancel so the loop drops its view reference.
         */
        private var targetView : View? = null

        constructor(targetView: View?) {
            this.targetView = targetView
        }

        companion object {

            private const val SHAKE_INTERVAL_MS = 6000L

            private const val SHAKE_DURATION_MS = 800L
        }

        /**
         * Only onAnimationEnd acts. Android also calls onAnimationEnd after a cancel, so onEnd
         * runs for cancelled animators as well.
         */
        class AnimationEndListener : Animator.AnimatorListener {

            private var onEnd : (() -> Unit)? = null

            constructor(onEnd: () -> Unit) {
                this.onEnd = onEnd
            }

            override fun onAnimationEnd(animation: Animator?) {
                onEnd?.invoke()
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {

            }
            override fun onAnimationStart(animation: Animator?) {

            }
        }

        private fun createShakeAnimation() : Animation? {
            if (cancelled) {
                return null
            }
            return targetView?.context?.let { context ->
                TranslateAnimation(
                    0.0f, -context.resources.getDimensionPixelSize(R.dimen.width_4px).toFloat(),
                    0.0f, 0.0f).apply {
                    duration = SHAKE_DURATION_MS
                    repeatMode = Animation.REVERSE
                    repeatCount = 1
                    interpolator = LinearInterpolator()
                }
            }
        }

        /**
         * Animates leftMargin from 0 to minus the width_4px dimension and back to 0 over 800 ms,
         * then replays once (RESTART), so one shake lasts 1600 ms. The animator is started here,
         * so the caller only supplies the end callback. Returns null if cancelled or the view is
         * gone.
         */
        private fun createShakeAnimator(
            onEnd : () -> Unit) : Animator? {
            if (cancelled) {
                return null
            }
            return targetView?.context?.let { context ->
                ValueAnimator.ofInt(
                    0,
                    -context.resources.getDimensionPixelSize(R.dimen.width_4px),
                    0)
                    .apply {
                        duration = SHAKE_DURATION_MS
                        repeatMode = ValueAnimator.RESTART
                        repeatCount = 1
                        interpolator = LinearInterpolator()
                        addUpdateListener { animator ->
                            val marginLayoutParams = targetView?.layoutParams
                                as?ViewGroup.MarginLayoutParams
                            // The margin changes only when the view's layout params are
                            // MarginLayoutParams; otherwise the animator runs with no visible
                            // effect.
                            marginLayoutParams?.let { layoutParams ->
                                layoutParams.leftMargin = animator.animatedValue as Int
                                // A layout pass is needed for the new margin to show on screen.
                                targetView?.requestLayout()
                            }
                        }
                        addListener(AnimationEndListener(onEnd))
                        start()
                    }
            }
        }

        /**
         * A shake already running is not stopped here. Its updates then see a null targetView and
         * change nothing, and the run its end callback posts finds no view, so start does nothing.
         */
        fun cancel() {
            cancelled = true
            jumping = false
            targetView?.clearAnimation()
            targetView?.removeCallbacks(this)
            targetView = null
        }

        /**
         * Does nothing after cancel, when there is no view, or between a shake's end and its
         * scheduled run.
         */
        fun start() {
            targetView?.let { view ->
                if (!jumping && !cancelled) {
                    createShakeAnimator {
                        jumping = true
                        view.postDelayed(this, SHAKE_INTERVAL_MS)
                    }
                }
            }
        }

        override fun run() {
            // Must clear jumping before start, or start would treat the loop as still waiting and
            // stop.
            jumping = false
            start()
        }
    }

    /**
     * Runs after super completes, so to_index_view can be looked up; a missing view means no shake
     * loop.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        val homeView = findViewById<View>(R.id.to_index_view)
        if (homeView != null) {
            translateAnimation = ViewTranslateAnimation(homeView)
            translateAnimation?.start()
        }
    }

    /**
     * Cancels the loop so no delayed run stays queued on the view, then clears any view animation.
     */
    override fun onDestroy() {
        super.onDestroy()
        translateAnimation?.cancel()
        translateAnimation = null
        findViewById<View>(R.id.to_index_view)?.clearAnimation()
    }

    /**
     * Restart, resume and start each wrap the superclass call between the tracing agent's begin
     * and end hooks, so the agent times the superclass work.
     */
    override fun onRestart() {

        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)

        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()

    }

    override fun onResume() {

        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)

        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()

    }

    override fun onStart() {

        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)

        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()

    }

    /**
     * Notifies the state monitor before super; no end hook follows.
     */
    override fun onStop() {

        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)

        super.onStop()

    }

    /**
     * Returns the same fixed name whatever argument is given.
     */
    override fun getDisplayName(reserved: Any?): String {
        return "副panel推荐位播放器"
    }

    /**
     * Sends a topClick event whose target is the home page, with navigatSort 1 and empty source
     * fields. MainReturnHandler calls it just before opening the main activity. If the SDK returns
     * no target, nothing is sent.
     */
    private fun reportTopClick() {
        val target = SensorDataSdk.getSensorTarget(this)
        val params = JSONObject()
        params.put("original_substanceid", "")
        params.put("original_substancename", "副panel顶部功能栏")
        params.put("original_contentType", "")
        params.put("detailpageType", "")
        params.put("original_firstLevelProgramType", "")
        params.put("original_secondLevelProgramType", "")
        params.put("ClickType", "按钮")
        params.put("currentPageType", "副panel顶部功能栏")
        params.put("contentType", "")
        params.put("substanceid", "")
        params.put("substancename", "首页")
        params.put("navigatSort", 1)
        target?.trackEvent("topClick", params)
    }
}
