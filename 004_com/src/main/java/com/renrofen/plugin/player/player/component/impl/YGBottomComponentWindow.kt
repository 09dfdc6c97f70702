/*
 * A bottom hint bar with two targets: an open-VIP selector and a menu/episode TextView. When its
 * view is created it locks the component manager, gives the menu view a focus scale animation and
 * wires both targets. A click closes all components, then opens purchase or the bottom popup and
 * reports the click. A direction or MENU key-down on either target, while the manager is idle,
 * closes all components and shows the seek bar. Every other override does nothing.
 */
package com.renrofen.plugin.player.player.component.impl

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.cboxtv.R
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.player.player.component.BasePlayerComponent
import com.renrofen.plugin.player.player.component.ComponentManager
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.utils.FocusScaleAnimator

@SuppressLint("ValidFragment")
class YGBottomComponentWindow (val componentManager: ComponentManager, playerView: NewTVLauncherPlayerView) : BasePlayerComponent(componentManager, playerView) {
    /**
     * Both views are looked up in onViewCreated and stay null if the layout lacks their ids.
     */
    private var selectorView: SelectorView? = null
    private var menuView: TextView? = null

    /**
     * Uses the current play content as the page value of the report.
     */
    private fun reportClick(title : String){
        // The click is reported only while something plays: the player view's content.
        val playing = getPlayer().getCurrentPlayContent()
        if(playing != null) {
            SensorIntelligentItemLog.reportPlayerClick(getPlayer().context, playing, title, "按钮")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This id comes from a different R class than the layout inflated in createContentView.
        selectorView = view.findViewById(tv.newtv.sport.R.id.openVip)
        menuView = view.findViewById(R.id.menuSelector)
        // The manager is locked when the view is created, and nothing in this class unlocks it.
        componentManager.lock()
        menuView?.let {
            it.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    FocusScaleAnimator.getInstance().enlargeView(it, false)
                } else {
                    FocusScaleAnimator.getInstance().resetView(it, false)
                }
            }
        }
        // Components are removed first, then purchase opens, the "codePageType" public value is
        // set, and the click is reported.
        selectorView?.setOnClickListener {
            componentManager.removeAllComponents()
            getPlayer().goToBuy(false)
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageType", "播放器-开通VIP"))
            reportClick("开通VIP")
        }
        menuView?.setOnClickListener {
            componentManager.removeAllComponents()
            getPlayer().showBottomPopupWindow()
            reportClick("菜单/选集")
        }

        // The mapped key code shadows the listener parameter. The VIP target handles LEFT but not
        // RIGHT, so RIGHT keeps normal focus movement.
        selectorView?.setOnKeyListener { v, keyCode, event ->

            val keyCode = SystemConfig.getKeyMapper().mapKeyCode(event)

            if (event.action == KeyEvent.ACTION_DOWN && v.hasFocus() && componentManager.isIdle()) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP,
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_MENU -> {
                        // With the MENU key disabled, MENU does nothing here and passes on; the
                        // directions still open the seek bar.
                        if (SystemConfig.getCenter().isMenuKeyDisabled && keyCode == KeyEvent.KEYCODE_MENU) {
                            return@setOnKeyListener false
                        }
                        componentManager.removeAllComponents()
                        getPlayer().showSeekBar()
                    }
                }
            }
            // Returns false even after opening the seek bar, so the key event is never consumed
            // here.
            false
        }

        // Mirrors the VIP listener but handles RIGHT instead of LEFT, leaving LEFT for normal
        // focus movement.
        menuView?.setOnKeyListener { v, keyCode, event ->

            val keyCode = SystemConfig.getKeyMapper().mapKeyCode(event)

            if (event.action == KeyEvent.ACTION_DOWN && v.hasFocus() && componentManager.isIdle()) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP,
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_DPAD_RIGHT,
                    KeyEvent.KEYCODE_MENU -> {
                        if (SystemConfig.getCenter().isMenuKeyDisabled && keyCode == KeyEvent.KEYCODE_MENU) {
                            return@setOnKeyListener false
                        }
                        componentManager.removeAllComponents()
                        getPlayer().showSeekBar()
                    }
                }
            }
            false
        }
    }

    override fun getAnimationType(): Int {
        return 4
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates through the player view's context rather than the given inflater.
        val view = LayoutInflater.from(getPlayer().context).inflate(R.layout.player_yg_hint_layout, container, false)
        return view
    }

    override fun requestDefaultFocus() {
    }

    override fun setDefaultFocusView(view: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getName(): String {
        return "CCTVLeftComponentWindow"
    }

    override fun updateState() {
    }

    /**
     * Returning false leaves back presses to other handlers.
     */
    override fun handleBackKey(event: KeyEvent?): Boolean {
        return false
    }

    /**
     * No key event is intercepted by this window.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        return false
    }

    override fun destroy() {
    }
}
