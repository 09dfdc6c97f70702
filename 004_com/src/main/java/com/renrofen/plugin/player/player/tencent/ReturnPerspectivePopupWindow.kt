/*
 * Shows a full-screen popup over the player with a single return button that switches a live
 * stream back to its first perspective. initView must run before show: it stores the player view,
 * inflates the layout, wires the button's click handler and sizes the window to the screen. show
 * then anchors the popup at the player's top-left corner and focuses the button. Remote keys reach
 * the popup through dispatchKeyEvent, which acts only while the popup is showing.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.renrofen.cboxtv.R
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.player.player.KeyListener
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.utils.ScreenUtils2

class ReturnPerspectivePopupWindow: PopupWindow(), KeyListener {

    private var popupLayout: FrameLayout? = null
    private var context: Context? = null
    private var playerView: NewTVLauncherPlayerView? = null

    private var returnView: TextView? = null

    fun initView(parent: NewTVLauncherPlayerView) {
        playerView = parent
        context = parent.context

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_return_perspective_popup, null) as FrameLayout
        popupLayout = view

        returnView = popupLayout?.findViewById<TextView>(R.id.return_view)?.apply {
            setOnClickListener {
                onReturnClick(parent, it)
            }
        }

        contentView = popupLayout
        width = ScreenUtils2.getScreenWidth()
        height = ScreenUtils2.getScreenHeight()
        setBackgroundDrawable(BitmapDrawable())
    }

    private fun onReturnClick(parent: NewTVLauncherPlayerView, view: View) {
        parent.defaultConfig?.liveInfo?.apply {
            // The perspective index is reset to 0 before replaying, so playPayLive restarts the
            // same live info on its first perspective with the player's existing live listener;
            // nothing happens when the config or live info is null.
            multiplePerspectivesIndex = 0
            parent.playPayLive(this, parent.getmLiveListener())
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) return false
        // Keys pass through the configured mapper first, so remapped remote keys are compared
        // against the standard codes below.
        val keyCode = SystemConfig.getKeyMapper().mapKeyEvent(event)
        if (isShowing) {
            // 处理显示状态
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // Back acts only on release, but true is returned for press and release alike,
                    // so the down event is consumed as well.
                    if (event.action == KeyEvent.ACTION_UP) {
                        dismiss()
                        playerView?.exitFullScreen()
                    }
                    return true
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    // Center and Enter go to the layout's own key dispatch, which passes them on
                    // to the focused return button.
                    popupLayout?.dispatchKeyEvent(event)
                    return true
                }
            }
        }
        return false
    }

    fun show() {
        showAtLocation(playerView, 0, 0, 0)
        playerView?.setShowView(14)
        returnView?.requestFocus()
    }
}
