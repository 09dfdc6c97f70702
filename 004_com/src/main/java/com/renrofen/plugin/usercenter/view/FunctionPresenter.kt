/*
 * Shows member-function poster cards in a Leanback row, binding each Program item to a
 * StandardPosterView that grows on focus. A click logs a tracking event and then calls
 * JumpScreenUtils.jump for the program. Each MemberViewHolder is an inner class, so every holder
 * reads the same page and position fields of the presenter. The caller must set those fields
 * before binding for the tracking data to match the card.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.log.Logger2
import com.renrofen.plugin.details.util.HistoryClickTracker
import com.renrofen.utils.FocusScaleAnimator
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.display.bindProgram
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

class FunctionPresenter : Presenter() {

    companion object {
        private const val TAG = "FunctionPresenter"
    }

    /**
     * Both fields are shared by every card this presenter binds. Nothing here sets position per
     * item, so all cards report the same index unless the caller updates it before each bind.
     */
    var page: Page? = null
    var position: Int? = 0

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return MemberViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_member_function, parent, false))
    }

    /**
     * Holders of another type, or items that are not a Program, are skipped. The card then keeps
     * whatever it showed before.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is MemberViewHolder) {
            if (item is Program) {
                viewHolder.bindData(item)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    /**
     * The holder listens for focus on its own poster view, so focus scaling is set up once per
     * holder and not on each bind.
     */
    inner class MemberViewHolder(private val itemView: View) : ViewHolder(itemView), View.OnFocusChangeListener {
        private var posterView: StandardPosterView? = null
        private var program: Program? = null

        init {
            this.posterView = itemView.findViewById(R.id.poster_view)
            posterView?.setMenuStyle(PageConfig(0, "1"))
            this.posterView?.setBlockOnFocusListener(this)
        }

        /**
         * The click listener reads the program field when it fires, not the item captured at bind
         * time. A recycled holder therefore always reports and jumps to the program bound last.
         */
        fun bindData(item: Program) {
            this.program = item
            posterView?.tag = item
            posterView?.setPage(page, null)
            posterView?.bindProgram(item)
            // Setting the listener replaces the previous one, so rebinding a recycled holder does
            // not stack click handlers.
            posterView?.setBlockOnCLickListener {
                Logger2.TvLogHelper.debug(TAG, "bindData: index = $position")
                // 点击上报数据
                sendTrack(itemView.context, program)
                JumpScreenUtils.jump(program)
            }
        }

        private fun reportContentView() {

            if (!TextUtils.equals("1", Constant.contentViewSwitch)) {
                return
            }

            val data = page?.programs?.getOrNull(position ?: 0) ?: return
            val sensorDataSdk = SensorDataSdk.getSensorTarget(itemView.context)
            sensorDataSdk?.let {
                val jsonObject = JSONObject()
                it.putValue("substanceid", data.substanceid)
                it.putValue("substancename", data.substancename)
                it.putValue("contentType", data.contentType)
                it.putValue("firstLevelProgramType", data.videoType)
                it.putValue("secondLevelProgramType", data.videoClass)
                jsonObject.put("recommendPosition", if (!TextUtils.equals(page?.blockType, "1") && !TextUtils.isEmpty(data.cellCode)) data.cellCode else ((position ?: 0) + 1).toString())
                it.putValue("topicID", page?.blockId ?: "")
                it.putValue("topicName", page?.blockTitle ?: "")
                it.putValue("masterplateid", page?.layoutCode ?: "")
                it.putValue("topicPosition", "1")
                it.putValue("original_firstLevelProgramType", "")
                it.trackEvent("contentView", jsonObject)
            }
        }

        /**
         * Gaining focus enlarges the poster and losing focus resets it. The holder is registered
         * in init, so this covers every bound card.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                FocusScaleAnimator.getInstance().enlargeView(v)
            } else {
                FocusScaleAnimator.getInstance().resetView(v)
            }
        }
    }

    /**
     * recommendPosition and subRecommendPosition get the same value: the cellCode when it is
     * present, otherwise position + 1. For example, position 2 with an empty cellCode gives 3, and
     * cellCode "A1" gives "A1". When context is null, nothing is reported.
     */
    private fun sendTrack(context: Context?, program: Program?) {
        val jsonObject = JSONObject()
        val original_substanceid = BootGuide.getBaseUrl("PAGE_SECOND_MY")
        jsonObject.put("original_substanceid", original_substanceid)
        jsonObject.put("rePageName", "用户中心")
        jsonObject.put("pageType", "用户中心")
        jsonObject.put("topicID", page?.blockId)
        jsonObject.put("topicName", page?.blockTitle)
        jsonObject.put("topicPosition", "1")
        jsonObject.put("masterplateid", page?.layoutCode ?: "")
        jsonObject.put("recommendPosition", if (program?.cellCode.isNullOrEmpty()) (this.position ?: 0) + 1 else program?.cellCode)
        jsonObject.put("subRecommendPosition", if (program?.cellCode.isNullOrEmpty()) (this.position ?: 0) + 1 else program?.cellCode)

        jsonObject.put("firstLevelProgramType", program?.videoType)
        jsonObject.put("secondLevelProgramType", program?.videoClass)
        if (context != null) {
            // Create the click tracker reflectively, fill it and report the event
            try {
                // The tracker is built through reflection, which needs a public no-argument
                // constructor. Any exception is caught below and only logged, so the jump that
                // follows sendTrack still runs.
                val tracker = HistoryClickTracker::class.java.newInstance()
                tracker.substanceId = program?.substanceid ?: ""
                tracker.substanceName = program?.substancename ?: ""
                tracker.contentType = program?.contentType ?: ""
                tracker.originalSubstanceId = original_substanceid
                tracker.actionType = program?.l_actionType ?: ""
                // The recommend title falls back to the plain title when it is null.
                tracker.recommendTitle = program?.recommendTitle ?: program?.title
                tracker.currentPageType = "我的页"
                tracker.originalSubstanceName = "我的页"
                tracker.scene = "myPage_content_content"
                Logger2.TvLogHelper.debug(HistoryClickTracker::class.java.simpleName, "track: $tracker")
                tracker.trackEvent(context, jsonObject)
            } catch (e: Exception) {
                Logger2.TvLogHelper.error("TClass.java", "track: ", e)
            }
        }
    }
}
