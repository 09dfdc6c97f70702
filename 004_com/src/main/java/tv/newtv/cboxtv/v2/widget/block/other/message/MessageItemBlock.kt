/*
 * A ConstraintLayout block that inflates a layout containing a focusable root and a
 * RecycleViewFlipper that cycles through message titles. setProgram stores the Program, hands it
 * to the flipper and asks MessageItemPresenter for messages. The results come back through
 * titlesLiveData, which the observer forwards to the flipper only while the view is attached. A
 * click on the root reports a content-click event twice, once to SensorDataSdk and once through
 * ContentClickTracker, and then routes a Bundle describing the program to ActionRouter.
 */
package tv.newtv.cboxtv.v2.widget.block.other.message

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SimpleSubContent
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.util.AbstractSensorPageClick
import com.renrofen.playback.ActionRouter
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.plugin.mainpage.R

class MessageItemBlock @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    private val presenter = MessageItemPresenter()
    private var program: Program? = null

    /**
     * Null or empty lists are ignored, so the flipper keeps showing its previous data.
     */
    private val observer = Observer<List<SimpleSubContent>> {
        if (it.isNullOrEmpty()) {
            return@Observer
        }
        (findViewById<RecycleViewFlipper>(R.id.message_view_flipper)).setData(it)
    }

    /**
     * observeForever is not tied to a lifecycle. It is paired with removeObserver in
     * onDetachedFromWindow, so messages only reach the flipper while attached, and a detached view
     * does not stay registered.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.titlesLiveData.observeForever(observer)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.message_item_block_layout, this)
        findViewById<ScaleRelativeLayout>(R.id.root_view).clipChildren = true
        findViewById<ScaleRelativeLayout>(R.id.root_view).clipToPadding = true
        // Focus lands on the root, not on the flipper, so the root's focus state is passed on to
        // the flipper.
        findViewById<ScaleRelativeLayout>(R.id.root_view).setOnFocusChangeListener { v, hasFocus ->
            (findViewById<RecycleViewFlipper>(R.id.message_view_flipper)).setFocusStatus(hasFocus)
        }
        findViewById<ScaleRelativeLayout>(R.id.root_view).setOnClickListener {
            TvLogHelper.info(TAG, "onClick: ")
            // The click does nothing until setProgram has supplied a program.
            program?.apply {
                val extra = JSONObject()
                // If there is no sensor target, this block is skipped, and extra reaches the
                // tracker and the route below with no source fields.
                SensorDataSdk.getSensorTarget(context)?.apply {
                    putValue("ClickType", "内容")
                    putValue("substanceid", getSubstanceid() ?: "")
                    putValue("contentType", getContentType() ?: "")
                    putValue("substancename", getSubstancename() ?: "")
                    putValue("recommendPosition", getCellCode() ?: "")
                    putValue("tacticMsg", getTacticMsg() ?: "")
                    putValue("dataMsg", getReportData() ?: "")
                    setNextSensorParam(extra)
                    trackEvent("contentClick")
                    // 来源参数（start）
                    extra.put("original_substanceid", findValue("firstLevelPanelID", ""))
                    extra.put(
                        "original_substancename",
                        findValue("firstLevelPanelName", "")
                    )
                    extra.put(
                        "original_Secsubstanceid",
                        findValue("secondLevelPanelID", "")
                    )
                    extra.put(
                        "original_Secsubstancename",
                        findValue("secondLevelPanelName", "")
                    )
                    extra.put("topicID", findValue("topicID", ""))
                    extra.put("topicName", findValue("topicName", ""))
                    extra.put("topicPosition", findValue("topicPosition", ""))
                    extra.put(
                        "firstLevelProgramType",
                        findValue("firstLevelProgramType", "")
                    )
                    extra.put("masterplateid", findValue("masterplateid", ""))
                    // 来源参数（end)
                }
                // The tracker is created by reflection. Any exception is logged and swallowed, so
                // a tracking failure never stops the navigation that follows.
                try {
                    val target = ContentClickTracker::class.java.newInstance() as EventTracker
                    val click: AbstractSensorPageClick = target as ContentClickTracker
                    click.substanceId = getSubstanceid() ?: ""
                    click.substanceName = getSubstancename() ?: ""
                    click.contentType = getContentType() ?: ""
                    click.recommendPosition = getCellCode() ?: ""
                    click.currentPageType = "推荐位"
                    click.actionType = getL_actionType() ?: ""
                    TvLogHelper.d(ContentClickTracker::class.java.simpleName, "track: $target")
                    target.trackEvent(context, extra)
                } catch (e: Exception) {
                    TvLogHelper.e("TClass.java", "track: ", e)
                }
                val bundle = Bundle()
                bundle.putString("content_type", program?.getContentType())
                // When the content type is empty, the route defaults to the details page;
                // otherwise the program's own action type is used.
                if (TextUtils.isEmpty(program?.getContentType())) {
                    bundle.putString("action_type", "OPEN_DETAILS")
                } else {
                    bundle.putString("action_type", program?.getL_actionType())
                }
                bundle.putString("content_uuid", program?.getContentId())
                // page_uuid carries the same content id as content_uuid.
                bundle.putString("page_uuid", program?.getContentId() ?: null)
                bundle.putString("action_uri", "")
                bundle.putBoolean("action_from", false)
                bundle.putBoolean("action_ad_entry", false)
                // When the program has no focus id, the flipper's currently shown item supplies
                // the child uuid.
                bundle.putString("content_child_uuid", program?.getL_focusId()
                        ?: (findViewById<RecycleViewFlipper>(R.id.message_view_flipper)).getCurrentFocusId())
                ActionRouter.dispatchBundle(context, bundle)
            }

        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.titlesLiveData.removeObserver(observer)
    }

    /**
     * A null config falls back to menu style 0 with null focus edges.
     */
    fun setMenuStyle(menuStyle: PageConfig?) {
        findViewById<ScaleRelativeLayout>(R.id.root_view).setMenuStyle(menuStyle?.menuStyle
                ?: 0, "1", menuStyle?.pageFocusEdge, menuStyle?.blockFocusEdge)
    }

    fun setProgram(item: Program) {
        this.program = item
        findViewById<RecycleViewFlipper>(R.id.message_view_flipper).setProgram(item)
        // The messages arrive later through titlesLiveData and reach the flipper only through the
        // observer, so a block that is not attached does not show them.
        presenter.getMessage(item)
    }

    companion object {
        const val TAG = "MessageItemBlock"
    }

}
