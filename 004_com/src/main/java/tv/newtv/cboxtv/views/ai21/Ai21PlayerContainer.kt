/*
 * A full-size frame that holds one Ai21PlayerView at a time and links it to the activity's page
 * layout. When attached, it registers itself and looks up the activity's body, top bar and
 * navigation list views. The player's callbacks then fade the body in or out as the channel list
 * opens or closes. Key presses passed in from the main screen decide whether the channel list
 * opens, closes or restarts its auto-dismiss timer. startPlayer and stopPlayer swap the player
 * view in and out, and the lifecycle's destroy event unregisters the container.
 */
package tv.newtv.cboxtv.views.ai21

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.garrora.ai21.Ai21Config
import com.garrora.ai21.ktx.hide
import com.garrora.ai21.ktx.show
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.controller.PlayerViewCallBack
import com.garrora.ai21.player.view.Ai21PlayerView
import com.garrora.ai21.player.view.PlayerViewModel
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.broadcast.BroadcastSender
import com.renrofen.libs.Libs
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.model.CityCodeManager
import com.renrofen.utils.SystemUtils
import tv.newtv.plugin.mainpage.R

class Ai21PlayerContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), PlayerViewCallBack, DefaultLifecycleObserver {

    /**
     * These three are found by id in the activity's decor view in onAttachedToWindow. They stay
     * null when the context is not an Activity or an id is absent, and every focus and alpha check
     * then treats them as unfocused.
     */
    private var bodyView: View? = null
    private var navigationView: View? = null
    private var topBarView: View? = null

    /**
     * Kept only so onDestroy can remove the observer. It is null when the context is not a
     * LifecycleOwner, and onDestroy is then never called.
     */
    private var mLifeCycle: Lifecycle? = null

    init {
        // The AI21 layer's requests name the app's region, channel code, version and user token.
        Ai21Config.instant.apply {
            val appContext = context.applicationContext
            this.context = appContext
            region = CityCodeManager.getProvinceCodeOrEmpty()
            userAgent = Libs.get().getChannelId()
            appVersion = SystemUtils.getVersionName(context)
            // A lambda, so the token is read from preferences each time the library asks for it. A
            // missing token becomes an empty string.
            getToken = { SharePreferenceUtils.getToken(appContext) ?: "" }
        }
        if (context is LifecycleOwner) {
            mLifeCycle = context.lifecycle
            mLifeCycle?.addObserver(this)
        }
    }

    fun getFirstFocusView(): View? {
        // Only the first child is checked, because startPlayer clears all children before adding
        // its single player view.
        return (this.getChildAt(0) as? Ai21PlayerView)?.getFirstFocusView()
    }

    override fun isBodyHasFocus(): Boolean {
        return bodyView?.hasFocus() ?: false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is keyed by context and repeats on every attach, but removal happens only
        // in onDestroy.
        Ai21ContainerRegistry.register(context, this)
        (context as? Activity)?.apply {
            bodyView = window?.decorView?.findViewById(R.id.body)
            topBarView = window?.decorView?.findViewById(R.id.top_bar)
            navigationView = window?.decorView?.findViewById(R.id.list_view)
        }
    }

    override fun onAllCompletion() {

    }

    override fun onBackKey() {
        BroadcastSender.sendNavTop(1, context)
    }

    override fun onChangeChannelListSates(isShow: Boolean, isAlpha: Boolean) {
        // Branch order matters: showing always wins, and top-bar focus blocks hiding. For example,
        // with isShow and isAlpha both false, an opaque focused body and a visible container,
        // focus first moves into the player and then the body becomes transparent. This way the
        // focused view is not left inside a hidden body.
        when {
            isShow -> {
                if (bodyView?.alpha == 0F) {
                    bodyView?.alpha = 1F
                }
            }
            topBarView?.hasFocus() == true -> {
                // 焦点处于TopBar，不需要隐藏的情况
            }
            // When isAlpha is true or the body is already transparent, nothing changes.
            bodyView?.alpha == 1F && !isAlpha -> {
                if (bodyView?.hasFocus() == true && this.visibility == View.VISIBLE) {
                    (getChildAt(0) as? Ai21PlayerView)?.requestFocus()
                }
                bodyView?.alpha = 0F
            }
            else -> {

            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Ai21ContainerRegistry.unregister(context)
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    fun onMainKeyEvent(event: KeyEvent) {
        try {
            // Only key-down events act. The checks run later on the view's message queue, after
            // the current event has been dispatched.
            if (event.action == KeyEvent.ACTION_DOWN) {
                post {
                    if (visibility == View.VISIBLE) {
                        val ai21View = getChildAt(0) as? Ai21PlayerView
                        if (ai21View != null) {
                            val immersiveComponent = ai21View.getImmersiveComponent()
                            // Nothing is done while the player view itself holds focus.
                            if (!ai21View.hasFocus()) {
                                Logger2.log("Ai21PlayerContainer", "onMainKeyEvent $event")
                                // Case table: if the top bar is focused and the immersive
                                // component is shown, the channel list closes. If the navigation
                                // list is focused and the component is hidden, the list opens. In
                                // every other case the auto-dismiss timer restarts.
                                if (topBarView?.hasFocus() == true && immersiveComponent.visibility == View.VISIBLE) {
                                    // 处于 TopBar
                                    ai21View.dismissChildViewByType(ChildViewType.CHANNEL_LIST)
                                } else if (navigationView?.hasFocus() == true && immersiveComponent.visibility != View.VISIBLE) {
                                    // 处于导航列表
                                    ai21View.showChildViewByType(ChildViewType.CHANNEL_LIST)
                                } else {
                                    immersiveComponent.startAutoDismiss()
                                }

                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Only exceptions from scheduling the post land here. The posted block runs later,
            // outside this try.
            e.printStackTrace()
        }

    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    fun startPlayer() {
        // Stopping first keeps at most one child, so getChildAt(0) refers to this new player.
        stopPlayer()
        val playerView = Ai21PlayerView(context)
        playerView.model = PlayerViewModel.PANNEL
        playerView.playerViewCallBack = this
        playerView.getChannelList()
        // -1 is MATCH_PARENT, so the player fills the container in both directions.
        addView(playerView, LayoutParams(-1, -1))
        show(this)
    }

    fun stopPlayer() {
        // The container is hidden after its player view is removed.
        removeAllViews()
        hide(this)
    }
}
