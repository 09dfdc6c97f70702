/*
 * Shows a main-page block with a vertical grid of matches, an optional auto-scrolling
 * MatchAutoScrollView that can replace the grid, and a more button that opens the race schedule
 * screen. setData stores the Page and its categoryId. requestMatchBlockData then runs from the job
 * that onAttachedToWindow starts through MatchModel.startPeriodicRefresh, and again whenever the
 * window regains focus. Results come back in onMatchListResult, which merges recommendation
 * programs into them and passes the list to setRaceList; setRaceList feeds the MatchItemSelector
 * presenter and decides whether auto-scroll takes over. Sensor contentView reports are sent once
 * per match through its isUpload flag, which resetUpload clears when focus leaves the block or the
 * block is detached.
 */
package tv.newtv.cboxtv.v2.widget.block.entry

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.util.LoadingGenerator
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.model.MatchModel
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil
import com.renrofen.utils.LoadingSwitch
import com.renrofen.utils.toLongOrZero

import org.json.JSONObject

import tv.newtv.cboxtv.cms.mainPage.MainPageEvents
import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchDelegate
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchItemSelector
import tv.newtv.plugin.mainpage.R

import kotlinx.coroutines.Job

/**
 * Acts as the page's MainPageView, as the MatchDelegate whose onItemGetFocus the presenter calls,
 * as the MatchListCallback for model results, as a LifecycleObserver for ON_DESTROY, and as a
 * global focus listener that clears report flags.
 */
