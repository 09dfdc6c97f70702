/*
 * Shows a full-screen program-list popup, titled with the current channel, that lists the playing
 * program and the ones after it. show and refreshListData both trim the raw list so it starts at
 * the playing item, turn it into timeline rows with ProgramDataProcessor, and hand the rows to a
 * leanback ArrayObjectAdapter; refreshListData diffs against the old rows instead of replacing
 * them. While shown, the window is registered as a key listener on the player view, which also
 * receives 21 through setShowView; dismiss removes the listener, passes 0 and drops the listener
 * field. Item callbacks reach the listener through the presenter selector, and key activity calls
 * checkKeyEvent.
 */
package com.renrofen.plugin.player.player.fast.window

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.FastItem
import com.renrofen.cms.bean.HeaderTimelineItem
import com.renrofen.cms.bean.ProgramDataProcessor
import com.renrofen.cms.bean.ProgramTimelineItem
import com.renrofen.cms.bean.TimelineItem
import com.renrofen.libs.Libs
import com.renrofen.plugin.player.player.KeyListener
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow
import com.renrofen.plugin.player.player.fast.config.FastConfigHelper
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager
import com.renrofen.plugin.player.player.fast.presenter.TimelinePresenterSelector
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView

/**
 * 节目单弹窗
 */
