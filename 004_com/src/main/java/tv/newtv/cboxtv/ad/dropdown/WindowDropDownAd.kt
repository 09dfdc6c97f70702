/*
 * Shows a curtain ad that drops down over the main page when the nav changes. It is removed on
 * pause, stop, the next nav change, a back or confirm key, or when the ad reports no content or
 * dismissal. onPanelChange tears down the previous round, builds a CurtainAdView and hands it to a
 * DropDownProcess, whose state callback drives the rest. While a round runs, the login curtain
 * task is held back; the coupon dialog and BossNotifier are switched off once the ad shows.
 */
package tv.newtv.cboxtv.ad.dropdown

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Nav
import com.renrofen.intToPx
import com.renrofen.logging.PrefixedLogger
import com.renrofen.plugin.usercenter.login.LoginDialogManager
import com.renrofen.utils.KeyEventUtils
import tv.newtv.cboxtv.BossNotifier
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.views.CurtainAdView

/**
 *  <p>
 *      下拉窗口广告，切换页面时调用此类的onPanelChange，
 *      按键事件转发给此类的handleKeyEvent进行处理。
 *
 *      此类的行为，页面暂停、停止时退场，切换频道时，退场。
 *      处理返回、回车事件，返回广告收起，回车点广告触发广告跳转,（广告显示过程中，方向键事件被此类吃掉，不进行消息传递）
 *
 * </p>
 */
class WindowDropDownAd(private val context : Context, private val container : View?) : DefaultLifecycleObserver {

    private val logger : PrefixedLogger = PrefixedLogger.getLogger("WindowDropDownAd")

    // 广告界面
    private var curtainAdView : CurtainAdView? = null

    // 当前广告的nav
    private var nav : Nav? = null

    // ad流程
    private var dropDownProcess : DropDownProcess? = null

    // 广告动画
    private val animation = DropDownAnimation(
        context,
        742,
        container?.findViewById(tv.newtv.plugin.mainpage.R.id.main_container)
    )

    init {
        // Registers only when the context is a LifecycleOwner. Otherwise the pause and stop
        // teardown never happens.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    private fun setMainActivityCurtain(enabled : Boolean) {
        // Only a MainActivity context is affected; for any other context the call does nothing.
        if (context is MainActivity) {
            context.updateCouponDialog(enabled)
        }
    }

    private fun setLoginCurtainEnabled(enabled: Boolean) {
        // Registered under "curtainAd": false while an ad round is in progress, true once it ends.
        LoginDialogManager.instance.addLoginTask("curtainAd",enabled)
    }

    fun dismissCurtainAd() {
        logger.debug("cancel")

        // The login task is re-enabled only when a round was actually running, so repeated
        // teardowns do not call addLoginTask again.
        if (dropDownProcess != null) {
            setLoginCurtainEnabled(true)
        }
        // Interrupting before dismiss3 below means any state the view emits while dismissing no
        // longer calls back into this class.
        dropDownProcess?.interrupt()
        dropDownProcess = null

        // The view is passed before it is cleared, so the close animator can target it. The
        // content view slides back to 0 even when no ad view exists.
        animation.close(curtainAdView)

        curtainAdView?.apply {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            curtainAdView?.dismiss3(true)
        }
        curtainAdView = null
    }

    fun findCurtainAdByPageId(panelId : String?) : CurtainAdView? {
        // Matches by pageId, which onPanelChange sets from nav?.id. With no view, the result is
        // null either way.
        if (curtainAdView?.pageId == panelId) {
            return curtainAdView
        }
        return null
    }

    fun handleKeyEvent(event: KeyEvent?) : Boolean {
        // Keys are taken only while the animation reports shown, meaning an open set has started
        // and no close set has started since.
        if (animation.isShown()) {
            if (KeyEventUtils.isBackKey(event)) {
                // Back only calls dismiss3 on the view. Unlike confirm, it does not call
                // dismissCurtainAd here.
                curtainAdView?.dismiss3(true)
                return true
            } else if(KeyEventUtils.isConfirmKey(event)) {
                // The click runs before teardown, while the view is still referenced.
                curtainAdView?.clickAd()
                dismissCurtainAd()
                return true
            } else if (KeyEventUtils.isDpadKey(event)) {
                // Directional keys are consumed so they are not passed on while the ad is shown.
                return true
            }
        }
        return false
    }

