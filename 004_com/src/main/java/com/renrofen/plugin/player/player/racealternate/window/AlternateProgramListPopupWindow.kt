/*
 * Shows a full-screen popup listing race programs in a leanback VerticalGridView, with the
 * currently playing one marked. show() sets the title, resets upload flags, builds timeline items
 * and shows the popup at the anchor's root. It also registers itself as the anchor's key listener
 * and selects the current program. Key events and item callbacks all route into checkKeyEvent from
 * AutoDismissPopupWindow, which is given 5000 ms through goneTime. Empty data gives ten
 * placeholder rows with the empty view shown and scrolling disabled. Focus and click events go to
 * the sensor SDK, and the isUpload flag keeps a focus event from being sent twice for the same
 * item.
 */
package com.renrofen.plugin.player.player.racealternate.window

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView

import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.FastItem
import com.renrofen.cms.bean.ProgramDataProcessor
import com.renrofen.cms.bean.ProgramTimelineItem
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.bean.TimelineFormatters
import com.renrofen.cms.bean.TimelineItem
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.plugin.player.player.KeyListener
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow
import com.renrofen.plugin.player.player.fast.presenter.TimelinePresenterSelector
import com.renrofen.plugin.player.player.fast.window.FastItemListener
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.utils.hide
import com.renrofen.utils.show

import org.json.JSONObject

