/*
 * A player component added in the special activity; it inflates layout_tencent_left and keeps the
 * CCTVSpecialPlayerView found there, sending focus requests to that view. Its interruptKeyEvent
 * makes it the manager's current component on a D-pad up or down release. destroy and back-key
 * handling do nothing.
 */
package com.renrofen.plugin.player.player.component.impl

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrofen.cboxtv.R
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.player.player.component.BasePlayerComponent
import com.renrofen.plugin.player.player.component.ComponentManager
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.usercenter.v2.view.CCTVSpecialPlayerView

@SuppressLint("ValidFragment")
class CCTVLeftComponentWindow(private val componentManager: ComponentManager, playerView: NewTVLauncherPlayerView) : BasePlayerComponent(componentManager, playerView) {

    private var specialPlayerView: CCTVSpecialPlayerView? = null

    override fun getName(): String {
        // A fixed name means the manager registers at most one instance at a time.
        return "CCTVLeftComponentWindow"
    }

    fun getComponentManager(): ComponentManager {
        return componentManager
    }

    override fun destroy() {

    }

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            val keyMapper = SystemConfig.getLazyInstance().getKeyCode(event)
            // isIdle() returning false means no component is current and showingView is 0; only
            // then does an up or down release take over and get consumed.
            if (event.action == KeyEvent.ACTION_UP && !componentManager.isIdle()) {
                if (keyMapper == KeyEvent.KEYCODE_DPAD_UP
                        || keyMapper == KeyEvent.KEYCODE_DPAD_DOWN) {
                    componentManager.showComponent(this)
                    return true
                }
            }
        }
        return false
    }

    override fun updateState() {
        // Both this and requestDefaultFocus only move focus to the special player view, and they
        // do nothing until onViewCreated has found it.
        specialPlayerView?.setRequestFocus()
    }

    override fun setDefaultFocusView(view: View) {
    }

    override fun requestDefaultFocus() {
        specialPlayerView?.setRequestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        specialPlayerView = view.findViewById(R.id.cctv_player_view)
    }

    override fun createContentView(inflater: LayoutInflater, group: ViewGroup?): View {
        // Inflates with the player's context instead of the given inflater, and does not attach
        // the view to group.
        return LayoutInflater.from(getPlayer().context).inflate(R.layout.layout_tencent_left, group, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun handleBackKey(event: KeyEvent?): Boolean {
        // Returning false leaves the back key unclaimed by this component.
        return false
    }

    override fun getAnimationType(): Int {
        return 0
    }
}
