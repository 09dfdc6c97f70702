/*
 * Shows a full-screen, focusable popup over the player view with a one-column grid of channels and
 * a console panel that describes the selected channel. showPopupWindow loads the list, selects the
 * tabId row and binds the console to that channel, then passes 17 to the player view's
 * setShowView; every close path passes 0 instead. Grid clicks and right-key presses close the
 * window first and are then handed to ChannelActionListener.
 */
package com.renrofen.plugin.player.player.fast.window

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.FastChannelList
import com.renrofen.cms.bean.FastItem
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow
import com.renrofen.plugin.player.player.fast.adapter.FastChannelListAdapter
import com.renrofen.plugin.player.player.fast.adapter.FastChannelListHolder
import com.renrofen.plugin.player.player.fast.view.FastConsoleLayout
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView

class FastChannelListPopupWindow(val parentView: NewTVLauncherPlayerView?) :
        AutoDismissPopupWindow(), GridActionHandle<FastChannelListHolder, FastChannelList>,
        LeanVerticalGridView.OnDispatchKeyListener {

    companion object {
        const val tag = "FastChannelListPopupWindow"
    }

    /**
     * Created once in init from the inflated layout; null only if the layout lacks the view id.
     */
    private var gridView: LeanVerticalGridView? = null
    private var channelAdapter: FastChannelListAdapter? = null
    private var consoleLayout: FastConsoleLayout? = null
    var listener: ChannelActionListener? = null
    /**
     * Kept alongside the adapter's copy so selectChannel can look up a channel by position for the
     * console.
     */
    private var channelList: List<FastChannelList>? = null

    /**
     * Returns at once if already showing, so a second call does not refresh the list or selection.
     * Example: tabId = 3 selects grid row 3 and binds the console to channelList[3], or to null if
     * the list is shorter.
     */
    fun showPopupWindow(channelList: List<FastChannelList>?, tabId: Int = 0, currentItem: FastItem?) {
        TvLogHelper.error(tag, "showPopupWindow")
        if (isShowing) {
            return
        }
        updateChannelList(channelList, tabId, currentItem)
        showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        parentView?.setShowView(17)
        checkKeyEvent()
    }

    private fun updateConsole(channel: FastChannelList?, position: Int?, currentItem: FastItem?) {
        consoleLayout?.bindItem(channel, position, currentItem, FastConsoleLayout.ConsoleViewStyle.NO_OPERATION_BTN)
    }

    override fun onItemFocusChange(holder: FastChannelListHolder, hasFocus: Boolean, item: FastChannelList?) {

    }

    /**
     * Out-of-range positions bind the console to a null channel because the lookup uses getOrNull.
     */
    fun selectChannel(position: Int, currentItem: FastItem?) {
        channelAdapter?.selectedPosition = position
        updateConsole(channelList?.getOrNull(position), position, currentItem)
    }

    /**
     * The list is stored even when empty, but a non-null empty list returns before the grid,
     * adapter or console are touched, so they keep their previous content. A null list does not
     * return early: the adapter receives null and the console is bound with a null channel.
     */
    private fun updateChannelList(channelList: List<FastChannelList>?, tabId: Int = 0, currentItem: FastItem?) {
        this.channelList = channelList
        if (channelList != null && channelList.isEmpty()) {
            return
        }
        // tabId is used as the grid selection, the adapter's selectedPosition and the console's
        // channel index alike.
        gridView?.setSelectedPosition(tabId)
        channelAdapter?.apply {
            this.channelList = channelList
            notifyDataSetChanged()
            selectedPosition = tabId
            if (tabId == selectedPosition) {
                notifyItemChanged(tabId)
            }
        }
        // Example: with three channels and tabId = 5, the console is bound with a null channel but
        // still receives position 5.
        updateConsole(channelList?.getOrNull(tabId), tabId, currentItem)
    }


    override fun goneTime(): Long {
        return 5000
    }

    /**
     * The window is closed before the listener learns which channel was chosen.
     */
    override fun onItemClick(holder: FastChannelListHolder, item: FastChannelList?) {
        TvLogHelper.error(tag, "onItemClick")
        gone()
        listener?.onChannelSelected(item)
    }

    /**
     * Every key event calls checkKeyEvent. Only a right-key press is consumed: it closes the
     * window and reports onRightKeyPressed. All other keys return false so the grid handles them.
     */
    override fun interruptDispatchKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(tag, "interruptDispatchKeyEvent event=$event")
        checkKeyEvent()
        if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            TvLogHelper.error(tag, "interruptDispatchKeyEvent 按右键按键处理")
            gone()
            listener?.onRightKeyPressed()
            return true
        }
        return false
    }

    init {
        // The layout is inflated with the player view's context, so parentView is expected to be
        // non-null here.
        val contentView = LayoutInflater.from(parentView?.context).inflate(R.layout.popup_window_fast_channel_list, null)
        gridView = contentView.findViewById(R.id.fast_grid_view)
        consoleLayout = contentView.findViewById(R.id.console_view)
        contentView?.also {
            this.contentView = it
        }
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.setBackgroundDrawable(BitmapDrawable())
        channelAdapter = FastChannelListAdapter()
        channelAdapter?.setGridActionHandle(this)
        gridView?.also {
            // A single column makes the grid a vertical list of channels.
            it.setNumColumns(1)
            it.setVerticalSpacing(it.context.resources
                    .getDimensionPixelSize(tv.newtv.sport.R.dimen.height_12px))
            it.setGridAdapter(channelAdapter)
            it.setOnDispatchKeyListener(this)
        }
        isFocusable = true
        isOutsideTouchable = true
        // Back on key down closes the window and consumes the event; any other key falls through
        // after checkKeyEvent.
        contentView?.setOnKeyListener { v, keyCode, event ->
            TvLogHelper.error(tag, "onKeyListener")
            checkKeyEvent()
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                gone()
                return@setOnKeyListener true
            }
            false
        }
    }

    /**
     * Closing through dismiss or gone runs the same steps: the base gone, the PopupWindow dismiss,
     * then setShowView(0) on the player view.
     */
    override fun dismiss() {
        super.gone()
        super.dismiss()
        parentView?.setShowView(0)
    }

    override fun gone() {
        TvLogHelper.error(tag, "gone")
        dismiss()
    }

    interface ChannelActionListener {
        fun onRightKeyPressed()

        fun onChannelSelected(channel: FastChannelList?)
    }

}
