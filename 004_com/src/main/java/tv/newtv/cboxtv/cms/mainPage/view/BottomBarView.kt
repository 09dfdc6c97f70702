/*
 * Builds a full-width footer bar for a main page panel, with a "more" button, a "back to top"
 * button and a record-number label. Each button's images come from a configured URL pair when both
 * URLs are present, and otherwise from bundled drawables. The "more" button opens the filter
 * activity and passes the bridge's category id as JSON. The "back to top" button broadcasts the
 * bridge's panel level. Both clicks first report an analytics event carrying the current panel ids
 * and names.
 */
package tv.newtv.cboxtv.cms.mainPage.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.renrofen.ButtonImageParser
import com.renrofen.broadcast.BroadcastSender
import com.renrofen.filter.BuildFilterActivity
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.recordnumber.RecordNumberUtils

import kotlinx.android.synthetic.main.bottom_bar_layout.view.*

import org.json.JSONObject

import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterBridge
import tv.newtv.plugin.mainpage.R

class BottomBarView : RelativeLayout {

    /**
     * Nullable: when null, the filter screen opens without a category extra and back-to-top
     * broadcasts level 0.
     */
    private val bridge: AdapterBridge?

    constructor(context: Context, bridge: AdapterBridge?) : this(context, null, bridge)
    constructor(context: Context, attr: AttributeSet?, bridge: AdapterBridge?) : this(context, attr,0, bridge)
    /**
     * Every constructor ends here, and the bridge is assigned before initViews so the click
     * handlers read the supplied value.
     */
    constructor(context: Context, attr: AttributeSet?, defStyle: Int, bridge: AdapterBridge?) : super(context, attr, defStyle) {
        this.bridge = bridge
        initViews(context, attr)
    }

    private fun initViews(context: Context, attr: AttributeSet?) {
        // Inflating with attachToRoot true adds the layout to this view, which lets the synthetic
        // ids below resolve to its children.
        LayoutInflater.from(context).inflate(R.layout.bottom_bar_layout, this, true)

        // first: focused state image, second: normal state image
        val config = ButtonImageParser.parseImageUrls("UI_PIC_NAVBOTTOM_LOOKMORE")
        val backTopConfig = ButtonImageParser.parseImageUrls("UI_PIC_NAVBOTTOM_BACKTOP")
        // Remote URLs are used only when both are non-empty, so a half-filled config falls back to
        // local drawables for both states instead of mixing sources.
        if(!config.first.isNullOrEmpty() && !config.second.isNullOrEmpty()){
            bottom_more_btn?.addStateUrl(1, config.first)
            bottom_more_btn.addStateUrl(0, config.second)
        } else {
            bottom_more_btn?.addStateDrawable(context, 1, R.drawable.icon_nav_more_focus)
            bottom_more_btn.addStateDrawable(context, 0, R.drawable.icon_nav_more_normal)
        }
        bottom_more_btn?.setOnClickListener {

            trackClickEvent(context,"查看更多")

            val intent = Intent(context, BuildFilterActivity::class.java)
            // getCateId returns a non-null String, so the extra is added whenever a bridge exists;
            // for example, id "abc" yields {"cateLv1":"abc"}.
            bridge?.getCateId()?.let {
                val jsonObject = JSONObject()
                jsonObject.put("cateLv1", it)
                intent.putExtra("content_child_uuid", jsonObject.toString())
            }
            context?.startActivity(intent)
        }

        if(!backTopConfig.first.isNullOrEmpty() && !backTopConfig.second.isNullOrEmpty()){
            bottom_to_menu?.addStateUrl(1, backTopConfig.first)
            bottom_to_menu.addStateUrl(0, backTopConfig.second)
        } else {
            bottom_to_menu?.addStateDrawable(context, 1, R.drawable.icon_nav_top_focus)
            bottom_to_menu.addStateDrawable(context, 0, R.drawable.icon_nav_top_normal)
        }

        bottom_to_menu?.setOnClickListener {
            trackClickEvent(context,"返回顶部")
            BroadcastSender.sendNavTop(bridge?.getPanelLevel() ?: 0,context)
        }

        record_number?.text = RecordNumberUtils.getFullRecordNumber("homeBottom")
    }

    /**
     * Does nothing when the context is null or no sensor target exists; missing panel values are
     * sent as empty strings.
     */
    private fun trackClickEvent(view: Context?, substanceName: String) {
        if (view == null)
            return

        (SensorDataSdk.getSensorTarget(view))?.let {
            val json =  JSONObject()
            json.put("original_substanceid", it.findValue("firstLevelPanelID", ""))
            json.put("original_substancename", it.findValue("firstLevelPanelName", ""))
            json.put("original_Secsubstanceid", it.findValue("secondLevelPanelID", ""))
            json.put("original_Secsubstancename", it.findValue("secondLevelPanelName", ""))

            json.put("substancename", substanceName)
            it.trackEvent("pageEndAct", json)
        }
    }

    /**
     * -1 is MATCH_PARENT, so any width the caller sets is overridden to full width; null params
     * pass through unchanged.
     */
    override fun setLayoutParams(layoutParams: ViewGroup.LayoutParams?) {
        layoutParams?.width = -1
        super.setLayoutParams(layoutParams)
    }
}
