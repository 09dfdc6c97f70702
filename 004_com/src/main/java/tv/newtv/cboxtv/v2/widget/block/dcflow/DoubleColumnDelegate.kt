/*
 * Drives one poster of a two-column recommendation row. onPosterClassCreate builds a
 * DoubleColumnClass holder from the inflated layout, onUpdate fills its subtitle views, and
 * onFocusChange runs a ripple while the poster has focus. Focus and click both feed
 * setSensorParams, which reads the page list from the sensor target to find the row index. From
 * that index it derives the poster's left or right position, copies experiment fields and sends
 * show or click events. onFocusChange must run before onClick can act, because it stores the
 * transfer class that onClick reads, and clicks dispatch only OPEN_DETAILS actions.
 */
package tv.newtv.cboxtv.v2.widget.block.dcflow

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.playback.ActionRouter
import com.renrofen.sensor.getDoubleColumnTagPair
import com.renrofen.view.TypeFaceTextView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.SpecialAnimationView
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class DoubleColumnDelegate<T> : AbsStandardPosterDelegate<DoubleColumnClass>(),
    View.OnClickListener {

    /**
     * Set in initialize and passed to the sensor-reporting calls; it stays null until initialize
     * runs.
     */
    private var mContext: Context? = null

    /**
     * Written by onFocusChange on both gain and loss and read by onClick, so a click acts on the
     * poster whose focus changed last. Before any focus change it is null and onClick does nothing
     * beyond instrumentation.
     */
    private var mTransferClass: ITransferClass? = null

    /**
     * Returns null both when no descendant carries the tag and when the found view is not a T,
     * instead of throwing.
     */
    private inline fun <reified T> View.findViewWithTagAsOrNull(tag: String): T? =
        this.findViewWithTag<View>(tag) as? T

    /**
     * With isItemShow true it reports a show event for each not-yet-reported program of the row;
     * with false it reports a click for data alone. pageIndex stays 0 when the sensor store has no
     * non-empty dataList.
     */
    private fun setSensorParams(data: Program?, pageData: Page?, isItemShow: Boolean) {
        var pageIndex = 0
        val listData = SensorDataSdk.getSensorTarget(mContext)?.dataStore?.get("dataList")
        SensorDataSdk.getSensorTarget(mContext)?.apply {
            putValue(
                "isItemTheme",
                TextUtils.equals(pageData?.isAI, "7")
            )
            //实验流相关字段
            putValue("log_id", data?.log_id)
            putValue("exp_id", data?.exp_id)
            putValue("strategy_id", data?.strategy_id)
            putValue("retrieve_id", data?.retrieve_id)
            putValue("weight", data?.weight)
        }
        if (listData is ArrayList<*> && listData.isNotEmpty()) {
            // indexOf gives -1 when pageData is not in the list, so no page matches pageIndex, and
            // index 0 matches pageIndex + 1.
            pageIndex = (listData as ArrayList<Any?>).indexOf(pageData)
            listData.forEachIndexed { index, any ->
                if (any is Page) {
                    // Only the row's own double_222 page overwrites data's experiment fields.
                    if (any.layoutCode == "double_222") {
                        if (index == pageIndex) {
                            data?.log_id = any.logId
                            data?.exp_id = any.expId
                            data?.strategy_id = any.strategyId
                        }
                        // Clearing the upload flag on neighbouring double_222 rows lets their
                        // programs be reported again the next time they are processed, because the
                        // show loop below skips programs flagged 1.
                        if (index == pageIndex - 1 || index == pageIndex + 1) {
                            any.programs?.forEach {
                                it.setUpload(0)
                            }
                        }
                    }
                }
            }
            TvLogHelper.debug(TAG, "setSensorParams pageIndex = $pageIndex ,list = : $listData")
        }
        // An even program index means the left column and an odd index means the right: with
        // pageIndex 3, index 0 gives 6 and index 1 gives 7, reported one-based as "7" and "8".
        // Data not in the row gives indexOf -1, whose rem 2 is -1, so it counts as right.
        var position = when (pageData?.programs?.indexOf(data)?.rem(2) ?: 0) {
            0 -> pageIndex * 2
            else -> pageIndex * 2 + 1
        }
        TvLogHelper.debug(TAG, "currentPosition = $position")
        SensorDataSdk.getSensorTarget(mContext)
            ?.putValue("recommendPosition", (position + 1).toString())
        if (isItemShow) {
            pageData?.apply {
                this.programs?.forEachIndexed { index, program ->
                    if (program.isUpload() != 1) {
                        program.layoutCode = "double_222"
                        program.log_id = data?.log_id
                        program.exp_id = data?.exp_id
                        program.strategy_id = data?.strategy_id
                        program.weight = data?.weight
                        // The first item reports the row's left position and every other item the
                        // right one; with pageIndex 3 that is "7" then "8".
                        SensorIntelligentItemLog.trackShowEvent(
                            mContext,
                            program,
                            if (index == 0) (pageIndex * 2 + 1).toString() else (pageIndex * 2 + 2).toString()
                        )
                        program.setUpload(1)
                    }
                }
            }
        } else {
            // The click event uses the same one-based position as recommendPosition.
            data?.layoutCode = "double_222"
            SensorIntelligentItemLog.trackClickEvent(
                mContext,
                data,
                (position + 1).toString()
            )
        }
    }

    companion object {
        const val TAG = "DoubleColumnClass"
    }

    /**
     * Counts delimiter characters with a regex character class built from delimiters. When there
     * are more than delimiterSize, it cuts the string just before the third delimiter, whatever
     * delimiterSize is: "2019 / A / B / X" has three slashes and becomes "2019 / A / B " with its
     * trailing space.
     */
    private fun splitActionClass(
        str: String,
        delimiters: Array<String>,
        delimiterSize: Int = 2
    ): String {
        var curr = str

        val delimiterCount = curr.split(Regex("[" + delimiters.joinToString("") + "]")).size - 1
        if (delimiterCount > delimiterSize) { // 如果分隔符小于等于2，则不截取;
            val indices = curr.indices.filter { delimiters.contains(curr[it].toString()) }
            curr = curr.substring(0, indices.take(3).last())
        }
        return curr
    }

    /**
     * Returns data unchanged when it splits into at most size parts; otherwise it keeps size - 1
     * parts re-joined with "|" whatever delimiters is. With size 4, "a|b|c|d" stays whole but
     * "a|b|c|d|e" becomes "a|b|c"; null or empty gives "".
     */
    private fun splitActorType(
        data: String?,
        size: Int,
        delimiters: String = "|"
    ): String {
        if (data.isNullOrEmpty()) return ""

        val currStrList = data.split(delimiters)
        return if (currStrList.size <= size) {
            data
        } else {
            currStrList.take(size - 1).joinToString("|")
        }
    }

    override fun initialize(context: Context?, attrs: AttributeSet?) {
        mContext = context
        // The attributes are obtained and recycled without any value being read.
        val a = context?.obtainStyledAttributes(attrs, R.styleable.StandardPosterView)
        a?.recycle()
    }

    /**
     * Registered on the special animation view in onPosterClassCreate. It reports the click for
     * the program held by mTransferClass, then routes only OPEN_DETAILS actions; other action
     * types are reported but not dispatched.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        val pageData = mTransferClass?.pageData
        val data = mTransferClass?.data
        if (data is Program) {
            //数据上报
            setSensorParams(data, pageData, false)
            if (TextUtils.equals("OPEN_DETAILS", data.l_actionType)) {
                ActionRouter.dispatchSimple(
                    context,
                    data.l_actionType,
                    data.l_contentType,
                    data.l_id,
                    data.l_actionUri,
                    data.l_focusId
                )
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }


    /**
     * Mirrors onClick for the target passed in, but returns true only after dispatching an
     * OPEN_DETAILS action. Non-Program data returns false, and so does any other action type,
     * after its click has still been reported.
     */
    override fun isOverrideBlockClick(
        transferClass: ITransferClass?,
        poster: DoubleColumnClass?,
        transferTarget: IDataTransferTarget?
    ): Boolean {
        val pageData = transferClass?.pageData
        val data = transferTarget?.data
        if (data is Program) {
            //数据上报
            setSensorParams(data, pageData, false)
            if (TextUtils.equals("OPEN_DETAILS", data.l_actionType)) {
                ActionRouter.dispatchSimple(
                    context,
                    data.l_actionType,
                    data.l_contentType,
                    data.l_id,
                    data.l_actionUri,
                    data.l_focusId
                )
                return true
            }
        }
        return false
    }

    override fun onFocusChange(
        gainFocus: Boolean,
        poster: DoubleColumnClass?,
        transferTarget: IDataTransferTarget?,
        transferClass: ITransferClass?
    ) {
        mTransferClass = transferClass
        val pageData = transferClass?.pageData
        val data = transferTarget?.data
        // Only gaining focus reports; losing focus still updates mTransferClass above and the
        // ripple below.
        if (data is Program && gainFocus) {
            //数据上报
            setSensorParams(data, pageData, true)
        }
        // The play icon's background is reset on both gain and loss.
        poster?.playingImage?.setBackgroundResource(R.drawable.cell_focus_play_default_v2)
        if (gainFocus) {
            poster?.rippleView.let {
                it?.visibility = View.VISIBLE
            }
            poster?.rippleView?.start(FocusResource.getRippleColor(0))
        } else {
            poster?.rippleView.let {
                it?.visibility = View.GONE
            }
            poster?.rippleView?.stop()
        }
        // requestLayout and invalidate follow the visibility switch so the ripple is re-measured
        // and redrawn in its new state.
        poster?.rippleView?.requestLayout()
        poster?.rippleView?.invalidate()
    }

    /**
     * Left empty, so first and last posters in the row get no extra handling.
     */
    override fun setIsLast(
        context: Context?,
        last: Boolean,
        poster: DoubleColumnClass?,
        transferTarget: IDataTransferTarget?
    ) {

    }

    override fun setIsFirst(
        context: Context?,
        first: Boolean,
        poster: DoubleColumnClass?,
        transferTarget: IDataTransferTarget?
    ) {

    }

    override fun onPosterClassCreate(posterView: View, poster: PosterClass?): DoubleColumnClass? {
        // The complete layout takes posterView only for layout params and is not attached here; it
        // is kept in mCompleteView.
        val rootView = LayoutInflater.from(posterView.context).inflate(
            R.layout.double_block_complete_layout, posterView as ViewGroup, false
        )
        // Ripple, video type, actor and container views are looked up by tag in posterView, the
        // rest in the inflated rootView. playingImage is searched inside the ripple, so it stays
        // null when no ripple view exists. With a null poster no holder is built and null is
        // returned, though the click listener below is still set.
        val doubleColumnClass = poster?.toInstance(DoubleColumnClass::class.java)?.apply {
            rippleView = posterView.findViewWithTagAsOrNull("ripple")
            videoTypeView = posterView.findViewWithTagAsOrNull("video_type")
            actorView = posterView.findViewWithTagAsOrNull("actor")
            containerGroup = posterView.findViewWithTagAsOrNull("container_group")
            measureTitleWidth = false

            cornerComplete = rootView.findViewWithTagAsOrNull("corner")
            doubleLookImg = rootView.findViewWithTagAsOrNull("double_look_img")

            mCompleteView = rootView
            // The cast requires title_text to exist and be a TypeFaceTextView; otherwise it
            // throws.
            mTitleText = rootView.findViewById(R.id.title_text) as TypeFaceTextView
            mTitleName = rootView.findViewById(R.id.title_text_name)
            mTitleType = rootView.findViewById(R.id.title_text_type)
            mTitleActor = rootView.findViewById(R.id.title_text_actor)

            mImage = rootView.findViewById(R.id.iv_image)
            playingImage = rippleView?.findViewById(R.id.iv_playing)
        }

        // findViewById is non-null typed here, so the layout must contain special_animation; its
        // clicks reach onClick.
        val specialAnimationView = rootView.findViewById<SpecialAnimationView>(R.id.special_animation)
        specialAnimationView.setOnClickListener(this)

        doubleColumnClass?.playerModeNotScale = true
        return doubleColumnClass
    }

    @SuppressLint("SetTextI18n")
    override fun onUpdate(
        context: Context?,
        transferTarget: IDataTransferTarget?,
        data: Any?,
        page: Page?,
        poster: DoubleColumnClass?,
        menuStyle: PageConfig?
    ) {
        // Only an XBaseActivity context yields a page name; any other context passes "" to
        // getDoubleColumnTagPair.
        val currentPageName = when (context){
            is XBaseActivity -> "${context.getCurrentPage()}"
            else -> ""
        }
        TvLogHelper.debug(TAG,"getContext = ${getContext()}  111," +
                "${(getContext() as XBaseActivity?)?.getCurrentPage()} ," +
                "onUpdate currentPage = $currentPageName")
        val (entryTagName, isUpdate) = getDoubleColumnTagPair(currentPageName, data)

        //video_type
        if (isUpdate == "1") {
            // Each view is touched only when its flag from getDoubleColumnTagPair equals "1";
            // otherwise it keeps whatever it last showed. INVISIBLE rather than GONE keeps its
            // space in the layout.
            poster?.videoTypeView?.apply {
                val videoType = transferTarget?.videoType
                if (!TextUtils.isEmpty(videoType)) {
                    text = videoType
                    visibility = View.VISIBLE
                } else {
                    text = ""
                    visibility = View.INVISIBLE
                }
            }
        }

        //actor_view
        if (entryTagName == "1") {
            poster?.actorView?.apply {
                var year = transferTarget?.year
                var actors = transferTarget?.actors
                var videoClass = transferTarget?.videoClass
                if (actors.isNullOrEmpty()) {
                    actors = ""
                }
                if (year.isNullOrEmpty() || year == "0") {
                    year = ""
                }
                if (videoClass.isNullOrEmpty()) {
                    videoClass = ""
                }
                // Builds "year / actors / classes", treating a year of "0" as missing and keeping
                // only the year before the first "|". Actors and classes are capped by
                // splitActorType, and " / " goes only between non-empty parts. Year "2019|2020",
                // actors "A|B" and classes "X" give "2019 / A / B / X", which splitActionClass
                // cuts to "2019 / A / B ".
                val firstYear = year.split("|")[0]
                val localActorStr = splitActorType(actors, 4)
                    .replace("|", " / ")
                val classStr = splitActorType(videoClass, 4)
                    .replace("|", " / ")
                val joinedText =
                    firstYear + (if (!TextUtils.isEmpty(localActorStr)) {
                        if (!TextUtils.isEmpty(firstYear)) " / " else ""
                    } else "") + localActorStr + (if (!TextUtils.isEmpty(videoClass)) {
                        if (!TextUtils.isEmpty(localActorStr) || !TextUtils.isEmpty(firstYear)) " / "
                        else ""
                    } else "") + classStr
                val shortText = splitActionClass(joinedText, arrayOf("/"))
                if (!TextUtils.isEmpty(shortText)) {
                    text = shortText
                    visibility = View.VISIBLE
                } else {
                    text = ""
                    visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Notifications, measure passes and destroy need no work in this delegate, so these overrides
     * are empty.
     */
    override fun onReceiveNotify(data: Any?) {

    }

    override fun onMeasureLayout(
        context: Context?,
        poster: DoubleColumnClass?,
        posterWidth: Int,
        posterHeight: Int
    ) {

    }

    override fun onDestroy() {

    }
}
