/*
 * Displays the programs of a member page as focusable posters in a Leanback row and sends sensor
 * analytics for them. The page and a position are pushed in from outside through updatePage and
 * updatePosition, and every holder reads these shared values when it binds, reports or handles a
 * click. Gaining focus triggers a contentView exposure report. A program is reported at most once
 * until resetUpload clears its upload flags. A click first fills in and sends a click tracker,
 * then sets the public page values and jumps to the program.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.AbstractSensorPageClick
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.util.HistoryClickTracker
import com.renrofen.provider.impl.UserProvider
import com.renrofen.utils.FocusScaleAnimator

import org.json.JSONObject

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.display.bindProgram as setContentData
import tv.newtv.cboxtv.focus.EventReporter
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

class MemberPresenter(private val context: Context) : Presenter() {

    /**
     * Supplies the blockId, blockTitle and layoutCode used in reports and clicks, and is passed to
     * each poster in bindProgram.
     */
    var page: Page? = null
    private var userCallback: UserProvider.UserInfo2? = null
    /**
     * May be null, and every reader treats null as 0. It belongs to the presenter, not to a single
     * holder.
     */
    var position: Int? = 0

    fun setUserCallback(callback: UserProvider.UserInfo2?) {
        userCallback = callback
    }

    fun updatePage(page: Page?) {
        this.page = page
    }

    fun updatePosition(position: Int) {
        this.position = position
    }

    /**
     * Sends one contentView event for a program. Most fields go into the sensor SDK's shared
     * values, while the two position fields travel in the event's JSON payload. A null program, or
     * one whose upload flag is already non-zero, is skipped.
     */
    private fun reportContentView(data: Program?, page: Page?, pos: Int?) {
        // Each program is reported only once until resetUpload() is called
        if (data == null || data.isUpload() != 0) {
            return
        }
        // The flag is set before anything is sent, so a repeat call for the same program returns
        // early even if tracking later throws.
        data.setUpload(1)
        val jsonObject = JSONObject()
        val sensorDataSdk = SensorDataSdk.getSensorTarget(context)
        // The action URI stands in as substanceid only when the substance id is empty and the URI
        // is not. Otherwise the substance id is used, even if it is empty.
        if (TextUtils.isEmpty(data.getSubstanceid()) && !TextUtils.isEmpty(data.getL_actionUri())) {
            sensorDataSdk?.putValue(
                "substanceid",
                data.getL_actionUri()
            )
        } else {
            sensorDataSdk?.putValue(
                "substanceid",
                data.getSubstanceid()
            )
        }
        sensorDataSdk?.putValue(
            "substancename",
            data.getSubstancename()
        )
        sensorDataSdk?.putValue("contentType", data.getContentType())
        sensorDataSdk?.putValue("tacticMsg", data.getTacticMsg())
        sensorDataSdk?.putValue("dataMsg", data.getReportData())

        sensorDataSdk?.putValue("firstLevelProgramType", data.getVideoType())
        sensorDataSdk?.putValue("secondLevelProgramType", data.getVideoClass())

        // When blockType is "1" or the cell code is empty, the position is 1-based. For example,
        // pos 2 gives "3". Otherwise the cell code is sent as is, and subRecommendPosition below
        // follows the same rule.
        jsonObject.put(
            "recommendPosition",
            if (TextUtils.equals(page?.blockType, "1") || TextUtils.isEmpty(data.getCellCode())) {
                ((pos ?: 0) + 1).toString()
            } else {
                data.getCellCode()
            }
        )
        jsonObject.put(
            "subRecommendPosition",
            if (TextUtils.equals(page?.blockType, "1") || TextUtils.isEmpty(data.getCellCode())) {
                ((pos ?: 0) + 1).toString()
            } else {
                data.getCellCode()
            }
        )

        sensorDataSdk?.putValue("topicID", page?.blockId ?: "")
        sensorDataSdk?.putValue("topicName", page?.blockTitle ?: "")
        sensorDataSdk?.putValue("masterplateid", page?.layoutCode ?: "")
        // Writes back the SDK's current topicPosition, or "0" when none is stored.
        sensorDataSdk?.putValue("topicPosition", sensorDataSdk?.getValue("topicPosition", "0"))
        sensorDataSdk?.putValue("original_firstLevelProgramType", "")
        sensorDataSdk?.putValue("actiontype", data.getL_actionType())
        sensorDataSdk?.putValue("recommendTitle", data.getTitle())
        sensorDataSdk?.putValue("original_firstLevelProgramType", "")
        sensorDataSdk?.trackEvent("contentView", jsonObject)

    }



    /**
     * Does nothing unless Constant.contentViewSwitch is exactly "1". For a position above 2, only
     * the program at that index is reported, and an index past the end gives null and is skipped.
     * For a position of 0 to 2, the first three programs are reported, but only when force is
     * true.
     */
    fun reportExposure(force: Boolean = false) {

        if(!TextUtils.equals("1", Constant.contentViewSwitch)){
            return
        }
        val program = page?.programs
        if ((position ?: 0) > 2) {
            reportContentView(program?.getOrNull(position ?: 0), page, position)
        } else {
            program?.run {
                for ((index, item) in this.withIndex()) {
                    // Without force this loop reports nothing. For example, position 1 with force
                    // false sends no event.
                    if (index < 3 && force) {
                        reportContentView(item, page, index)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, program: Any?) {
        if (viewHolder is MemberViewHolder) {
            if (program is Program) {
                viewHolder.bindProgram(program)
            }
        }
    }


    /**
     * Holds one poster and the program it shows. The click and focus listeners are attached once
     * in init, and the program is looked up when the event fires.
     */
    inner class MemberViewHolder(private val itemView: View) : Presenter.ViewHolder(itemView),
        View.OnFocusChangeListener {

        private var posterView: StandardPosterView? = itemView.findViewById(R.id.poster_view)
        private var titleView: TextView? =
            posterView?.findViewById(R.id.tv_title)

        private var program: Program? = null

        init {

            posterView?.setMenuStyle(PageConfig(0, "1"))

            posterView?.setBlockOnFocusListener(this)
            // A click with no bound program does nothing.
            posterView?.setBlockOnCLickListener {
                val program = this@MemberViewHolder.program
                if (program != null) {
                    val extraInfo = JSONObject()
                    extraInfo.put("original_substanceid", BootGuide.getBaseUrl("PAGE_SECOND_MY"))
                    extraInfo.put("topicID", page?.blockId ?: "")
                    extraInfo.put("topicName", page?.blockTitle ?: "")
                    extraInfo.put("topicPosition", 0)
                    extraInfo.put("masterplateid", page?.layoutCode ?: "")
                    extraInfo.put("recommendPosition", (position ?: 0) + 1)
                    extraInfo.put("firstLevelProgramType", program.getVideoType())
                    extraInfo.put("tacticMsg", program.getTacticMsg())
                    extraInfo.put("dataMsg", program.getReportData())
                    extraInfo.put("secondLevelProgramType", program.getVideoClass())
                    val context = itemView.context
                    if (context != null) {
                        try {
                            // Any exception while the tracker is created or sent is only logged.
                            // The public values, event report and jump below still run afterwards.
                            val target = HistoryClickTracker::class.java.newInstance() as EventTracker
                            val pageClick: AbstractSensorPageClick = target as HistoryClickTracker
                            pageClick.substanceId = (
                                if (TextUtils.isEmpty(program.getSubstanceid()) && !TextUtils.isEmpty(program.getL_actionUri())) {
                                    program.getL_actionUri()
                                } else {
                                    program.getSubstanceid()

                                } ?: ""

                            )
                            pageClick.substanceName = program.getSubstancename() ?: ""
                            pageClick.contentType = program.getContentType() ?: ""
                            pageClick.actionType = program.getL_actionType() ?: ""
                            // Uses the presenter's shared position plus one, not the index of the
                            // bound program.
                            pageClick.recommendPosition = ((position ?: 0) + 1).toString()
                            pageClick.recommendTitle = program.getRecommendTitle() ?: program.getTitle()
                            pageClick.currentPageType = "我的页"
                            pageClick.originalSubstanceName = "我的页"
                            pageClick.scene = "myPage_content_content"
                            TvLogHelper.d(HistoryClickTracker::class.java.simpleName, "track: $target")
                            target.trackEvent(context, extraInfo)
                        } catch (e: Exception) {
                            TvLogHelper.e("TClass.java", "track: ", e)
                        }
                    }

                    // Sets the public page values that later sensor events carry, before the jump.
                    posterView?.let {
                        SensorDataSdk.getSensorTarget(it.context)?.setPubValue(
                            SensorDataSdk.PubData("rePageID", ""),
                            SensorDataSdk.PubData("codePageID", ""),
                            SensorDataSdk.PubData("codePageName", "用户中心"),
                            SensorDataSdk.PubData("codePageType", "用户中心"),
                            SensorDataSdk.PubData("rePageID", ""),
                            SensorDataSdk.PubData("rePageName", "用户中心"),
                            SensorDataSdk.PubData("pageType", "用户中心")
                        )
                    }

                    EventReporter.reportEvent(posterView?.context, "", "")

                    // Sets the extension info before JumpScreenUtils.jump receives the program.
                    program.setL_extInfo("7|myPage_content_content|resultIdStorey:${program.getResultIdStorey()}")
                    JumpScreenUtils.jump(program)
                }
            }
        }

        /**
         * Stores the program for the click listener, then passes the current page and the
         * program's content to the poster.
         */
        fun bindProgram(mp: Program) {
            this.program = mp
            posterView?.setPage(page, null)
            posterView?.setContentData(mp)
        }


        override fun onFocusChange(view: View?, focus: Boolean) {
            // The title's selected state follows focus.
            titleView?.isSelected = focus
            if (focus) {
                // Called without force, so at position 0 to 2 focusing reports nothing, and above
                // 2 it reports the program at the presenter's position.
                reportExposure()
                FocusScaleAnimator.getInstance().enlargeView(view)
            } else {
                FocusScaleAnimator.getInstance().resetView(view)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        // The view is inflated with attachToRoot set to false, because the row attaches the
        // returned view itself.
        val itemView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_member_vip, parent, false)
        return MemberViewHolder(itemView)
    }

    /**
     * Clears the upload flags of all programs on the current page, so reportContentView reports
     * them again. It does nothing when there is no page or program list.
     */
    fun resetUpload() {
        page?.programs?.forEach {
            it.setUpload(0)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