class MatchEntryBlock @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        SwapRelativeLayout(context, attrs, defStyleAttr), MainPageView,
        MatchDelegate, Destroyable, MatchModel.MatchListCallback, LifecycleObserver,
        ViewTreeObserver.OnGlobalFocusChangeListener {
    companion object {
        private val TAG = "MatchEntryBlock"
    }

    private var mPage: Page? = null

    private var mMenuStyle: PageConfig? = null
    private var mMatchMoreBtn: StandardPosterView? = null
    private var mMatchPresenter: MatchItemSelector = MatchItemSelector(this, true)
    private var mMatchListView: LeanVerticalGridView? = null
    private var mMatchModel: MatchModel? = null
    private var mIntervalJob: Job? = null
    /**
     * Read once from the match_is_auto_data XML attribute, defaulting to false. When true, the
     * list is requested by category; when false, it is built from the page's programs after the
     * sixth.
     */
    private var mIsAutoData: Boolean
    private var mLifeCycle: Lifecycle? = null
    /**
     * Holds the page programs from index 6 onward. onMatchListResult lines these up by position
     * with the matches the model returns.
     */
    private var recommendationData: List<Program>? = null
    /**
     * Copied from the page in setData. A null or empty value stops data requests, and while it is
     * null the more button opens nothing.
     */
    private var categoryId: String? = null
    /**
     * Allows setRaceList to start auto-scroll. It is cleared once the user focuses an item, and
     * setData, destroy and onDestroy set it back to true.
     */
    private var mIsCanShowMatch: Boolean



    init {
        mIsCanShowMatch = true
        mIsAutoData = context.obtainStyledAttributes(
                attrs,
                R.styleable.MatchEntryBlock
        ).run {
            getBoolean(
                    R.styleable.MatchEntryBlock_match_is_auto_data,
                    false
            ).also {
                // The TypedArray is recycled inside also, so the boolean is still returned after
                // the array is released.
                recycle()
            }
        }

        LayoutInflater.from(context)
                .inflate(R.layout.match_block_layout, this, true)
        // The more button is found by its view tag rather than by an id.
        mMatchMoreBtn = findViewWithTag<StandardPosterView>("match_more")
        mMatchListView = findViewById<LeanVerticalGridView>(R.id.match_list)?.also {
            it.setAlignmentOffSet(
                    resources.getDimensionPixelOffset(R.dimen.height_177px)
            )
            // Binds the presenter to the grid so that updateData and indexOf in this class act on
            // these rows.
            mMatchPresenter.setView(it)
        }
        mMatchMoreBtn?.setBlockOnCLickListener {
            // The click is reported before the network check, so clicks made while offline are
            // still tracked.
            upLoadContentClick(getContext(), mPage)
            if (!LoadingSwitch.getInstance().isNetConnected()
            ) {
                ToastUtil.createToastFromRes(
                        context,
                        R.string.net_error,
                        Toast.LENGTH_SHORT
                ).show()
                return@setBlockOnCLickListener
            }
            // Takes a local copy so the null check and putExtra both see the same value.
            val id = categoryId
            if (id != null) {
                val intent = Intent(
                        getContext(),
                        Class.forName("com.renrofen.plugin.details.RaceScheduleActivity")
                )
                intent.putExtra("categoryId", id)
                // NEW_TASK is needed because getContext() is not required to be an Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getContext().startActivity(intent)
            }
        }

        // This placeholder stays until onMatchListResult calls finishLoading, or until a text
        // message replaces it for a missing categoryId or an empty failure.
        LoadingGenerator.showLoading(
                findViewById<ViewGroup>(R.id.list_container),
                "读取数据"
        )
        mMatchModel = MatchModel.fromContext(context)
    }

    private var mEnableAutoScroll = false

    /**
     * Auto-scroll needs enough items (callers pass list.size > 4), memory-limited mode off, and a
     * rollInterval that parses to a positive number. For example, rollInterval "5" with six items
     * gives true, while "0" or an empty value gives false. The isEmpty check short-circuits before
     * the non-null assertion runs. The result is also cached in mEnableAutoScroll.
     */
    private fun judgeIsAutoScroll(isListItemEnought: Boolean): Boolean {
        mEnableAutoScroll =
                isListItemEnought && (!SystemUtils.isMemoryLimitedMode()) && !TextUtils.isEmpty(
                        mPage?.rollInterval
                ) && mPage?.rollInterval?.toLongOrZero()!! > 0L
        TvLogHelper.debug(
                TAG,
                "==mEnableAutoScroll===" + mEnableAutoScroll + "===接口开关===" + isListItemEnought + "==" + !SystemUtils.isMemoryLimitedMode() + "==" + !TextUtils.isEmpty(
                        mPage?.rollInterval
                ) + "====" + (!TextUtils.isEmpty(mPage?.rollInterval) && mPage?.rollInterval?.toLongOrZero()!! > 0L)
        )
        return mEnableAutoScroll
    }

    private fun requestMatchBlockData() {
        val id = categoryId
        if (id != null && id.isNotEmpty()) {
            // Saves the current selection before the data changes so that setRaceList can clamp it
            // to the new list size.
            keepFocusIndex = mMatchListView?.selectedPosition ?: 0
            if (mIsAutoData) {
                // In auto mode only the part after the first comma is sent. For example,
                // categoryId "12,34" requests "34", and a value with no comma is sent whole.
                mMatchModel?.getMatchBlockList(
                        categoryId!!.safeSplitGet(",",1), this@MatchEntryBlock
                )
            } else {
                mPage?.let { page ->
                    val programs = page.programs
                    // Requests matches only when the page has more than six programs. With nine
                    // programs, programs 6 to 8 become recommendationData and are sent as match
                    // ids.
                    if (programs != null && programs.size > 6) {
                        recommendationData = page.programs?.subList(6, programs.size)
                        mMatchModel?.getMatchByMatchIds(
                                recommendationData,
                                this@MatchEntryBlock
                        )
                    }
                }
            }
        } else {
            // Replaces the loading text with a message when no category id is configured.
            LoadingGenerator.showTextLoading(
                    findViewById<ViewGroup>(R.id.list_container),
                    "栏目ID配置为空"
            )
        }
    }

    /**
     * Marks every match as not reported, so the next focus or auto-scroll pass sends contentView
     * again.
     */
    private fun resetUpload() {
        mMatchList?.forEach {
            it.isUpload = 0
        }
    }

    /**
     * Returns the piece at index when the separator occurs, and otherwise the receiver unchanged.
     */
    private fun String.safeSplitGet(separator: String, index: Int): String {
        if (indexOf(separator) >= 0) {
            return split(separator)[index]
        }
        return this
    }

    /**
     * Reports a click on the more button, but only when a sensor target exists. Inside
     * SpecialActivity the topic fields are sent blank; elsewhere they come from the page's block
     * fields.
     */
    private fun upLoadContentClick(context: Context?, page: Page?) {
        val target = SensorDataSdk.getSensorTarget(context)

        target?.let { sensor ->
            if (context is SpecialActivity) {
                sensor.putValue("topicID", "")
                sensor.putValue("topicName", "")
                sensor.putValue("masterplateid", "")
                sensor.putValue("topicPosition", "")
            } else {
                sensor.putValue("topicID", page?.blockId)
                // blockImg is used as the topic name, falling back to blockTitle when it is empty.
                sensor.putValue("topicName", if (TextUtils.isEmpty(page?.blockImg)) page?.blockTitle else page?.blockImg)
                sensor.putValue("masterplateid", page?.layoutCode)
            }
            // 推荐位序号
            sensor.putValue("recommendPosition", "")
            sensor.putValue("ClickType", "按钮")
            sensor.putValue("contentType", "") //内容类型
            sensor.putValue("substanceid", "")//内容id
            sensor.putValue("substancename", "更多赛事") //内容名称
            val jsonObject = JSONObject()
            // 区块位置
            jsonObject.put("blockLocation", if (page?.layoutStyle == "1") "左" else "右")
            sensor.trackEvent("contentClick", jsonObject)
            if (context != null) {
                try {
                    // A second tracker is created by reflection and receives the same JSON. Any
                    // exception is logged and not rethrown, so a failed click report never stops
                    // the click itself.
                    val tracker: EventTracker = ContentClickTracker::class.java.newInstance()
                    with(tracker as ContentClickTracker) {
                        masterplateId = page?.layoutCode
                        recommendPosition = ""
                        substanceName = "更多赛事"
                    }
                    TvLogHelper.debug(ContentClickTracker::class.java.simpleName, "track: $tracker")
                    tracker.trackEvent(context, jsonObject)
                } catch (e: Exception) {
                    TvLogHelper.error("TClass.java", "track: ", e)
                }
            } else {
                TvLogHelper.warn(ContentClickTracker::class.java.simpleName, "track: context is null...")
            }
        }


    }

    /**
     * Sends one contentView event for a match at grid position pos and marks it as reported.
     */
    private fun uploadContentView(context: Context, content: MatchBean.Match, pos: Int) {
        // The flag is set before the sensor-target and switch checks, so the match counts as
        // reported even when no event is sent.
        content.isUpload = 1
        val target = SensorDataSdk.getSensorTarget(context)
        target?.let { sensor ->
            sensor.putValue("substanceid", content.contentId ?: "")
            sensor.putValue("substancename", content.title ?: "")
            sensor.putValue("contentType", content.contentType ?: "")
            sensor.putValue("firstLevelProgramType", "")
            sensor.putValue("secondLevelProgramType", "")
            if (ActivityStacks.get().currentActivity !is SpecialActivity) {
                sensor.putValue("original_substanceid", "")
                sensor.putValue("original_substancename", "")
            }
            sensor.putValue("original_contentType", "")
            sensor.putValue("original_firstLevelProgramType", "")
            val obj = JSONObject()
            // Positions are reported 1-based, so pos 0 is sent as "1".
            obj.put("recommendPosition", "" + (pos + 1))
            obj.put("resultIdStorey", content.resultIdStorey)
            obj.put("actiontype", content.l_actionType)
            obj.put("subRecommendPosition", "" + (pos+1))
            obj.put(
                    "blockLocation",
                    if (mPage?.layoutStyle == "1") "左" else "右"
            )
            // The event is built every time but sent only when Constant.contentViewSwitch is "1".
            if (!TextUtils.equals("1", Constant.contentViewSwitch)) {
                return
            }
            sensor.trackEvent("contentView", obj)
        }
    }

    /**
     * When needShow is true, the auto-scroll view is shown over a transparent grid. When false,
     * its job is cancelled, it is removed from layout, and the grid is made opaque again.
     */
    fun changeMatchAutoScrollStatus(needShow: Boolean) {
        if (needShow) {
            // The grid is hidden through alpha, not visibility, so it keeps its children and
            // getFirstFocusView can still return it.
            mMatchListView?.alpha = 0F
            findViewById<MatchAutoScrollView>(R.id.match_auto_list).visibility = View.VISIBLE
        } else {
            findViewById<MatchAutoScrollView>(R.id.match_auto_list).cancleJob()
            findViewById<MatchAutoScrollView>(R.id.match_auto_list).visibility = View.GONE
            mMatchListView?.alpha = 1F
        }
    }

    /**
     * Cancels refresh and drops page data, menu style and the button, but keeps the grid and
     * model. The ON_DESTROY handler releases those.
     */
    override fun destroy() {
        super.destroy()
        mIsCanShowMatch = true
        mIntervalJob?.cancel()
        mIntervalJob = null
        mPage = null
        mMenuStyle = null
        mMatchMoreBtn = null
    }

    /**
     * Looks up data among the presenter's items.
     */
    override fun getDataIndex(data: Any?): Int {
        return mMatchPresenter.indexOf(data)
    }

    private var resetDrawingRect = true

    /**
     * While resetDrawingRect is true, it returns the view's rectangle in screen coordinates
     * instead of local ones. For example, a 300x150 view at screen position (100,200) gives
     * (100,200,400,350).
     */
    override fun getDrawingRect(outRect: Rect?) {
        if (resetDrawingRect) {
            val rect = Rect()
            super.getDrawingRect(rect)
            val xy = intArrayOf(0, 0)
            getLocationOnScreen(xy)
            rect.set(xy[0], xy[1], xy[0] + width, xy[1] + height)
            outRect?.set(rect)
        } else {
            super.getDrawingRect(outRect)
        }
    }

    /**
     * The grid counts as focusable only once it has laid out at least one row; otherwise null is
     * returned and requestDefaultFocus returns false.
     */
    override fun getFirstFocusView(): View? {
        mMatchListView?.let {
            if (it.childCount > 0) {
                return it
            }
        }
        return null
    }

    override fun getMenuStyle(): PageConfig? {
        return mMenuStyle
    }

    override fun getPageData(): Page? {
        return mPage
    }

    /**
     * The key is first mapped through SystemConfig. A DPAD_UP press on the focused more button
     * moves focus into a non-empty grid and is consumed when that succeeds; every other key passes
     * through with false.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            val keyCode = SystemConfig.getInstance().mapKey(it)
            if (it.action == KeyEvent.ACTION_DOWN) {
                if (mMatchMoreBtn?.hasFocus() == true) {
                    mMatchListView?.let { listView ->
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && listView.childCount > 0) {
                            return listView.requestFocus()
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Selection saved before each request and clamped by setRaceList to the new list size.
     */
    private var keepFocusIndex = 0

    /**
     * Each attach starts a new refresh job whose callback re-requests the data.
     * onDetachedFromWindow cancels that job, so attach and detach must stay paired.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mIntervalJob = mMatchModel?.startPeriodicRefresh(0L, MatchModel.MatchFrom.BLOCK) {
            requestMatchBlockData()
        }
        viewTreeObserver.addOnGlobalFocusChangeListener(this)
    }

    /**
     * Called on the owner's ON_DESTROY once setAppLifeCycle has registered it. It drops the model
     * and grid, so later requestMatchBlockData calls do nothing, and it then unregisters itself.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mMenuStyle = null
        mPage = null
        mMatchListView = null
        mMatchModel = null
        mIntervalJob?.cancel()
        mIntervalJob = null
        mMatchMoreBtn = null
        recommendationData = null
        mIsCanShowMatch = true
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
    }

    /**
     * Undoes onAttachedToWindow. It resets the grid to the top, stops auto-scroll, cancels
     * refresh, clears report flags and removes the focus listener.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mMatchListView?.setSelectedPosition(0)
        changeMatchAutoScrollStatus(false)
        mIntervalJob?.cancel()
        mIntervalJob = null
        resetUpload()
        viewTreeObserver.removeOnGlobalFocusChangeListener(this)
    }

    /**
     * The empty-data message is shown only when the grid has no rows, so a failed refresh leaves a
     * list that was already shown in place.
     */
    override fun onFailed(code: String?, desc: String?, throwable: Throwable?) {
        if(mMatchListView?.childCount==0){
            LoadingGenerator.showTextLoading(
                    findViewById<ViewGroup>(R.id.list_container),
                    "比赛列表数据为空"
            )
            changeMatchAutoScrollStatus(false)
        }
        TvLogHelper.error(TAG, "code=$code desc=$desc", throwable)
    }

    /**
     * When neither this block nor the auto-scroll view holds attention, report flags are cleared.
     * Otherwise, if the grandparent is a RelativeLayout tagged layout_199 and has lost focus,
     * flags are cleared and the auto-scroll view is asked to refresh its data.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        if (!hasFocus() && findViewById<MatchAutoScrollView>(R.id.match_auto_list).visibility != View.VISIBLE) {
            // 清空上报的信息
            resetUpload()
        } else {
            try {
                // parent.parent is assumed to exist; a failed lookup or cast is caught and
                // printed.
                if(this.parent.parent is RelativeLayout){
                    val relative = this.parent.parent as RelativeLayout
                    if(relative.tag == "layout_199"){
                        if(!relative.hasFocus()){
                            resetUpload()
                            findViewById<MatchAutoScrollView>(R.id.match_auto_list).setRefreshData(true)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any item focus stops auto-scroll and keeps it off until setData resets mIsCanShowMatch. On
     * layout_199 pages, focusing an unreported item among the first four reports all of them; any
     * later item reports only itself.
     */
    override fun onItemGetFocus(data: MatchBean.Match) {
        changeMatchAutoScrollStatus(false)
        mIsCanShowMatch = false
        if(TextUtils.equals(mPage?.layoutCode,"layout_199")){
            if(mMatchList?.contains(data) == true){
                mMatchList?.let {
                    // For example, with six matches end is 4. Focusing index 2 reports indices 0
                    // to 3, while focusing index 5 reports only index 5.
                    val end = if(it.size >4) 4 else it.size
                    if(it.indexOf(data) < end && data.isUpload == 0){
                        for (n in 0..end-1){
                            uploadContentView(context, it[n],n)
                        }
                    }else if(it.indexOf(data) >= end && data.isUpload == 0){
                        uploadContentView(context,data,it.indexOf(data))
                    }
                }
            }
        }
    }

    /**
     * Only errorCode "0" is used. When the sizes match and recommendations exist, fields from each
     * recommendation are copied onto the match at the same index. When the sizes differ,
     * recommendations that are not CT, TX-CT, TV or TX-TV are inserted as new matches at their own
     * index. A null recommendationData passes the data through unchanged.
     */
    override fun onMatchListResult(result: MatchBean.MatchResult<List<MatchBean.Match>>?) {
        LoadingGenerator.finishLoading(findViewById<ViewGroup>(R.id.list_container))

        result?.let {
            if (it.errorCode == "0") {
                // Two null sizes also compare equal here, and then the isNotEmpty check sends the
                // raw data.
                if (it.data?.size == recommendationData?.size) {
                    if (recommendationData?.isNotEmpty() == true) {
                        val dd = it.data?.toMutableList()
                        recommendationData!!.indices.forEach { index ->
                            val adv = recommendationData!![index]
                            dd?.getOrNull(index)?.apply {
                                substanceid = adv.substanceid
                                substancename = adv.substancename
                                l_actionType = adv.l_actionType
                            }
                        }
                        setRaceList(dd)
                    } else {
                        setRaceList(it.data)
                    }
                } else recommendationData?.let { adData ->
                    if(!adData.isEmpty()){
                        val dd = it.data?.toMutableList()
                        adData.indices.forEach { index ->
                            val adv = adData[index]
                            // Inserting in ascending index order keeps each added item at its
                            // recommendation position. For example, recommendations [A(CT),
                            // B(other), C(CT)] with returned [m1, m2] give [m1, B', m2].
                            if(adv.l_contentType != "CT" && adv.l_contentType != "TX-CT" && adv.l_contentType != "TV" &&
                                    adv.l_contentType != "TX-TV"){
                                val d = MatchBean.Match()
                                d.program = adv
                                d.substanceid = adv.substanceid
                                d.substancename = adv.substancename
                                d.l_actionType = adv.l_actionType
                                d.resultIdStorey = adv.resultIdStorey
                                dd?.add(index, d)
                            }
                        }
                        setRaceList(dd)
                    }else{
                        setRaceList(it.data)
                    }
                }?: setRaceList(it.data)
            } else {
                // Any other code shows an empty-list toast and stops auto-scroll, but leaves the
                // grid's current rows in place.
                ToastUtil.createToast(context.applicationContext,"比赛列表数据为空",Toast.LENGTH_SHORT).show()
                changeMatchAutoScrollStatus(false)
            }
        }
    }

    /**
     * Data is requested again each time the window regains focus, for example after returning from
     * the schedule screen.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus){
            requestMatchBlockData()
        }
    }

    override fun requestDefaultFocus(): Boolean {
        return getFirstFocusView()?.requestFocus() == true
    }

    /**
     * Registers this view as an observer of the holder's lifecycle so that onDestroy runs on
     * ON_DESTROY.
     */
    override fun setAppLifeCycle(holder: LifecycleStoreHolder?) {
        mLifeCycle = holder?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    /**
     * Resets the auto-scroll view for the new page and allows auto-scroll again. No request is
     * made here; the next refresh or window focus picks up the new categoryId.
     */
    override fun setData(page: Page?) {
        mPage = page
        findViewById<MatchAutoScrollView>(R.id.match_auto_list).clear()
        findViewById<MatchAutoScrollView>(R.id.match_auto_list).setMPage(mPage)
        findViewById<MatchAutoScrollView>(R.id.match_auto_list).setFirstShow(true)
        mIsCanShowMatch = true
        mPage?.let {

            // A null page leaves the previous categoryId in place.
            categoryId = it.categoryId
        }
    }

    /**
     * Passes the style to the auto-scroll view and to direct StandardPosterView children only, not
     * to nested ones.
     */
    override fun setMenuStyle(config: PageConfig) {
        mMenuStyle = config
        findViewById<MatchAutoScrollView>(R.id.match_auto_list).setMMenuStyle(mMenuStyle)
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is StandardPosterView) {
                childAt.setMenuStyle(mMenuStyle)
            }
        }
    }

    private var mMatchList: List<MatchBean.Match>? = null

    /**
     * An empty or null list hides both the grid and the auto-scroll view. Otherwise the presenter
     * is updated, the list is stored for report lookups, and the code decides whether auto-scroll
     * starts or is torn down.
     */
    fun setRaceList(list: List<MatchBean.Match>?) {
        if (list.isNullOrEmpty()) {
            findViewById<MatchAutoScrollView?>(R.id.match_auto_list)?.visibility = View.GONE
            mMatchListView?.visibility = View.GONE
        } else {
            mMatchListView?.visibility = View.VISIBLE
            val count = list.size
            // For example, a saved index of 5 with three new items becomes 2.
            if (keepFocusIndex >= count) {
                keepFocusIndex = count - 1
            }
            mMatchPresenter.updateData(list)
            mMatchList = list
            // 取消自动轮播信息暂停轮播
            run {
                // Auto-scroll starts only when the grid is unfocused, no item has been focused
                // since setData, and judgeIsAutoScroll approves more than four items.
                if (mMatchListView?.hasFocus() != true && mIsCanShowMatch && judgeIsAutoScroll(list.size>4)) {
                    findViewById<MatchAutoScrollView>(R.id.match_auto_list).setCallBack(object: MatchAutoScrollView.MatchAutoScrollViewCallBack{
                        override fun setAutoScrollViewVisiable() {
                            changeMatchAutoScrollStatus(true)
                        }

                        override fun setSelectPositionData(itemData: MatchBean.Match) {
                            // Indices 0 and 1 both select row 0, and any later item selects its
                            // own row.
                            mMatchListView?.setSelectedPositionSmooth(if(list.indexOf(itemData) <= 1) 0 else list.indexOf(itemData))
                        }

                        // Reports items shown by auto-scroll on layout_199 pages, once per match
                        // until resetUpload runs.
                        override fun uploadSensorContentViewData(itemData: MatchBean.Match) {
                            if(TextUtils.equals(mPage?.layoutCode,"layout_199")){
                                if(mMatchList?.contains(itemData)?:false){
                                    if(mMatchList?.get(mMatchList!!.indexOf(itemData))?.isUpload == 0){
                                        uploadContentView(context,mMatchList?.get(mMatchList!!.indexOf(itemData))!!,mMatchList!!.indexOf(itemData))
                                    }
                                }
                            }
                        }

                    })
                    // rollInterval is in seconds and is converted to milliseconds, so "5" becomes
                    // 5000.
                    findViewById<MatchAutoScrollView>(R.id.match_auto_list).setRaceList(mPage?.rollInterval?.toLongOrZero()!! * 1000L, list);
                } else if(mMatchListView?.hasFocus() != true && mIsCanShowMatch && list.size <=4 && findViewById<MatchAutoScrollView>(R.id.match_auto_list).visibility == View.VISIBLE){
                    // When a refresh shrinks the list to four or fewer while auto-scroll is
                    // showing, the grid returns to the top and auto-scroll is removed and cleared.
                    mMatchListView?.setSelectedPosition(0)
                    changeMatchAutoScrollStatus(false)
                    findViewById<MatchAutoScrollView>(R.id.match_auto_list).clear()
                }
            }
        }

    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
    }

    /**
     * This and the remaining MainPageView members pass this block and their arguments straight to
     * MainPageEvents.
     */
    override fun getTopMarginSpace(): Int {
        return MainPageEvents.getDefaultIndex(this)
    }

    override fun isAllowShakeRight(): Boolean {
        return MainPageEvents.isShakeEnabled(this)
    }

    override fun setData(page: Page?, block: AutoBlock?) {
        MainPageEvents.reportAutoBlock(this, page, block)
    }

    override fun setData(page: Page?, suggest: AutoSuggest?) {
        MainPageEvents.reportAutoSuggest(this, page, suggest)
    }

    override fun setData(page: Page?, suggest: AutoThemeSuggest?) {
        MainPageEvents.reportAutoThemeSuggest(this, page, suggest)
    }

    override fun setData(page: Page?, bean: ReservationDataBean?) {
        MainPageEvents.reportReservation(this, page, bean)
    }

    override fun setData(page: Page?, data: SensorAutoData?) {
        MainPageEvents.reportSensorAuto(this, page, data)
    }

    override fun setData(page: Page?, list: List<TencentSubContent>?) {
        MainPageEvents.reportPageBlocks(this, page, list)
    }

    override fun setData(data: SensorAutoData?) {
        MainPageEvents.reportSensorData(this, data)
    }

    override fun setExtends(map: HashMap<*, *>?) {
        MainPageEvents.applyExtends(this, map)
    }

    override fun setItemClickListener(itemClickListener: MainPageView.ItemClickListener?) {
        MainPageEvents.bindItemClickListener(this, itemClickListener)
    }

    override fun setPageData(page: Page?, list: List<Program>?) {
        MainPageEvents.reportPagePrograms(this, page, list)
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }

    /**
     * Reports the page as ready whenever MainPageEvents says no data is loading for this block.
     */
    override fun isPageReady(): Boolean {
        return !MainPageEvents.isDataLoading(this)
    }

}
