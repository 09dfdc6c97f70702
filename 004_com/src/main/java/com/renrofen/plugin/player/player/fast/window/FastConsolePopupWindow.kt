/*
 * A focusable popup anchored at the bottom centre of the player view, which shows a
 * FastConsoleLayout with operation buttons for the current channel item. showPopup binds the item,
 * shows the window and marks the parent view with a show state; dismiss clears the buttons and
 * resets that state to 0. Button clicks close the popup first and then route by the button's type
 * string to the PopupActionListener, to a screen jump or to a details page. Key events from the
 * button row arrive in interruptDispatchKeyEvent. Left on the leftmost button opens the channel
 * list, right on the rightmost opens the program list, and up or down switch items through onMove.
 */
package com.renrofen.plugin.player.player.fast.window

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.FastChannelList
import com.renrofen.cms.bean.FastItem
import com.renrofen.cms.bean.SeriesData
import com.renrofen.log.TvLogHelper
import com.renrofen.playback.ActionRouter
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow
import com.renrofen.plugin.player.player.fast.data.FastConsoleBtnItemBean
import com.renrofen.plugin.player.player.fast.view.FastConsoleBtnLayout
import com.renrofen.plugin.player.player.fast.view.FastConsoleItemBtnView
import com.renrofen.plugin.player.player.fast.view.FastConsoleLayout
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import tv.newtv.cboxtv.focus.JumpScreenUtils

