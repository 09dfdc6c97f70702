/*
 * Keeps a registry of player overlay components keyed by name, attaches the View ones to the
 * player view, and tracks at most one current component that sees key events first. switchMode
 * clears the registry and rebuilds it for a mode. showComponent makes a component current.
 * onComponentDismissed, called with that component, clears it, cancels the pending auto-dismiss
 * and resets the shared showing flags. scheduleDismiss arms a main-thread timer that dismisses the
 * current component after five seconds unless the manager is locked.
 */
package com.renrofen.plugin.player.player.component

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.renrofen.MainThreadPoster
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.player.player.component.impl.CCTVLeftComponentWindow
import com.renrofen.plugin.player.player.component.impl.YGBottomComponentWindow
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.usercenter.v2.CCTVSpecialActivity
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.utils.PushManagerUtils

class ComponentManager(playerView: NewTVLauncherPlayerView) {

    private var fragmentManager: FragmentManager? = null
    private var playerView: NewTVLauncherPlayerView? = null
    /**
     * Keyed by getName(), so it holds one entry per name; add and remove synchronize on it.
     */
    private val componentMap = HashMap<String, ManagedComponent>();
    private var currentComponent: ManagedComponent? = null
    private var pinned = false
    /**
     * -1 starts out matching no real mode, so the first switchMode with any other mode rebuilds
     * the components.
     */
    private var currentMode: Int = -1

    companion object {
        const val MSG_DISMISS = 0x999
        const val DISMISS_DELAY_MS: Long = 5 * 1000
        /**
         * Lives in the companion, so it is shared by every manager rather than kept per instance.
         */
        var componentShowing = false
    }

    private var locked = false

    /**
     * Bound to the main looper, so the delayed dismiss always runs on the UI thread, whichever
     * thread scheduled it.
     */
    private var handler: Handler? =
            Handler(Looper.getMainLooper()) { msg ->
                if (msg.what == MSG_DISMISS) {
                    currentComponent?.dismiss()
                }
                false
            }

    init {
        this.playerView = playerView
        // Without a FragmentActivity context this stays null, and showComponent hands null to
        // components.
        if (playerView.context is FragmentActivity) {
            fragmentManager = (playerView.context as FragmentActivity).supportFragmentManager
        }
    }

    public fun isSpecialMode(): Boolean {
        return playerView?.context is CCTVSpecialActivity || pinned
    }

    fun switchMode(playerView: NewTVLauncherPlayerView, mode: Int) {
        if (currentMode == mode) {
            return
        }
        if (currentMode != mode) {
            removeAllComponents()
        }

        // In the special activity this window is added on every mode change, but it is only
        // registered and attached, not made current.
        if (playerView.context is CCTVSpecialActivity) {
            addComponent(CCTVLeftComponentWindow(this, playerView))
        }
        when (mode) {
            2 -> {
                playerView.getDefaultConfig()?.liveInfo?.tencentSource()
            }

            12 -> {
                var component: YGBottomComponentWindow = YGBottomComponentWindow(this, playerView)
                addComponent(component)
                if (!LoginUtil.isHalfScreenCashierShowing()) {
                    // currentMode is recorded only here, so other modes, or mode 12 while the
                    // half-screen cashier is showing, rebuild everything on each repeated call.
                    currentMode = mode;
                    showComponent(component)
                }
            }
        }
    }

    private fun addComponent(component: ManagedComponent) {
        synchronized(componentMap) {
            val key = component.getName()
            // A later component with a name already present is dropped and never attached to the
            // player view.
            if (!componentMap.containsKey(key)) {
                componentMap[key] = component
                if (component is View) {
                    playerView?.addView(component)
                }
            }
        }
    }

    fun removeAllComponents() {
        currentComponent?.dismiss()
        synchronized(componentMap) {
            componentMap.forEach { entity ->
                val component = entity.value
                if (component is View) {
                    // Only views still attached to this player are removed and destroyed; non-View
                    // components leave the map without destroy() being called.
                    if ((component as View).parent == playerView) {
                        playerView?.removeView(component)
                        component.destroy()
                    }
                }
            }
            componentMap.clear()
        }
    }

    fun onComponentDismissed(component: ManagedComponent) {
        // Dismissal of a component that is not current is ignored.
        if (currentComponent == component) {
            handler?.removeMessages(MSG_DISMISS)
            currentComponent = null
            PushManagerUtils.pending = false
            // The shared flag is cleared 100 ms later, not at once, so checks made during that gap
            // still see a component as showing.
            MainThreadPoster.getInstance().postDelayed({ componentShowing = false }, 100L)
        }
    }

    /**
     * Order: the current component's interruptKeyEvent, then a back-key release dismisses the
     * current component, then the current component gets the event, which counts as consumed
     * whatever it returns. With no current component, registered components are tried until one
     * returns true, in HashMap order. A null event skips the first two steps.
     */
    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            val keyMapper = SystemConfig.getLazyInstance().getKeyCode(event)
            if (currentComponent != null && currentComponent!!.interruptKeyEvent(event)) {
                return true
            }
            if (event.action == KeyEvent.ACTION_UP && keyMapper == KeyEvent.KEYCODE_BACK) {
                if (currentComponent != null) {
                    currentComponent!!.dismiss()
                    return true
                }
            }
        }


        if (currentComponent != null) {
            currentComponent!!.dispatchKeyEvent(event)
            return true
        }
        return  componentMap.values.any { it.dispatchKeyEvent(event) }
    }

    fun isPinned(): Boolean {
        return pinned
    }

    fun isLocked(): Boolean {
        return locked
    }

    fun getCurrentComponent(): ManagedComponent? {
        return currentComponent
    }

    // true while a component is current or the player shows another view
    fun isIdle(): Boolean {
        // Also true when playerView is null.
        return !(currentComponent == null &&
                null != playerView && playerView!!.showingView == 0)
    }

    fun lock() {
        locked = true
    }

    /**
     * Each call restarts the 5000 ms timer; when locked, a pending timer is cancelled and no new
     * one is armed.
     */
    fun scheduleDismiss() {
        handler?.removeMessages(MSG_DISMISS)
        if (!locked) {
            handler?.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY_MS)
        }
    }

    fun setPinned(pinned: Boolean) {
        this.pinned = pinned
    }

    fun showComponent(component: ManagedComponent) {
        PushManagerUtils.pending = true
        componentShowing = true

        // Passing the component that is already current dismisses it and then makes it current
        // again.
        if (currentComponent != null) {
            currentComponent?.dismiss()
            currentComponent = null
        }
        currentComponent = component
        currentComponent!!.setFragmentManager(fragmentManager)
    }
}
