/*
 * Shows a full-screen trial-viewing popup over the player, offering either an activate-VIP or a
 * pay button alongside a more button. initView must run first: it stores the player view, inflates
 * the layout, wires the three click handlers and sizes the window to the screen.
 * updateButtonVisibility picks which purchase button is visible, and show anchors the popup and
 * focuses that button. Each click either opens the purchase flow or the bottom popup and sends a
 * playerClick analytics event built from videoData. Remote keys arrive through dispatchKeyEvent
 * and are handled only while the popup is showing.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.KeyListener
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import com.renrofen.utils.ScreenUtils2

/**
 * videoData is read only when building analytics events; when it is null, each original_* value
 * put into the event is null.
 */
class TrySeePopupWindow(var videoData: VideoDataStruct? = null): PopupWindow(), KeyListener {

    private var popupLayout: FrameLayout? = null
    private var context: Context? = null
    private var playerView: NewTVLauncherPlayerView? = null

    private var activateVipView: View? = null
    private var payView: View? = null
    private var moreView: View? = null

    fun initView(parent: NewTVLauncherPlayerView) {
        playerView = parent
        context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_try_see_popup, null) as FrameLayout
        popupLayout = view
        activateVipView = popupLayout?.findViewById<View>(R.id.activate_vip)?.apply {
            setOnClickListener {
                onActivateVipClick(parent, it)
            }
        }

        // The pay id comes from the user module's R class, unlike the other two ids; if the
        // inflated layout has no such view, payView stays null and no handler is attached.
        payView = popupLayout?.findViewById<View>(com.renrofen.user.R.id.pay)?.apply {
            setOnClickListener {
                onPayClick(parent, it)
            }
        }

        moreView = popupLayout?.findViewById<View>(R.id.more)?.apply {
            setOnClickListener {
                onMoreClick(parent, it)
            }
        }

        contentView = popupLayout
        width = ScreenUtils2.getScreenWidth()
        height = ScreenUtils2.getScreenHeight()
        setBackgroundDrawable(BitmapDrawable())
    }

    private fun onActivateVipClick(parent: NewTVLauncherPlayerView, view: View) {
        // The activate-VIP and pay handlers both call goToBuy(false) and differ only in the
        // substancename sent with the event.
        parent.goToBuy(false)

        // The event is filled and tracked only when getSensorTarget returns a target; otherwise
        // the safe calls skip both the putValue calls and trackEvent.
        SensorDataSdk.getSensorTarget(context)?.apply {
            putValue("original_substanceid", videoData?.substanceId)
            putValue("original_substancename", videoData?.title)
            putValue("original_substanceType", videoData?.contentType)
            putValue("original_firstLevelProgramType", videoData?.content?.videoType)
            putValue("original_secondLevelProgramType", videoData?.content?.videoClass)

            putValue("actiontype", "")
            putValue("ClickType", "按钮")
            putValue("substanceid", "")
            putValue("substancename", "开通会员")
            putValue("contentType", "")
        }?.trackEvent("playerClick")
    }

    private fun onPayClick(parent: NewTVLauncherPlayerView, view: View) {
        parent.goToBuy(false)

        SensorDataSdk.getSensorTarget(context)?.apply {
            putValue("original_substanceid", videoData?.substanceId)
            putValue("original_substancename", videoData?.title)
            putValue("original_substanceType", videoData?.contentType)
            putValue("original_firstLevelProgramType", videoData?.content?.videoType)
            putValue("original_secondLevelProgramType", videoData?.content?.videoClass)

            putValue("actiontype", "")
            putValue("ClickType", "按钮")
            putValue("substanceid", "")
            putValue("substancename", "付费")
            putValue("contentType", "")
        }?.trackEvent("playerClick")
    }

    private fun onMoreClick(parent: NewTVLauncherPlayerView, view: View) {
        // The more button opens the player's bottom popup instead of the purchase flow, and its
        // event carries its own substancename.
        parent.showBottomPopupWindow()

        SensorDataSdk.getSensorTarget(context)?.apply {
            putValue("original_substanceid", videoData?.substanceId)
            putValue("original_substancename", videoData?.title)
            putValue("original_substanceType", videoData?.contentType)
            putValue("original_firstLevelProgramType", videoData?.content?.videoType)
            putValue("original_secondLevelProgramType", videoData?.content?.videoClass)

            putValue("actiontype", "")
            putValue("ClickType", "按钮")
            putValue("substanceid", "")
            putValue("substancename", "菜单/更多")
            putValue("contentType", "")
        }?.trackEvent("playerClick")
    }

    /**
     * Activate-VIP takes priority over pay; null comes back when neither view is visible or found,
     * and the focus calls below then do nothing.
     */
    private fun findVisibleButton(): View? {
        if (activateVipView?.visibility == View.VISIBLE) return activateVipView
        if (payView?.visibility == View.VISIBLE) return payView
        return null
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) return false
        val keyCode = SystemConfig.getKeyMapper().getKeyCode(event)
        if (isShowing) {
            // 处理显示状态
            when (keyCode) {
                // Left and right move focus between more and the visible purchase button, acting
                // on release only; for example, with focus on more and activate-VIP gone, Left
                // focuses pay. Both keys return true on press and release, so they are always
                // consumed while showing.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (moreView?.hasFocus() == true) {
                            findVisibleButton()?.requestFocus()
                        }
                    }
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (findVisibleButton()?.hasFocus() == true) {
                            moreView?.requestFocus()
                        }
                    }
                    return true
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    popupLayout?.dispatchKeyEvent(event)
                    return true
                }
                KeyEvent.KEYCODE_BACK -> {
                    if (event.action == KeyEvent.ACTION_UP) {
                        dismiss()
                        // After dismissing, a full-screen player not hosted in
                        // NewTvPlayerV2Activity just leaves full screen; in every other case the
                        // manager releases the whole player.
                        if (playerView?.isFullScreen == true && context !is NewTvPlayerV2Activity) {
                            playerView?.exitFullScreen()
                        } else {
                            NewTVLauncherPlayerViewManager.getInstance().release()
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    fun updateButtonVisibility(type: String?) {
        // Types "1" and "3" show activate-VIP and hide pay, while any other value, null included,
        // shows pay instead; for example, "2" leaves only pay visible.
        if (type == "1" || type == "3") {
            activateVipView?.visibility = View.VISIBLE
            payView?.visibility = View.GONE
        } else {
            payView?.visibility = View.VISIBLE
            activateVipView?.visibility = View.GONE
        }
    }

    fun show() {
        showAtLocation(playerView, 0, 0, 0)
        // Focus is requested after showing, so the purchase button chosen by
        // updateButtonVisibility starts focused rather than more.
        findVisibleButton()?.requestFocus()
        playerView?.setShowView(13)
    }
}