class FastConsolePopupWindow(private val parentView: NewTVLauncherPlayerView?) : AutoDismissPopupWindow(),
    FastConsoleBtnLayout.OnDispatchKeyListener {

    /**
     * onMove is called with -1 for the up key and 1 for the down key.
     */
    interface PopupActionListener {
        /**
         * 对应按钮 channelList
         */
        fun onChannelList()
        /**
         * 对应按钮 programList
         */
        fun onProgramList()
        fun onIntroduction()
        fun onMove(direction: Int)
    }

    enum class DefaultFocus {
        FIRST_BTN_FOCUS,
        LAST_BTN_FOCUS,
    }

    private var consoleLayout: FastConsoleLayout? = null
    private var listener: PopupActionListener? = null
    /**
     * Stored by showPopup so that refreshItem keeps the same focus choice; it stays null until the
     * first showPopup.
     */
    private var defaultFocus: DefaultFocus? = null

    /**
     * 5 * 1000 = 5000, given to the AutoDismissPopupWindow base.
     */
    override fun goneTime(): Long {
        return 5 * 1000
    }

    init {
        val view = LayoutInflater.from(parentView?.context)
            .inflate(R.layout.popup_window_fast_channel_console, null)
        consoleLayout = view.findViewById<FastConsoleLayout>(R.id.console_layout)
        consoleLayout?.setOnDispatchKeyListener(this)

        contentView = view

        width = parentView?.context?.resources?.getDimensionPixelOffset(com.renrofen.user.R.dimen.width_928px)
            ?: ViewGroup.LayoutParams.WRAP_CONTENT
        height =
            ViewGroup.LayoutParams.WRAP_CONTENT

        setBackgroundDrawable(BitmapDrawable())
        isFocusable = true
        isOutsideTouchable = true

        // Back on ACTION_DOWN closes the popup and consumes the key; every other key returns false
        // so normal handling goes on.
        contentView.setOnKeyListener { v, keyCode, event ->
            TvLogHelper.error(TAG, "onKeyListener")
            checkKeyEvent()

            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                gone()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Nothing happens without a series or a parent view; otherwise the content type and id are
     * routed with the "OPEN_DETAILS" action using the parent's context.
     */
    private fun openFullSeries(series: SeriesData?) {
        series ?: return
        parentView?.let {
            ActionRouter.dispatchAction(
                it.context,
                series?.contentType,
                series?.contentId,
                "OPEN_DETAILS",
            )
        }
    }

    fun getListener(): PopupActionListener? {
        return listener
    }

    fun getParentView(): NewTVLauncherPlayerView? {
        return parentView
    }

    /**
     * Routes gone to this class's dismiss, so every close path clears the buttons and resets the
     * parent's show state.
     */
    override fun gone() {
        dismiss()
    }

    /**
     * A null bean or an unrecognized button string does nothing.
     */
    private fun handleButtonItem(bean: FastConsoleBtnItemBean?) {
        val buttonType = bean?.consoleButtonOrder?.button

        when (buttonType) {
            "channelList" -> {
                listener?.onChannelList()
            }

            "programList" -> {
                listener?.onProgramList()
            }

            "introduction" -> {
                listener?.onIntroduction()
            }

            "operation" -> {
                JumpScreenUtils.jump(bean?.operationData);
            }

            "watchFullSeries" -> {
                openFullSeries(bean?.series)
            }
        }
    }

    private fun showItem(
        channel: FastChannelList?,
        index: Int?,
        item: FastItem?,
        defaultFocus: DefaultFocus? = DefaultFocus.FIRST_BTN_FOCUS,
    ) {
        consoleLayout?.bindItem(
            channel, index, item,
            FastConsoleLayout.ConsoleViewStyle.HAS_OPERATION_BTN,
            listener = object : FastConsoleItemBtnView.ButtonClickListener {
                // The popup closes before the action runs, so anything the handler opens appears
                // after the console is gone.
                override fun onButtonClick(v: View?, item: FastConsoleBtnItemBean?) {
                    gone()
                    handleButtonItem(item)
                }
            },
            defaultFocus = defaultFocus
        )
    }

    /**
     * Buttons are cleared first so a later bind starts from an empty row; the super calls are
     * needed because this class's gone calls dismiss again.
     */
    override fun dismiss() {
        // 清空所有按钮
        consoleLayout?.clearButtons()

        super.gone()
        super.dismiss()

        parentView?.setShowView(0)
    }

    /**
     * Left and right are consumed only at the row's edge, and both DOWN and UP are swallowed while
     * acting on DOWN alone, so the action fires once. Up and down are always consumed and act on
     * UP, so they never move focus inside the row.
     */
    override fun interruptDispatchKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "interruptDispatchKeyEvent event=$event")
        checkKeyEvent()

        var consume = false
        when (event?.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (consoleLayout?.isLeftBtnFocused() == true) {
                    // 如果左侧按钮持有焦点，直接消费事件，不让系统处理
                    consume = true
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        gone()
                        listener?.onChannelList()
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (consoleLayout?.isRightBtnFocused() == true) {
                    // 如果右侧按钮持有焦点，直接消费事件，不让系统处理
                    consume = true
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        gone()
                        listener?.onProgramList()
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_UP -> {
                consume = true
                TvLogHelper.error(TAG, "按上键")
                if (event.action == KeyEvent.ACTION_UP) {
                    gone()
                    listener?.onMove(-1)
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                consume = true
                TvLogHelper.error(TAG, "按下键")
                if (event.action == KeyEvent.ACTION_UP) {
                    gone()
                    listener?.onMove(1)
                }
            }
        }
        return consume
    }

    /**
     * Rebinds even when the popup is not showing. Before any showPopup call, defaultFocus is null,
     * and FastConsoleLayout then focuses the first button.
     */
    fun refreshItem(
        channel: FastChannelList?,
        index: Int?,
        item: FastItem?,
    ) {
        showItem(channel, index, item, defaultFocus)
    }

    fun setListener(listener: PopupActionListener?) {
        this.listener = listener
    }

    fun showPopup(
        channel: FastChannelList?,
        index: Int?,
        item: FastItem?,
        focus: DefaultFocus? = DefaultFocus.FIRST_BTN_FOCUS
    ) {
        TvLogHelper.error(TAG, "showPopupWindow")
        // A popup that is already showing is not rebound here; refreshItem updates its content.
        if (isShowing) return

        this.defaultFocus = focus
        showItem(channel, index, item, focus)

        // With BOTTOM gravity the y offset lifts the popup above the bottom edge by the
        // height_92px dimension, or by 0 when there is no parent.
        showAtLocation(
            parentView,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            parentView?.context?.resources?.getDimensionPixelOffset(com.renrofen.user.R.dimen.height_92px) ?: 0
        )

        // dismiss resets this show state to 0.
        parentView?.setShowView(19)
        checkKeyEvent()
    }

    companion object {
        const val TAG = "FastConsolePopupWindow"
    }
}
