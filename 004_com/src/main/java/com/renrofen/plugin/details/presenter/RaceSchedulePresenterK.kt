/*
 * Drives a TV race-schedule screen as a ViewModel: init stores the view, gets a MatchModel from
 * the view's context and fetches the category tree, from which one category and its initially
 * selected child are chosen. Selecting a child resets the view, sends analytics and requests that
 * child's match list, and a periodic refresh repeats the request. Each non-empty result is grouped
 * by day on the IO dispatcher, a focus index is chosen by time priority, and the view is updated
 * on the main thread. The isStart flag, the state set by the previous and next moves, and the
 * saved FocusKeeper decide where focus lands after each load.
 */
package com.renrofen.plugin.details.presenter

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrofen.TimeSource
import com.renrofen.cms.bean.MatchBean
import com.renrofen.log.TvLogHelper
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.model.MatchModel
import com.renrofen.utils.DateUtils
import com.renrofen.utils.TimeUtils2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.SubNavActivity

class RaceSchedulePresenterK : ViewModel() {

    /**
     * Receives every UI update; it is nulled in onCleared, after which the safe calls on it do
     * nothing.
     */
    private var view: MatchView? = null
    private var matchModel: MatchModel? = null
    /**
     * cateId and childId come from init and pick the category and its initially selected child in
     * loadCategories.
     */
    private var cateId: String? = null
    private var childId: String? = null
    private var categoryIndex: Int = 0
    /**
     * Id of the selected child node; every match list request is sent for this id.
     */
    private var currentNodeId: String? = null

    /**
     * Index into matchTimeList of the selected day group; recomputed after each parse and set
     * directly by updateMatchTimeIndex.
     */
    private var matchTimeIndex: Int = 0

    /**
     * Job returned by the model's periodic refresh, cancelled in onCleared.
     */
    private var intervalRefreshJob: Job? = null

    private var nodeJob: Job? = null

    /**
     * loadMatchList cancels the previous request's job before storing the new one.
     */
    private var matchListJob: Job? = null

    private var category: MatchBean.CateNode? = null

    /**
     * Day groups built by parseMatchData, in the order each day first appears in the match list.
     */
    private var matchTimeList: List<MatchBean.MatchTime>? = null
    private var matchList: List<MatchBean.Match>? = null

    var focusState: FocusKeeper? = null // 用于控制递归请求时，对应的焦点信息
    /**
     * Position in the flat match list to focus, as chosen by computeFocusIndex.
     */
    var focusIndex: Int = 0
    /**
     * True until the first match list result has placed focus or the user clicks a category; while
     * true, results set the initial focus instead of restoring focusState.
     */
    var isStart: Boolean = true

    /**
     * Holds a STATE_ value; moveToNextTime and moveToPreviousTime set it, and it returns to
     * STATE_DEFAULT once a saved focus has been restored.
     */
    private var state = 0


    /**
     * 根据给定的全局索引找到该索引在matchTimeList中的分类索引
     *
     * @param position 要查找的全局索引
     * @param list 时间分类列表
     * @return 返回一个分类索引
     */
    private fun findTimeIndexByPosition(list: List<MatchBean.MatchTime>?, position: Int): Int {
        // Example with group sizes 3, 2 and 4 and position 4: the first group ends at 3 and the
        // second at 5, so 4 < 5 gives 1; position 9 or more gives -1. A null list throws at the !!
        // below.
        var currentStartPosition = 0 // 初始化当前组的起始位置

        // 遍历matchTimeList
        for (timeIndex in list!!.indices) {
            // 计算当前组的结束位置
            val currentEndPosition = currentStartPosition + (list[timeIndex].matchList?.size ?: 0)

            // 如果给定的位置在当前组的范围内，则返回当前的分类索引
            if (position < currentEndPosition) {
                return timeIndex
            }

            // 更新当前组的起始位置
            currentStartPosition = currentEndPosition
        }

        // 如果给定的位置超出了所有组的范围，则返回-1
        return -1
    }


