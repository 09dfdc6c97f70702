/*
 * Binds a feed column poster. When data arrives it reads a tag config for the video type from
 * BootGuide and styles the video type label by the page's tag style. On focus or click it runs a
 * ripple animation and sends sensor show and click reports. onPosterClassCreate must run first,
 * since the other callbacks only touch views it looked up. Focus and click both pass through
 * setSensorParams, which works on the sensor target's data list and on each program's upload flag.
 * The first, last, measure, notify and destroy hooks do nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.feedblock

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.libs.XBaseActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.utils.StringHelper
import com.renrofen.view.RippleView
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

class FeedColumnDelegate<T> : AbsStandardPosterDelegate<FeedColumnClass>() {

    companion object {
        const val TAG = "FeedColumnDelegate"
    }

    /**
     * Set only by initialize and passed to the sensor SDK calls in setSensorParams. It stays null
     * until initialize has run.
     */
    private var mContext: Context? = null

    private inline fun <reified T> View.findViewWithTagAsOrNull(tag: String): T? {
        return findViewWithTag<View>(tag) as? T
    }
    /**
     * Returns the type-tag selector background recoloured to backgroundColor, or null if the
     * resource cannot be loaded.
     */
    private fun getUpdateBackgroundDrawable(backgroundColor: String): Drawable? {
        val drawable =
            ContextCompat.getDrawable(Libs.get().context, R.drawable.update_double_item_type_bg_selector)
        drawable ?: return null

        // A colour without a leading hash is not applied, and the selector is returned unchanged.
        if (!StringHelper.isHashPrefixed(backgroundColor)) return drawable

        // mutate gives this drawable its own state, so the recolouring below does not change other
        // drawables loaded from the same resource.
        val mutableDrawable = drawable.mutate()
        try {
            if (mutableDrawable is StateListDrawable
                && mutableDrawable.constantState is DrawableContainer.DrawableContainerState
            ) {
                // The children are the selector's per-state drawables. Only the first two are
                // recoloured, both with the same colour, so either state shows backgroundColor.
                val selectorDrawables: Array<Drawable>? =
                    (mutableDrawable.constantState as DrawableContainer.DrawableContainerState?)?.children
                if (selectorDrawables != null && selectorDrawables.size >= 2) {
                    if (selectorDrawables[0] is GradientDrawable) {
                        (selectorDrawables[0] as GradientDrawable).setColor(Color.parseColor(backgroundColor))
                    }
                    if (selectorDrawables[1] is GradientDrawable) {
                        (selectorDrawables[1] as GradientDrawable).setColor(Color.parseColor(backgroundColor))
                    }
                }
                return mutableDrawable
            }
        } catch (e: Exception) {
            // Color.parseColor throws on a malformed colour string. The error is printed and the
            // drawable is returned.
            e.printStackTrace()
        }
        // Reached when the mutated drawable is not a StateListDrawable or when recolouring threw.
        return drawable
    }
    /**
     * Keeps the context for sensor reporting. The styled attributes are obtained and recycled at
     * once, and no value is read from them.
     */
    override fun initialize(context: Context?, attrs: AttributeSet?) {
        mContext = context
        context?.obtainStyledAttributes(attrs, R.styleable.StandardPosterView)?.recycle()


    }

    @SuppressLint("SetTextI18n")
    override fun onUpdate(
        ctx: Context?,
        transferTarget: IDataTransferTarget?,
        data: Any?,
        pageData: Page?,
        t: FeedColumnClass?,
        menuStyle: PageConfig?
    ) {
        // currentPage is used only in the debug log below.
        val currentPage = if (ctx is XBaseActivity) ctx.getCurrentPage().toString() else ""
        TvLogHelper.debug(
            TAG,
            "getContext = $context  111,${(context as XBaseActivity?)?.getCurrentPage()} ,onUpdate currentPage = $currentPage"
        )
        // The config key is built from the video type, so videoType 5 gives FEED_BLOCK_TAG_5 and a
        // null target gives FEED_BLOCK_TAG_null.
        val tagConfig = BootGuide.getBaseUrl("FEED_BLOCK_TAG_${transferTarget?.videoType}")
        TvLogHelper.debug(
            TAG,
            "key = FEED_BLOCK_TAG_${transferTarget?.videoType} ,tagStyle = ${pageData?.tagStyle} ,result = $tagConfig"
        )
        // Tag style "0" leaves the video type tag untouched
        if (pageData?.tagStyle != "0") {
            // A null tagStyle also enters this block. It then falls to the else branch below,
            // which hides the tag.
            try {
                // An empty config hides the tag, but there is no return, so parsing still runs.
                // JSONObject then throws, and the catch hides the tag again.
                if (tagConfig.isEmpty()) {
                    t?.videoTypeView?.let {
                        it.text = ""
                        it.visibility = View.GONE
                    }
                }
                val tagJson = JSONObject(tagConfig)
                val txt = tagJson.optString("txt")
                var txtColor = tagJson.optString("txtColor")
                // Missing colours fall back to defaults. For example, a config of {"txt":"New"}
                // with tagStyle 1 shows New in #E16B15 on a #40F19C1C background.
                if (txtColor.isNullOrEmpty()) {
                    txtColor = "#E16B15"
                }
                var bgColor = tagJson.optString("bgColor")
                if (bgColor.isNullOrEmpty()) {
                    bgColor = "#40F19C1C"
                }
                t?.videoTypeView?.let {
                    val themeType = transferTarget?.themeType
                    // Style 1 shows the config text and colours. Style 2 shows themeType in the
                    // default colours but still needs the config to parse. Anything else, or empty
                    // text, hides the tag.
                    if (!TextUtils.isEmpty(txt) && pageData?.tagStyle == "1") {
                        it.setTextColor(Color.parseColor(txtColor))
                        it.text = txt
                        it.background = getUpdateBackgroundDrawable(bgColor)
                        it.visibility = View.VISIBLE
                    } else if (!TextUtils.isEmpty(themeType) && pageData?.tagStyle == "2") {
                        it.setTextColor(Color.parseColor("#E16B15"))
                        it.text = themeType
                        it.background = getUpdateBackgroundDrawable("#40F19C1C")
                        it.visibility = View.VISIBLE
                    } else {
                        it.text = ""
                        it.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a bad colour string from the config, hides the tag rather
                // than leaving its earlier text.
                t?.videoTypeView?.let {
                    it.text = ""
                    it.visibility = View.GONE
                }
                TvLogHelper.error(TAG, "e = ${e.message}")
            }
        }
    }

    override fun setIsFirst(
        getContext: Context?,
        isFirst: Boolean,
        t: FeedColumnClass?,
        transferTarget: IDataTransferTarget?
    ) {

    }

    override fun setIsLast(
        getContext: Context?,
        isLast: Boolean,
        t: FeedColumnClass?,
        transferTarget: IDataTransferTarget?
    ) {

    }

    override fun onDestroy() {

    }

    override fun onMeasureLayout(
        getContext: Context?,
        t: FeedColumnClass?,
        maxWidth: Int,
        maxHeight: Int
    ) {

    }

    override fun onReceiveNotify(data: Any?) {

    }

    override fun onFocusChange(
        hasFocus: Boolean,
        posterClass: FeedColumnClass?,
        transferTarget: IDataTransferTarget?,
        classData: ITransferClass?
    ) {
        // A show report is sent only when focus arrives and the target's data is a Program. Losing
        // focus sends nothing.
        val vData = classData?.pageData
        (transferTarget?.let { it.data })?.let {
            if (it is Program && hasFocus) {
                setSensorParams(it, vData, true)
            }
        }
        // The ripple is visible and animating only while the poster is focused.
        if (hasFocus) {
            posterClass?.rippleView?.visibility = View.VISIBLE
            posterClass?.rippleView?.start(FocusResource.getRippleColor(0))
        } else {
            posterClass?.rippleView?.visibility = View.GONE
            posterClass?.rippleView?.stop()
        }

        posterClass?.rippleView?.requestLayout()
        posterClass?.rippleView?.invalidate()
    }

    override fun onPosterClassCreate(posterView: View, classList: PosterClass?): FeedColumnClass? {
        // Views are found by tag. A layout without a given tag leaves that field null, and later
        // updates skip it through the null-safe calls.
        val clazz = classList?.toInstance(FeedColumnClass::class.java)
        clazz?.rippleView = posterView.findViewWithTag("ripple") as? RippleView
        clazz?.videoTypeView = posterView.findViewWithTag("video_type") as? TextView
        clazz?.actorView = posterView.findViewWithTag("actor") as? TextView
        clazz?.containerGroup = posterView.findViewWithTag("container_group") as? RelativeLayout
        clazz?.measureTitleWidth = false
        // The playing icon is looked up by id inside the ripple view, so it stays null when no
        // ripple view was found.
        clazz?.playingImage = clazz?.rippleView?.findViewById(R.id.iv_playing)
        clazz?.playerModeNotScale = true

        return clazz
    }

    override fun isOverrideBlockClick(
        pageData: ITransferClass?,
        t: FeedColumnClass?,
        transferTarget: IDataTransferTarget?
    ): Boolean {
        // Every Program click goes through setSensorParams with show false, which reports it only
        // on pages whose isAI is 13.
        val vData = pageData?.pageData
        transferTarget?.data?.let {
            if (it is Program) {
                setSensorParams(it, vData, false)
                // Only OPEN_DETAILS is handled here, by jumping to the program and returning true.
                // Other action types, non-Program data and a null target return false.
                if (TextUtils.equals("OPEN_DETAILS", it.l_actionType)) {
                    JumpScreenUtils.jump(it)
                    return true
                }
            }
        }

        return false
    }

    /**
     * Sends a show report for every program of a page when show is true, or a click report for one
     * program when it is false. It first syncs ids between the program, its page and the sensor
     * target.
     */
    private fun setSensorParams(
        data: Program?,
        pageData: Page?,
        show: Boolean
    ) {
        // Effectively only reports for pages whose isAI() is "13"
        if ((pageData?.isAI == "13" || !show) && (pageData?.isAI == "13" || show)) {
            // The sensor target's dataList is searched for pageData below. Any other type, or an
            // empty list, skips the id sync.
            val sensorData = SensorDataSdk.getSensorTarget(mContext)?.dataStore?.get("dataList")
            SensorDataSdk.getSensorTarget(mContext)?.let {
                it.putValue("isItemTheme", TextUtils.equals(pageData?.isAI, "7"))
                // The target receives the program's ids as they are, before the loop below
                // overwrites them from its page.
                it.putValue("log_id", data?.log_id)
                it.putValue("exp_id", data?.exp_id)
                it.putValue("strategy_id", data?.strategy_id)
                it.putValue("retrieve_id", data?.retrieve_id)
                it.putValue("weight", data?.weight)
            }
            if (sensorData is ArrayList<*> && sensorData.isNotEmpty()) {
                // If pageData is not in the list, pageIndex is -1. No ids are then copied, and the
                // Page at index 0 counts as a neighbour.
                val pageIndex = sensorData.indexOf(pageData)
                // After the loop, data holds the ids of its own Page, the one at pageIndex.
                sensorData.forEachIndexed { index, next ->
                    if (next is  Page) {
                        if (index == pageIndex) {
                            data?.log_id = next.logId
                            data?.exp_id = next.expId
                            data?.strategy_id = next.strategyId
                        }
                        // Neighbouring pages get their upload flags cleared, so their programs are
                        // reported again the next time they are shown. For example, with pageIndex
                        // 2, pages 1 and 3 are reset.
                        if ((index == pageIndex - 1) || (index == pageIndex + 1)) {
                            next.programs?.forEach {
                                it.setUpload(0)
                            }
                        }
                    }
                }
                TvLogHelper.debug(TAG, "setSensorParams pageIndex = $pageIndex ," + "list = : $sensorData")
            }
            if (show) {
                pageData?.programs?.forEach {
                    // A program already reported is skipped. The programs after it are still
                    // reported.
                    if (it.isUpload == 1) return@forEach
                    // Each program reported here takes the focused program's ids and weight. It is
                    // then marked 1, so later focus on this page does not repeat its report.
                    it.layoutCode = ""
                    it.log_id = data?.log_id
                    it.exp_id = data?.exp_id
                    it.strategy_id = data?.strategy_id
                    it.weight = data?.weight
                    SensorIntelligentItemLog.trackShowEvent(mContext, it, "0")
                    it.setUpload(1)
                }
            } else {
                // A click reports only the clicked program, with layoutCode cleared as in the show
                // path.
                data?.layoutCode = ""
                SensorIntelligentItemLog.trackClickEvent(mContext, data, "0")
            }
        }
    }

    private fun splitActorType(str:String, length: Int, separator: String = "|"):String {
        if (TextUtils.isEmpty(str)) return ""
        val splitStr = str.split(separator)
        if (splitStr.size > length) {
            val resultStr = splitStr.take(length - 1)
            return resultStr.joinToString(separator = "|")
        }
        return str
    }
}