    fun onPanelChange(nav : Nav?) {
        // CURTAIN_AD_LOCATION为1时不显示
        if (BootGuide.getBaseUrl("CURTAIN_AD_LOCATION") == "1") {
            return
        }
        // A repeated call with an equal nav does nothing, so a round in progress is not restarted.
        if (this.nav == nav) {
            return
        }
        // Stored before teardown, even when the context is not a FragmentActivity and no ad is
        // built.
        this.nav = nav

        logger.debug("onPanelChange nav=${nav?.title}")

        // 先取消上一轮广告请求和动画
        dismissCurtainAd()

        // 创建广告界面
        if (context is FragmentActivity) {
            // Held back for the whole round; dismissCurtainAd and the Message2 and Dismissed paths
            // set it back to true.
            setLoginCurtainEnabled(false)
            curtainAdView = CurtainAdView(context)
            curtainAdView?.pageId = nav?.id
            curtainAdView?.isFocusable = false
            curtainAdView?.outerControllerStart = true
            curtainAdView?.useAdWaitTime = false
            // Starts at -742.intToPx(), the same offset close moves it to, so open slides it from
            // there to 0.
            curtainAdView?.translationY = (-742.intToPx()).toFloat()
            curtainAdView?.displayType = "2"

            dropDownProcess = DropDownProcess()
            dropDownProcess?.process(curtainAdView) { state ->
                when (state) {
                    is CurtainAdView.UiState2.Idle -> {
                        logger.debug("init")
                    }
                    is CurtainAdView.UiState2.Shown -> {
                        logger.debug("show")
                        // Captured locally so the same non-null view is animated and inserted,
                        // even though curtainAdView is a mutable var.
                        val view = curtainAdView
                        if (view != null) {
                            // 下拉。。。
                            animation.open(view) {
                                curtainAdView?.runPendingAction()
                            }
                            setMainActivityCurtain(false)
                            BossNotifier.setEnabled(false)
                            // 将广告界面添加进去
                            if (container is ViewGroup) {
                                // Ad area of 1680 by 662 with a 60 top margin and 120 start
                                // margin, all converted with intToPx.
                                val params = RelativeLayout.LayoutParams(1680.intToPx(), 662.intToPx())
                                params.topMargin = 60.intToPx()
                                params.marginStart = 120.intToPx()
                                params.bottomMargin = 60.intToPx()
                                view.layoutParams = params
                                // Index 0 places the ad before the container's other children, so
                                // it is drawn beneath them.
                                container.addView(view,0,params)
                            }
                        }
                    }
                    is CurtainAdView.UiState2.Message2 -> {
                        logger.debug("no ad,${state.message}")
                        // No ad: tear down, then allow the coupon dialog and login task again.
                        dismissCurtainAd()
                        setMainActivityCurtain(true)
                        setLoginCurtainEnabled(true)
                    }
                    is CurtainAdView.UiState2.Dismissed -> {
                        logger.debug("dismiss")
                        dismissCurtainAd()
                        // Unlike the no-ad path, this leaves the coupon dialog disabled.
                        setMainActivityCurtain(false)
                        setLoginCurtainEnabled(true)
                    }
                }
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    /**
     * Pause and stop both tear down. On the second call dropDownProcess is already null, so only
     * the close animation runs again.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        logger.debug("onPause")
        dismissCurtainAd()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        logger.debug("onStop")
        dismissCurtainAd()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        logger.debug("onDestroy")
        // Only unregisters; the ad has already been torn down by onPause and onStop.
        if (context is LifecycleOwner) {
            context.lifecycle.removeObserver(this)
        }
    }
}
