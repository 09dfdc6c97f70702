/*
 * Binds one match entry to a leanback row cell, wiring its click and focus behaviour and sending
 * analytics when it is clicked. A presenter calls bindData, which sets focusability and then
 * update, where the binder fills the views and listeners are attached to the tagged focus view. A
 * click first runs upLoadContentClick and then navigates. upLoadContentClick works out a cell
 * code, sends a "contentClick" sensor event and fills a ContentClickTracker whose program lookup
 * index comes from getTakeLastIndex.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.log.TvLogHelper
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.playback.ActionRouter
import com.renrofen.utils.SharedPrefs
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView
import tv.newtv.plugin.mainpage.R

class MatchListItemViewHolder(val itemView: View) : Presenter.ViewHolder(itemView) {

    private val focusView = itemView.findViewWithTag<ScaleRelativeLayout>("focus")
    private val guest_name = itemView.findViewWithTag<MarqueeTextView>("guest_name");
    private val home_name = itemView.findViewWithTag<MarqueeTextView>("home_name");
    private val match_name = itemView.findViewWithTag<MarqueeTextView>("match_name");
    private val title = itemView.findViewWithTag<MarqueeTextView>("title");

    val description = itemView.findViewById<TextView>(R.id.description)

    /**
     * The cell code defaults to pos + 1 and is replaced by the cellCode of the program six places
     * ahead when one exists. For example, pos 0 yields "1" unless programs[6] has a non-empty
     * cellCode. The same code then feeds the sensor event, the JSON params and the tracker.
     */
    private fun upLoadContentClick(context: Context, page: Page?, pos: Int, content: MatchBean.Match) {
        TvLogHelper.i("MatchItemViewHolder", page?.toString())
        // Prefer the program's cell code over the plain position when it is present
        var cellCode = (pos + 1).toString()
        val programs = page?.programs
        if (programs != null && pos + 6 < programs.size) {
            if (!TextUtils.isEmpty(programs.get(pos + 6)?.cellCode)) {
                cellCode = programs.get(pos + 6)?.cellCode.toString()
            }
        }
        SensorDataSdk.getSensorTarget(context)?.apply {
            setPubValue(SensorDataSdk.PubData("topicID", page?.blockId),
                    SensorDataSdk.PubData("topicName", if (TextUtils.isEmpty(page?.blockImg)) page?.blockTitle else page?.blockImg),
                    SensorDataSdk.PubData("masterplateid", page?.layoutCode),
                    SensorDataSdk.PubData("recommendPosition", cellCode)
            )
            putValue("recommendPosition", cellCode)
            putValue("ClickType", "内容")
            putValue("contentType", content.contentType ?: "")
            putValue("substanceid", content.substanceid ?: "")
            putValue("substancename", content.substancename ?: "")
            putValue("actiontype", content.l_actionType ?: "")
            trackEvent("contentClick")
            setPubValue(SensorDataSdk.PubData("resultIdStorey", SharedPrefs.get("resultIdStorey", "")))
        }

        val param = JSONObject().apply {
            put("subRecommendPosition", cellCode)
            put("topicID", page?.blockId)
            put("topicName", page?.blockTitle)
            // A layoutStyle of "1" gives one label; any other value, including a null page, gives
            // the other.
            put("blockLocation", if (page?.layoutStyle == "1") "左" else "右")
        }

        // This runs after the puts above, so inside SpecialActivity the topic fields are sent
        // blank. This also applies to the topicID and topicName set there.
        if (context is SpecialActivity) {
            param.put("topicID", "")
            param.put("topicName", "")
            param.put("masterplateid", "")
            param.put("topicPosition", "")
        }

        // The tracker uses the holder's own view context, while the sensor target is taken from
        // the context that was passed in.
        this.view.context?.let { viewContext ->
            try {
                val track: ContentClickTracker = ContentClickTracker::class.java.newInstance()
                // A cellCode like "a_b_4" gives "4", so the index is 3. A plain code like "1"
                // gives "0", so the index is -1 and every getOrNull below returns null. A
                // non-numeric suffix makes toInt throw, and the catch then drops the whole tracker
                // event.
                val index = (getTakeLastIndex(cellCode)?.toInt() ?: 0) - 1
                track.substanceId = content.substanceid ?: ""
                track.substanceName = content.substancename ?: ""
                track.contentType = content.contentType ?: ""
                track.recommendPosition = cellCode
                track.actionType = page?.programs?.getOrNull(index)?.l_actionType
                track.firstLevelProgramType = page?.programs?.getOrNull(index)?.firstLevelProgramType
                track.secondLevelProgramType = page?.programs?.getOrNull(index)?.secondLevelProgramType
                track.resultIdStorey = page?.programs?.getOrNull(index)?.resultIdStorey
                track.recommendTitle = content.title ?: ""
                track.scene = if (this.view?.context is MainActivity) "panel_content_content" else ""
                param.put("resultIdStorey", page?.programs?.getOrNull(index)?.resultIdStorey)
                SensorDataSdk.getSensorTarget(context)?.setNextSensorParam(param)
                TvLogHelper.i(ContentClickTracker::class.java.simpleName, "track: $track")
                track.trackEvent(viewContext, param)
            } catch (e: Exception) {
                TvLogHelper.e("TClass.java", "track: ", e)
            }
        }
    }

    // Returns the text after the last '_' when the input holds at least two '_', else "0"
    fun getTakeLastIndex(input: String): String? =
            input.run {
                val lastIndex = lastIndexOf('_')
                // If there is no '_' at all, lastIndex is -1 and the search starts from -2, which
                // also returns -1, so the guard below covers both cases.
                val lastSecondIndex = lastIndexOf('_', lastIndex - 1)
                if (lastIndex == -1 || lastSecondIndex == -1) return "0"
                substring(lastIndex + 1)
            }

    private fun update(data: MatchBean.Match?,
                       binder: MatchDataBinder,
                       pos: Int,
                       page: Page?,
                       menuStyle: PageConfig?,
                       delegate: MatchDelegate) {
        val view = itemView
        // A null match returns early, leaving the views, their visibility and any listeners from
        // an earlier bind unchanged.
        data?.let { item ->
            focusView?.setMenuStyle(menuStyle?.menuStyle
                    ?: 0, "1", menuStyle?.pageFocusEdge, menuStyle?.blockFocusEdge)
            view.visibility = View.VISIBLE
            binder.bindRaceItemData(data, view, menuStyle)

            // The click is reported before navigation. A present program takes priority; otherwise
            // the contentId is opened through the router as a details action.
            focusView?.setOnClickListener {
                upLoadContentClick(view.context, page, pos, item)
                if (item.program != null) {
                    JumpScreenUtils.jump(item.program)
                } else {
                    ActionRouter.dispatchContent(view.context, item.contentId, "OPEN_DETAILS", item.contentType)
                }
            }
            // The team and match names scroll only while the cell holds focus. The delegate is
            // told only when focus is gained, not when it is lost.
            focusView?.setOnFocusChangeListener { _, b ->
                home_name?.setMarqueeEnable(b)
                guest_name?.setMarqueeEnable(b)
                match_name?.setMarqueeEnable(b)
                if (b) delegate.onItemGetFocus(item)
            }
        }
    }


    private fun uploadContentView(context: Context, content: MatchBean.Match, pos: Int, page: Page?) {
        if (TextUtils.equals("1", Constant.contentViewSwitch)) {
            var cellCode: String = (pos + 1).toString()
            val programs = page?.programs
            if (programs != null && pos + 6 < programs.size) {
                if (!TextUtils.isEmpty(programs.get(pos + 6).cellCode)) {
                    cellCode = programs.get(pos + 6).cellCode.toString()
                }
            }
            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue("substanceid", content.substanceid ?: "")
                putValue("substancename", content.substancename ?: "")
                putValue("contentType", content.contentType ?: "")
                putValue("firstLevelProgramType", "")
                putValue("secondLevelProgramType", "")
                putValue("original_substanceid", "")
                putValue("original_substancename", "")
                putValue("original_contentType", "")
                putValue("original_firstLevelProgramType", "")
                val param = JSONObject().apply {
                    put("topicID", page?.blockId ?: "")
                    put("topicName", page?.blockTitle ?: "")
                    put("recommendPosition", cellCode)
                    put("actiontype", content.l_actionType)
                }
                trackEvent("contentView", param)
            }
        }
    }

    fun bindData(data: MatchBean.Match?,
                 binder: MatchDataBinder,
                 position: Int,
                 page: Page?,
                 menuStyle: PageConfig?,
                 delegate: MatchDelegate,
                 isCanGetFocus: Boolean) {
        // Focusability is set on every bind because a holder reused from another row may carry a
        // different value.
        focusView?.isFocusable = isCanGetFocus
        update(data, binder, position, page, menuStyle, delegate)
    }

    fun unBind() {
        // Only the click listener is cleared; the focus listener set in update stays attached
        // until the next bind replaces it.
        focusView?.setOnClickListener(null)
    }
}