class ProgramListPopupWindow(private val context: Context) : AutoDismissPopupWindow(),
        FastItemListener, KeyListener {

    companion object {
        const val tag = "ProgramListPopupWindow"
    }

    private val dataProcessor: ProgramDataProcessor = ProgramDataProcessor()

    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.popup_program_list, null)
    /**
     * This inner PopupWindow is what actually appears on screen; the focusable flag lets it take
     * key focus from the player.
     */
    private var popupWindow: PopupWindow? = PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true)
    private val titleView: TextView = rootView.findViewById(R.id.tv_popup_title)
    private val gridView: VerticalGridView = rootView.findViewById(R.id.vgrid_popup_list)

    private var presenterSelector: TimelinePresenterSelector? = null
    private var adapter: ArrayObjectAdapter? = null
    private var listener: FastItemListener? = null
    private var anchorView: NewTVLauncherPlayerView? = null

    /**
     * Despite its name, this posts a rebind of the single adapter position at playIndex (0 when
     * null) to the grid's message queue; it does not call requestFocus.
     */
    private fun requestGridViewFocus(playIndex: Int?) {
        TvLogHelper.debug(tag, "requestGridViewFocus playIndex = $playIndex ," +
                "childView = ${gridView.getChildAt(playIndex ?: 0)}")
        gridView.post {
            adapter?.notifyItemRangeChanged(playIndex ?: 0, 1)
        }
    }

    override fun onFastItemSelected(item: FastItem?, index: Int) {

        checkKeyEvent()
    }

    override fun onProgramItemFocused(item: FastItem?, focused: Boolean) {

    }

    @SuppressLint("SetTextI18n")
    private fun updateTitle(item: FastItem?, chanelIndex: Int) {
        // When playlistChannelName is null, the fixed fallback string is shown as the channel
        // name.
        val chanelName = item?.playlistChannelName ?: "精彩影视"
        val switchOn = FastPageConfigManager.getOrCreate(context).isChannelNumSwitchOn()
        TvLogHelper.debug(tag, "numSwitch = $switchOn ," +
                "channelIndex = $chanelIndex ,title = $chanelName")
        titleView.visibility = View.VISIBLE
        titleView.isSelected = true
        if (switchOn) {
            // With the channel-number switch on, the title is the formatted index, then a space,
            // then the name; otherwise it is the name alone.
            titleView.text = FastConfigHelper.formatNextTwoDigits(chanelIndex) + " " + chanelName
        } else {
            titleView.text = chanelName
        }
    }

    init {
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isOutsideTouchable = true

        presenterSelector = TimelinePresenterSelector(true)
        adapter = ArrayObjectAdapter(presenterSelector)
        gridView.adapter = ItemBridgeAdapter(adapter)
    }

    fun show(anchorView: NewTVLauncherPlayerView, currentPlayItem: FastItem?,
             rawDataList: List<FastItem>?, chanelIndex: Int) {
        this.anchorView = anchorView
        TvLogHelper.debug(tag, "show rawItemSize = ${rawDataList?.size} ," +
                "currentPlayItem = $currentPlayItem")
        updateTitle(currentPlayItem, chanelIndex)
        // Because && binds tighter than ||, this returns when the list is non-null and empty, or
        // when there is no current item. The title has already been updated by then, but the
        // window is not shown.
        if (rawDataList != null && rawDataList.isEmpty() || currentPlayItem == null) {
            return
        }
        // Example: five items with the current one at index 2 keep items 2, 3 and 4. If the
        // current item is missing, indexOf gives -1 and every item is kept.
        val currentIndex = rawDataList?.indexOf(currentPlayItem) ?: 0
        val rawData = rawDataList?.filterIndexed { index: Int, _: FastItem ->
            index >= currentIndex
        }
        val dataList = dataProcessor.processRawData(rawData, currentPlayItem)
        adapter?.setItems(dataList, null)
        popupWindow?.showAtLocation(anchorView.rootView, Gravity.TOP or Gravity.END, 0, 0)
        // After trimming, the current item sits at index 0 of rawData whenever it was found in the
        // list.
        requestGridViewFocus(rawData?.indexOf(currentPlayItem))
        anchorView.setShowView(21)
        this.anchorView?.addKeyListener(this)
        checkKeyEvent()
        // The dismiss listener sends outside touches and other system dismissals through the same
        // cleanup as dismiss.
        popupWindow?.setOnDismissListener { dismiss() }
    }


    /**
     * Unlike show, this neither checks for a null current item nor shows the window; it only
     * replaces the title and rows.
     */
    fun refreshListData(rawDataList: List<FastItem>?, currentPlayItem: FastItem?, chanelIndex: Int) {
        updateTitle(currentPlayItem, chanelIndex)
        if (rawDataList != null && rawDataList.isEmpty()) {
            TvLogHelper.debug(tag, "refreshListData rawItemSize = 0")
            return
        }
        val currentIndex = rawDataList?.indexOf(currentPlayItem) ?: 0
        val rawData = rawDataList?.filterIndexed { index: Int, _: FastItem ->
            index >= currentIndex
        }
        TvLogHelper.debug(tag, "refreshListData rawItemSize = ${rawData?.size}" +
                " currentIndex = $currentIndex ,currentPlayItem = $currentPlayItem")
        if (Libs.get().isDebug() && rawData != null) {
            rawData.forEachIndexed { index: Int, fastItem: FastItem ->
                TvLogHelper.error(tag, "refreshListData index = $index ,item = $fastItem")
            }
        }
        val dataList = dataProcessor.processRawData(rawData, currentPlayItem)
        // Programs match by id and headers by title. A program compared with a header is never
        // the same item.
        adapter?.setItems(dataList, object : DiffCallback<TimelineItem>() {
            override fun areItemsTheSame(oldItem: TimelineItem, newItem: TimelineItem): Boolean {
                if (oldItem is ProgramTimelineItem && newItem is ProgramTimelineItem) {
                    return oldItem.id == newItem.id
                } else if (oldItem is HeaderTimelineItem && newItem is HeaderTimelineItem) {
                    return oldItem.title == newItem.title
                }
                return false
            }

            // Leanback only asks about contents for pairs it already judged the same item, so the
            // final true is not reached by mixed program and header pairs.
            override fun areContentsTheSame(oldItem: TimelineItem, newItem: TimelineItem): Boolean {
                if (oldItem is ProgramTimelineItem && newItem is ProgramTimelineItem) {
                    return oldItem == newItem
                } else if (oldItem is HeaderTimelineItem && newItem is HeaderTimelineItem) {
                    return oldItem == newItem
                }
                return true
            }
        })
        requestGridViewFocus(rawData?.indexOf(currentPlayItem))
    }

    /**
     * The listener goes to both this window and the presenter selector, so item views call it
     * directly. dismiss clears only this window's field.
     */
    fun setListener(listener: FastItemListener) {
        this.listener = listener
        presenterSelector?.setListener(listener)
    }

    /**
     * Showing state comes from the inner PopupWindow, because that is the window placed on screen
     * by show.
     */
    override fun isShowing(): Boolean {
        return popupWindow?.isShowing ?: false
    }

    /**
     * The isShowing guard stops the nested call from the dismiss listener from dismissing the
     * inner window twice.
     */
    override fun dismiss() {
        super.gone()
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
        anchorView?.setShowView(0)
        listener = null
        anchorView?.removeKeyListener(this)
    }

    override fun gone() {
        dismiss()
    }

    override fun checkKeyEvent() {
        super.checkKeyEvent()
    }

    /**
     * Receives the player view's key events while registered in show; each key calls
     * checkKeyEvent, then the event goes on to the KeyListener default.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(tag, "dispatchKeyEvent event = $event")
        checkKeyEvent()
        return super.dispatchKeyEvent(event)
    }

    override fun onProgramItemKeyEvent(event: KeyEvent?) {
        TvLogHelper.debug(tag, "onProgramItemEventClick event = $event")
        checkKeyEvent()
    }

    /**
     * Returns 5000 to the base class as this window's goneTime, the same value the channel list
     * popup uses.
     */
    override fun goneTime(): Long {
        return 5000
    }

}