    /**
     * 获取今天开始时间的毫秒数
     * @return Long 今天开始时间的毫秒数
     */
    private fun getTodayStartMillis(): Long {
        // Formatting the current time as a date only and parsing it back gives today's local
        // midnight in milliseconds; a parse failure gives 0.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = simpleDateFormat.format(Date())
        try {
            return simpleDateFormat.parse(date)?.time ?: 0
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }


    @Throws(JSONException::class)
    private fun optNonNullString(json: JSONObject?, key: String, defaultValue: String?): String? {
        return if (json != null && json.has(key)) {
            val opt = json.getString(key)
            if (isNullString(opt)) {
                defaultValue
            } else {
                opt
            }
        } else {
            defaultValue
        }
    }

    private fun isNullString(s: String?): Boolean {
        // Null, the empty string and any casing of "null" all count as empty, so a literal "null"
        // text is treated as missing.
        return s.isNullOrEmpty() || s.uppercase(Locale.getDefault()) == "NULL"
    }

    /**
     * 计算初始化时应该获取那个时间分类的索引
     * @return Int
     */
    private fun calcInitialTimeIndex(): Int {
        // Picks the group just before the first one whose start date is later than now. Example:
        // dates on days 1, 2 and 3 with now on day 2 stop at index 2, giving 1; now before day 1
        // gives -1, clamped to 0; no later group keeps the last index; an empty list gives 0.
        val list = matchTimeList ?: return 0
        var pos = list.size - 1
        val now = TimeSource.now()
        for (position in list.indices) {
            val mPos = list[position]
            val timeMillis = TimeUtils2.parseDateMillis(mPos.startTime, "yyyy-MM-dd")
            if (now < timeMillis) {
                pos = position - 1
                break
            }
        }
        return pos.coerceAtLeast(0)
    }


    private fun parseMatchData(items: List<MatchBean.Match>?) {
        val map = mutableMapOf<String, MatchBean.MatchTime>()
        // Captured before launching because loadMatchList clears isStart right after this method
        // returns, while the coroutine is still running.
        val wasStart = isStart
        val now = TimeSource.now()

        val todayStartMillis = getTodayStartMillis()

        // 今天的结束时间按明天的开始时间计算
        val tomorrowStartMillis = todayStartMillis + 24 * 3600 * 1000
        val tomorrowEndMillis = tomorrowStartMillis + 24 * 3600 * 1000
        // Yesterday ends one second before today's midnight, and its window starts one day before
        // that.
        val yesterdayEndMillis = todayStartMillis - 1000
        val yesterdayStartMillis = yesterdayEndMillis - 24 * 3600 * 1000

        // 正在进行
        val ongoingIndex = Ref.IntRef().apply { element = -1 }
        // 今天未开始
        val todayNotStartIndex = Ref.IntRef().apply { element = -1 }
        // 今天已结束
        val todayEndedIndex = Ref.IntRef().apply { element = -1 }
        // 明天
        val tomorrowIndex = Ref.IntRef().apply { element = -1 }
        // 昨天
        val yesterdayIndex = Ref.IntRef().apply { element = -1 }

        // Grouping and focus calculation run on IO; all view calls and the writes of matchTimeList
        // and matchTimeIndex here happen on Main.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // focusIndex is overwritten for each item, but because the holders accumulate, the
                // value after the last item is the choice for the whole list; with null or empty
                // items it keeps its previous value.
                items?.forEachIndexed { index, match ->
                    focusIndex = computeFocusIndex(
                        todayStartMillis,
                        tomorrowStartMillis,
                        yesterdayEndMillis,
                        tomorrowStartMillis,
                        tomorrowEndMillis,
                        ongoingIndex,
                        now,
                        todayNotStartIndex,
                        todayEndedIndex,
                        tomorrowIndex,
                        yesterdayStartMillis,
                        yesterdayIndex,
                        match,
                        index
                    )
                    // Matches are grouped by the relative-day text of gameStartTime, with a
                    // missing or non-numeric value read as 0; mutableMapOf keeps insertion order,
                    // so groups follow each day's first appearance.
                    val startTimeText = DateUtils.formatRelativeDay(match.gameStartTime?.toLongOrNull() ?: 0)
                    if (!map.containsKey(startTimeText)) {
                        val item = MatchBean.MatchTime()
                        item.startTime = startTimeText
                        item.matchList = ArrayList()
                        map[startTimeText] = item
                    }
                    map[startTimeText]?.matchList?.add(match)
                }

                if (Libs.get().isDebug()) {
                    map.keys.forEach {
                        val matchTime = map[it]
                        TvLogHelper.error("RaceSchedulePresenterK", "Date startTime = : ${matchTime?.startTime}, Matches size = : ${matchTime?.matchList?.size}")
                    }
                }
                withContext(Dispatchers.Main) {
                    // 获取数据
                    view?.showLoading()
                    // Group offsets match positions in items only when matches of one day are
                    // adjacent in items; otherwise findTimeIndexByPosition maps focusIndex to
                    // another group.
                    matchTimeList = map.values.toMutableList()

                    view?.setMatchTimeData(matchTimeList)
                    view?.showMatches(items, focusIndex)

                    matchTimeIndex = findTimeIndexByPosition(matchTimeList, focusIndex)
                    // 定位当前选中的分类
                    view?.setMatchTimeIndex(matchTimeIndex)
                    // The selected day's title goes to analytics through both setPubValue and
                    // putValue.
                    val target = SensorDataSdk.getSensorTarget(view?.getMyContext())
                    target?.setPubValue(SensorDataSdk.PubData("tabTitle", matchTimeList?.get(matchTimeIndex)?.startTime ?: ""))
                    target?.putValue("tabTitle", matchTimeList?.get(matchTimeIndex)?.startTime ?: "")
                    TvLogHelper.debug(TAG, "当前的落焦索引是: $focusIndex ,所在的时间列表索引为: $matchTimeIndex")
                    // Pushes the computed race focus only if the load began during the initial
                    // phase.
                    if (wasStart) {
                        view?.setFocusKeeper(FocusKeeper("race", focusIndex))
                    }
                    view?.hideLoading()
                }
            }
        }
    }

    private fun loadCategories() {
        matchModel?.getCategoryTree(object : MatchModel.CateTreeCallback {
            override fun onCateTree(result: MatchBean.MatchResult<List<MatchBean.CateNode>>?) {
                // A null result or null data leaves the screen as it is.
                val data = result?.data ?: return
                // Without a cateId the first race-type category is used, and an unknown cateId
                // falls back the same way.
                category = if (cateId.isNullOrEmpty()) {
                    data.firstOrNull { it.cateType == CATE_TYPE_RACE }
                } else {
                    data.firstOrNull { it.id == cateId } ?: data.firstOrNull { it.cateType == CATE_TYPE_RACE }
                }
                // 计算初始化时选中的分类索引
                val selectCateIndex = if (isNullString(childId)) {
                    0
                } else {
                    val index = category?.child?.firstOrNull { it.id == childId }
                    val child = category?.child
                    if (index != null && child != null) {
                        val indexOf = child.indexOf(index)
                        indexOf
                    } else {
                        0
                    }
                }
                view?.setCategoryData(category?.child)
                // The refresh starts before the first selection, and each tick reloads through
                // loadMatchList.
                startIntervalRefresh()
                // isClick false keeps isStart true, so the first result still gets the initial
                // focus.
                selectCategory(selectCateIndex, false)
            }

            override fun onFailed(code: String?, e: String?, throwable: Throwable?) {
                view?.showRanking(code, e)
            }
        })
    }

    // 定义一个方法来设置状态
    private fun setState(state: Int) {
        TvLogHelper.debug("RaceSchedule", "set State=" + state)
        this.state = state
    }

    /**
     * 0 and SCHEDULE are passed to the model as they are; the returned job is kept so onCleared
     * can cancel it.
     */
    private fun startIntervalRefresh() {
        intervalRefreshJob = matchModel?.startPeriodicRefresh(
                0,
                MatchModel.MatchFrom.SCHEDULE
        ) {
            loadMatchList(matchTimeIndex)
        }
    }

    private fun trackCategoryClick(node: MatchBean.CateNode, index: Int) {
        // Category data is sent both through setPubValue and putValue, together with the parent
        // category's id and title.
        val target = SensorDataSdk.getSensorTarget(view?.getMyContext())
        target?.setPubValue(
                SensorDataSdk.PubData("topicID", node.id ?: ""),
                SensorDataSdk.PubData("topicName", node.title ?: ""),
                SensorDataSdk.PubData("topicPosition", index.toString()),
                SensorDataSdk.PubData("masterplateid", "")
        )
        target?.putValue("topicPosition", index.toString())
        target?.putValue("topicID", node.id ?: "")
        target?.putValue("topicName", node.title ?: "")
        target?.putValue("masterplateid", "")
        target?.putValue("firstlisttitleid", category?.id ?: "")
        target?.putValue("firstlisttitlenm", category?.title ?: "")
        target?.putValue("secondlisttitleid", node.id ?: "")
        target?.putValue("secondlisttitlenm", node.title ?: "")
        // The event name depends on whether the view's context is one of the two host activities.
        if (view?.getMyContext() is MainActivity || view?.getMyContext() is SubNavActivity) {
            target?.trackEvent("storeypageView")
        } else {
            target?.trackEvent("racePageView")
        }
    }


    private fun selectCategory(index: Int, isClick: Boolean) {
        // A click ends the initial phase, so later results restore the saved focus instead of the
        // computed one.
        if (isClick) {
            isStart = false
        }
        // The day group resets before the new node loads; parseMatchData then recomputes it.
        matchTimeIndex = 0
        view?.requestFirstFocus()
        view?.showLoading()
        // 选择分类
        val mNode = category?.child?.get(index) ?: return
        nodeJob?.cancel()
        nodeJob = null
        // The child's hImage is used unless blank, in which case the parent category's image
        // becomes the title.
        val hImage = if (isNullString(mNode.hImage)) {
            category?.hImage
        } else {
            mNode.hImage
        }
        view?.setTitle(hImage)
        currentNodeId = mNode.id
        view?.clearMatches()
        categoryIndex = index
        view?.setCategoryNode(index, mNode)
        trackCategoryClick(mNode, index)
        loadMatchList(index)
    }

    private fun loadMatchList(index: Int) {
        //当前分类加载数据时，需要记住焦点
        val hasFocus = view?.hasFocus() ?: false
        if (hasFocus) {
            focusState = view?.getFocusKeeper()
        }
        view?.requestFirstFocus()
        view?.clearMatches()

        // 取消上一次的matchListJob
        matchListJob?.cancel()
        matchListJob = null

        matchListJob = matchModel?.getMatchList(currentNodeId, "", object : MatchModel.MatchListCallback {
            override fun onMatchListResult(result: MatchBean.MatchResult<List<MatchBean.Match>>?) {
                matchList = result?.data
                // An empty list enables the buttons and, on the first load, puts focus on the
                // category at categoryIndex.
                if (matchList.isNullOrEmpty()) {
                    view?.setButtonsEnabled(true, true)
                    if (isStart) {
                        view?.setFocusKeeper(FocusKeeper("category", categoryIndex))
                        isStart = false
                    }
                } else {
                    view?.setButtonsEnabled(false, true)
                    // parseMatchData continues on a coroutine, and for the initial load it also
                    // pushes the focus it computes itself through wasStart.
                    parseMatchData(matchList)
                    var size = 0
                    if (matchList != null) {
                        size = matchList!!.size
                    }
                    if (isStart) {
                        isStart = false
                        TvLogHelper.error("RaceSchedulePresenterK", "mIsStart mfocusIndex = $focusIndex")
                        view?.setFocusKeeper(FocusKeeper("race", focusIndex))
                    } else {
                        // 若前一个焦点不为空，则默认落焦
                        if (focusState != null) {
                            val mFocusKeeper = focusState
                            if (mFocusKeeper != null) {
                                // STATE_NEXT focuses the first match, STATE_PREVIOUS the last, and
                                // otherwise the saved position is kept if it lies inside the list.
                                when (state) {
                                    STATE_NEXT -> {
                                        // 从上一个tab切换到当前tab
                                        view?.let {
                                            mFocusKeeper.position = 0
                                            it.setFocusKeeper(mFocusKeeper)
                                        }
                                    }
                                    STATE_PREVIOUS -> {
                                        // 从后一个tab切换到当前tab
                                        view?.let {
                                            // Example: a list of 5 matches gives position 4.
                                            mFocusKeeper.position = (matchList?.size ?: 0) - 1
                                            it.setFocusKeeper(mFocusKeeper)
                                        }
                                    }
                                    else -> {
                                        // Example: with 5 matches a saved position of 7 or -1
                                        // becomes 0.
                                        if (mFocusKeeper.position < 0 || mFocusKeeper.position >= size) {
                                            mFocusKeeper.position = 0 // 默认选择第一个
                                        }
                                        view?.setFocusKeeper(mFocusKeeper)
                                    }
                                }

                            }
                            // The move state is cleared only after a saved focus was applied; with
                            // no saved focus it stays set for the next load.
                            setState(STATE_DEFAULT)
                        }
                    }

                }
                view?.hideLoading()
            }

            // On failure the buttons are enabled, the error goes to showRanking and loading is
            // hidden.
            override fun onFailed(code: String?, e: String?, throwable: Throwable?) {
                view?.setButtonsEnabled(true, true)
                view?.showRanking(code, e)
                view?.hideLoading()
            }
        })
    }


    fun moveToNextTime(): Boolean {
        // Example: with 3 groups and matchTimeIndex 2 the next index 3 is out of range, so true is
        // returned and nothing loads.
        val nextIndex = matchTimeIndex + 1
        if (nextIndex >= (matchTimeList?.size ?: 0)) {
            //no more data , give up the focus.
            return true
        }
        // Set before loading because the result callback reads it to focus the first match.
        setState(STATE_NEXT)
        loadMatchList(nextIndex)
        return false
    }

    fun moveToPreviousTime(): Boolean {
        // At group 0 the previous index is -1, so true is returned and nothing loads.
        val nextIndex = matchTimeIndex - 1
        if (nextIndex < 0) {
            //no more data , give up the focus.
            return true
        }
        // Set first so that the result focuses the last match.
        setState(STATE_PREVIOUS)
        loadMatchList(nextIndex)
        return false
    }

    fun init(cateId: String?, childId: String?, view: MatchView?) {
        this.view = view
        if (view != null) {
            // Without a view no model is created, and the category load below then does nothing,
            // since each model call is a safe call.
            matchModel = MatchModel.fromContext(view.getMyContext())
        }
        this.cateId = cateId
        this.childId = childId
        loadCategories()
    }

    override fun onCleared() {
        // After the jobs are cancelled and the view is nulled, any callback still arriving finds a
        // null view and changes nothing on screen.
        super.onCleared()
        // 清理数据引用
        matchTimeList = null
        matchList = null
        category = null

        // 取消定时刷新和分类的协程
        intervalRefreshJob?.cancel()
        intervalRefreshJob = null
        matchListJob?.cancel()
        matchListJob = null
        nodeJob?.cancel()
        nodeJob = null

        // 清空view引用，防止内存泄漏
        nodeJob = null
        view = null
    }

    /**
     * 重新选择分类
     * 
     * @param index The index of the category to reselect
     */
    fun reselectCategory(index: Int) {
        // Goes through the click path, which ends the initial phase.
        selectCategory(index, true)
    }
    
    /**
     * 更新赛程时间索引
     * 
     * @param index The index of the match time to update to
     */
    fun updateMatchTimeIndex(index: Int) {
        // Only the selected group and the view change; nothing reloads.
        matchTimeIndex = index
        view?.setMatchTimeIndex(index)
    }

    /**
     * 清理所有资源，避免内存泄漏
     */
    fun releaseResources() {
        // Lets the owner release early; a second call finds every reference already null.
        onCleared()
    }

    companion object {
        const val TAG = "RaceSchedulePresenterK"

        /**
         * These values feed the state field.
         */
        const val STATE_DEFAULT = 0 // 默认情况
        const val STATE_FIRST = 1 // 第一个元素
        const val STATE_PREVIOUS = 2 //上一个元素
        const val STATE_NEXT = 3 //下一个元素

        private fun computeFocusIndex(
                todayStart: Long,
                todayEnd: Long,
                yesterdayEnd: Long,
                nextStart: Long,
                nextEnd: Long,
                ongoingIndex: Ref.IntRef,
                now: Long,
                todayNotStartIndex: Ref.IntRef,
                todayEndedIndex: Ref.IntRef,
                tomorrowIndex: Ref.IntRef,
                yesterdayStart: Long,
                yesterdayIndex: Ref.IntRef,
            item: MatchBean.Match,
                index: Int
        ): Int {
            try {
                // Each time is read as a millisecond Long; empty becomes 0, and a non-numeric
                // value throws, which the catch turns into a return of 0.
                val startTime = if (TextUtils.isEmpty(item.playStartTime)) 0L else item.playStartTime?.toLong()
                    ?: 0L
                val endTime = if (TextUtils.isEmpty(item.playEndTime)) 0L else item.playEndTime?.toLong()
                    ?: 0L
                val starTime2 = if (TextUtils.isEmpty(item.gameStartTime)) 0L else item.gameStartTime?.toLong()
                    ?: 0L
                TvLogHelper.debug(
                    TAG,
                    "todayStart = $todayStart ,todayEnd = $todayEnd ,yesterdayEnd = $yesterdayEnd ,tomorrowStart = $nextStart ,tomorrowEnd = $nextEnd"
                )
                TvLogHelper.debug(
                    TAG,
                    "index = $index ,startTime = $startTime ,endTime = $endTime ,starTime2 = $starTime2"
                )
                // Each item lands in at most one bucket, tested in order: ongoing (first kept),
                // not yet started today (first kept), ended today (last kept), starting tomorrow
                // (first kept), ended yesterday (last kept). A play start of 0 falls back to the
                // game start for the start-based tests.
                if (ongoingIndex.element == -1 && startTime <= now && now < endTime) {
                    ongoingIndex.element = index
                } else if (todayNotStartIndex.element == -1 && (now <= startTime && startTime <= todayEnd || startTime == 0L && now <= starTime2 && starTime2 <= todayEnd)) {
                    // When the outer test matches but this one fails, the item stays unassigned,
                    // because the later branches are not tried.
                    if (todayStart <= startTime && startTime < todayEnd || startTime == 0L && todayStart <= starTime2 && starTime2 < todayEnd) {
                        todayNotStartIndex.element = index
                    }
                } else if (todayStart <= endTime && endTime < todayEnd) {
                    todayEndedIndex.element = index
                } else if (tomorrowIndex.element == -1 && (nextStart <= startTime && startTime < nextEnd || startTime == 0L && nextStart <= starTime2 && starTime2 < nextEnd)) {
                    tomorrowIndex.element = index
                } else if (yesterdayStart <= endTime && endTime < yesterdayEnd) {
                    yesterdayIndex.element = index
                }
                // The highest-priority bucket filled so far wins. Example: a match that ended
                // yesterday at 0, one later today at 1 and one tomorrow at 2 return 0, then 1,
                // then 1, so the final focus is 1.
                if (ongoingIndex.element != -1) {
                    return ongoingIndex.element
                } else if (todayNotStartIndex.element != -1) {
                    return todayNotStartIndex.element
                } else if (todayEndedIndex.element != -1) {
                    return todayEndedIndex.element
                } else if (tomorrowIndex.element != -1) {
                    return tomorrowIndex.element
                } else if (yesterdayIndex.element != -1) {
                    return yesterdayIndex.element
                }
            } catch (ex: java.lang.Exception) {
                TvLogHelper.error(TAG, ex.message.toString())
            }
            // With no bucket filled, or after a parse error, focus goes to the first match.
            return 0
        }

        /**
         * cateType value that marks a race category.
         */
        const val CATE_TYPE_RACE = "12"
    }
}