class AlternateProgramListPopupWindow(private val context: Context) : AutoDismissPopupWindow(),
    FastItemListener, KeyListener {
    private val contentView: View =
        LayoutInflater.from(context).inflate(R.layout.popup_program_list, null)
    private var popupWindow: PopupWindow? = null

    private val titleView: TextView = contentView.findViewById(R.id.tv_popup_title)
    private val gridView: VerticalGridView = contentView.findViewById(R.id.vgrid_popup_list)

    private var emptyImageView: ImageView? = contentView.findViewById(R.id.iv_empty_view)
    private var emptyTextView: TextView? = contentView.findViewById(com.renrofen.user.R.id.tv_empty_view)

    private var presenterSelector: TimelinePresenterSelector? = TimelinePresenterSelector(false)
    private var itemAdapter: ArrayObjectAdapter? = ArrayObjectAdapter(presenterSelector)
    private var listener: FastItemListener? = null
    private var anchorView: NewTVLauncherPlayerView? = null
    private val programDataProcessor = ProgramDataProcessor()
    private var contentList: List<RaceSubContent>? = ArrayList()

    init {
        // The fourth argument makes the popup focusable, so it can receive D-pad keys; the
        // transparent background lets the full-screen window show the player behind it.
        popupWindow =
            PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow?.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow?.isOutsideTouchable = true
        // ItemBridgeAdapter links the ArrayObjectAdapter to the grid; later setItems calls on
        // itemAdapter update the grid through it.
        gridView.adapter = ItemBridgeAdapter(itemAdapter)
    }

    private fun buildTimelineItems(
        rawList: List<RaceSubContent>?,
        programInfo: RaceSubContent?
    ): List<TimelineItem> {
        val result = mutableListOf<TimelineItem>()
        // An empty or null list, or a null current item, switches to placeholder rows.
        if (rawList.isNullOrEmpty() || programInfo == null) {
            return placeholderItems()
        }
        gridView.isScrollEnabled = true
        emptyImageView?.let {
            hide(it)
        }

        emptyTextView?.let {
            hide(it)
        }

        rawList.forEachIndexed { index, content ->
            val item = TimelineFormatters.createRaceTimelineItem(content, index)
            // Both contentId and startTime must match, so the same content listed at two start
            // times marks only the matching airing; for example, id A at 10:00 and at 14:00, with
            // current A at 14:00, marks only the second.
            val isCurrent = content.contentId == programInfo.contentId && content.startTime == programInfo.startTime
            item.isCurrentPlayItem = isCurrent
            result.add(item)
        }
        return result
    }

    private fun placeholderItems(): List<TimelineItem> {
        gridView.isScrollEnabled = false
        emptyImageView?.let {
            show(it)
        }

        emptyTextView?.let {
            show(it)
        }

        val list = mutableListOf<TimelineItem>()
        // Ten blank RaceSubContent entries, indexed 0 to 9, fill the list while the empty image
        // and text are shown.
        for (i in 0 until 10) {
            val timelineItem = TimelineFormatters.createRaceTimelineItem(RaceSubContent(), i)
            list.add(timelineItem)
        }
        return list
    }

    fun clearUploadFlags(programList: List<RaceSubContent>? = null) {
       // With no list passed, nothing is reset.
       programList?. forEach { content ->
           content.isUpload = false
       }
    }

    @SuppressLint("SetTextI18n")
    private fun showTitle(programInfo: RaceSubContent?, channelName: String?) {
        titleView.visibility = View.VISIBLE
        titleView.isSelected = true
        // A fixed fallback title is used when the channel name is null or empty; programInfo is
        // not read here.
        titleView.text = if (channelName.isNullOrEmpty()) "精彩影视" else channelName
    }

    private fun trackSensorEvent(programInfo: RaceSubContent?, eventName: String) {
        val sensor = SensorDataSdk.getSensorTarget(context)
        if (sensor != null) {
            // The item is flagged before the report, so any tracked event, click included,
            // suppresses later focus reports for that item; if no sensor target exists, nothing is
            // flagged.
            programInfo?.isUpload = true
            val properties = JSONObject()

            sensor.putValue("scene", "")
            sensor.putValue("ClickType", "内容")
            sensor.putValue("actiontype", "")
            sensor.putValue("payState", "")

            sensor.putValue("cpPayState", programInfo?.payStatus)
            sensor.putValue("dylplayable", "")
            sensor.putValue("substanceid", programInfo?.contentId)
            sensor.putValue("substancename", programInfo?.title)
            sensor.putValue("contentType", programInfo?.contentType)
            // Only original_substanceType goes into the event's properties object; the other
            // fields are set on the sensor target itself.
            properties.put("original_substanceType", "TX-LB")
            sensor.trackEvent(eventName, properties)
        }
    }


    fun refreshListData(rawItemList: List<RaceSubContent>?, programInfo: RaceSubContent?) {
        // Only an empty list is rejected; a null list passes through and produces placeholder
        // rows.
        if (rawItemList?.isEmpty() == true) {
            TvLogHelper.debug(TAG, "refreshListData rawItemSize = 0")
            return
        }
        contentList = rawItemList

        TvLogHelper.debug(TAG, "refreshListData rawItemSize = ${rawItemList?.size} currentIndex = ${rawItemList?.indexOf(programInfo)} ,currentPlayItem = $programInfo")
        if (Libs.get().isDebug() && rawItemList != null) {
            for ((index, item) in rawItemList.withIndex()) {
                TvLogHelper.error(TAG, "refreshListData index = $index ,item = $item")
            }
        }

        val timelineItems = buildTimelineItems(rawItemList, programInfo)
        // The diff compares ids only when both items are ProgramTimelineItem; any other pair, such
        // as placeholder rows, is counted the same item with unchanged contents.
        itemAdapter?.setItems(timelineItems, object : DiffCallback<TimelineItem>() {
            override fun areItemsTheSame(oldItem: TimelineItem, newItem: TimelineItem): Boolean {
                return (oldItem as? ProgramTimelineItem)?.let { old ->
                    (newItem as? ProgramTimelineItem)?.let { new -> old.id == new.id } ?: true
                } ?: true
            }

            override fun areContentsTheSame(oldItem: TimelineItem, newItem: TimelineItem): Boolean {
                return (oldItem as? ProgramTimelineItem)?.let { old ->
                    (newItem as? ProgramTimelineItem)?.let { new -> old == new } ?: true
                } ?: true
            }
        })
    }

    fun setListener(listener: FastItemListener) {
        this.listener = listener
        // The listener is also handed to the presenter selector, which the row presenters use.
        presenterSelector?.setListener(listener)
    }

    @SuppressLint("SetTextI18n")
    fun show(
        anchorView: NewTVLauncherPlayerView,
        programInfo: RaceSubContent?,
        rawItemList: List<RaceSubContent>?,
        channelName: String?
    ) {
        this.anchorView = anchorView
        TvLogHelper.debug(TAG, "show rawItemSize = ${rawItemList?.size} ,currentPlayItem = ${programInfo}")
        showTitle(programInfo, channelName)

        // Flags are reset on each show, so focus events are reported again for a newly opened
        // list.
        clearUploadFlags(rawItemList)

        this.contentList = rawItemList
        val timelineItems = buildTimelineItems(rawItemList, programInfo)
        // A null diff callback replaces the items without comparing them to the previous ones.
        itemAdapter?.setItems(timelineItems, null)
        popupWindow?.showAtLocation(anchorView.rootView, Gravity.TOP or Gravity.END, 0, 0)
        // setShowView is paired with setShowView(0) in dismiss, and addKeyListener with
        // removeKeyListener.
        anchorView.setShowView(KeyEvent.KEYCODE_DPAD_LEFT)
        this.anchorView?.addKeyListener(this)
        checkKeyEvent()

        // The dismiss listener routes outside touches and back presses through the same cleanup as
        // an explicit dismiss.
        popupWindow?.setOnDismissListener {
            dismiss()
        }
        // indexOf relies on RaceSubContent equality; a null list selects position 0.
        gridView.setSelectedPosition(rawItemList?.indexOf(programInfo) ?: 0)
    }

    fun uploadClickEvent(programInfo: RaceSubContent?) {
        trackSensorEvent(programInfo, "playerClick")
    }

    fun uploadFocusEvent(programInfo: RaceSubContent?) {
        // 已上报过的内容不重复上报焦点事件
        if (programInfo?.isUpload == true) {
            return
        }
        trackSensorEvent(programInfo, "playerFocus")
    }

    override fun isShowing(): Boolean {
        // Reports false when no PopupWindow exists.
        return popupWindow?.isShowing ?: false
    }

    override fun checkKeyEvent() {
        super<AutoDismissPopupWindow>.checkKeyEvent()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "dispatchKeyEvent event = $event")
        // Each key passed to this listener calls checkKeyEvent before the base class handles it.
        checkKeyEvent()
        return super.dispatchKeyEvent(event)
    }

    override fun gone() {
        dismiss()
    }

    override fun dismiss() {
        // The isShowing guard matters because the popup's dismiss listener calls back into this
        // method, and PopupWindow is no longer showing by then, which stops the recursion.
        super.gone()
        if (this.popupWindow?.isShowing == true) {
            this.popupWindow?.dismiss()
        }
        this.anchorView?.setShowView(0)
        clearUploadFlags()
        this.listener = null
        this.anchorView?.removeKeyListener(this)
    }

    override fun goneTime(): Long {
        return 5000L
    }

    override fun onProgramItemKeyEvent(event: KeyEvent?) {
        TvLogHelper.debug(TAG, "onProgramItemEventClick event = $event")
        checkKeyEvent()
    }

    override fun onFastItemSelected(itemData: FastItem?, itemPosition: Int) {
        checkKeyEvent()
    }

    companion object {
        const val TAG = "ProgramListPopupWindow"
    }
}
