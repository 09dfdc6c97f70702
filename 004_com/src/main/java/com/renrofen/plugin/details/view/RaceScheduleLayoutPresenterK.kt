/*
 * Drives a TV race-schedule screen as an AndroidX ViewModel. It pulls a category tree, program
 * data and match lists through RaceScheduleMatchModel and pushes the results into a
 * DetailsViewContract. initialize or attachView must run first, since the view and the model both
 * come from it, and every later call goes through those nullable references. Category selection
 * sets selectedId and categoryIndex, which loadMatches then reads, and a job from
 * matchModel.refresh calls loadMatches again from its callback. parseMatchData groups matches by
 * day off the main thread and picks a match to focus, while isStart, focusKeeper and state decide
 * where focus is restored after each load.
 */
package com.renrofen.plugin.details.view

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrofen.TimeUtils2
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.log.TvLogHelper
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.utils.DateUtils
import com.renrofen.utils.SystemUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 赛程页Kotlin Presenter
 */
class RaceScheduleLayoutPresenterK : ViewModel() {

    /**
     * The view and matchModel stay null until initialize or attachView runs; every use is a
     * null-safe call, so calls made before binding or after onCleared do nothing.
     */
    private var view: DetailsViewContract? = null
    private var matchModel: RaceScheduleMatchModel? = null

    // 初始化参数
    private var firstCateId: String? = null  // 对应 mFirstTitleId
    private var secondCateId: String? = null // 对应 mSecondTitleId

    // 状态管理
    private var categoryIndex = 0
    /**
     * Id of the selected second-level category; it is the key passed to getMatchList and is set by
     * selectCategoryInternal and onCategoryClicked.
     */
    private var selectedId: String? = null
    /**
     * Index into matchTimes of the day group shown; reset to 0 on each category change, then set
     * from the target match chosen by parseMatchData or from updateMatchTimeIndex.
     */
    private var matchTimeIndex = 0
    /**
     * Position sent in the FocusKeeper on the first non-empty load while isStart is true; this
     * class only reads it.
     */
    var playFocusIndex = 0
    /**
     * Taken from the view in loadMatches whenever the view has focus, then used after later loads
     * to put focus back; its position can be rewritten according to state.
     */
    var focusKeeper: FocusKeeper? = null
    /**
     * True until the first list load has placed focus; later loads restore from focusKeeper
     * instead. User-driven category changes clear it, and setAutoPlay sets it.
     */
    var isStart = true

    // 协程Job管理
    private var intervalJob: Job? = null
    /**
     * Each job is cancelled before its replacement is assigned, so only the newest list request
     * and the newest parse stay live.
     */
    private var matchJob: Job? = null
    private var listJob: Job? = null

    // 数据缓存
    private var categoryTree: MatchBean.CateNode? = null
    /**
     * Day groups built by parseMatchData, in the order each day first appears in matchList.
     */
    private var matchTimes: MutableList<MatchBean.MatchTime>? = null
    private var matchList: List<MatchBean.Match>? = null

    /**
     * Focus-restore mode that is read only when focusKeeper is used; it goes back to STATE_INITIAL
     * after each such restore.
     */
    private var state = STATE_INITIAL

    /**
     * 初始化赛程页
     * @param firstCateId 一级分类ID（mFirstTitleId）
     * @param secondCateId 二级分类ID（mSecondTitleId）
     * @param view 界面实现类
     */
    fun initialize(firstCateId: String?, secondCateId: String?, view: DetailsViewContract?) {
        this.view = view
        // The model is rebuilt from the view's context every time a view is bound.
        this.view?.let { matchModel = RaceScheduleMatchModel.fromContext(it.getMyContext()) }
        this.firstCateId = firstCateId
        this.secondCateId = secondCateId

        // 开始内部初始化流程
        startInternalInitialization()
    }

    /**
     * 赛程的TvCtInfo接口
     */
    fun loadNewTvCtInfo(tvCtId: String?) {
        // Failures go to setTitles, the same as in the other loaders here.
        matchModel?.fetchContentInfo(tvCtId, object : RaceScheduleMatchModel.ContentCallback {
            override fun onContent(result: RaceContent?) {
                view?.setNewTvCtInfoResult(result)
            }

            override fun onFailed(errCode: String?, errMsg: String?, throwable: Throwable?) {
                view?.setTitles(errCode, errMsg)
            }
        })
    }

    /**
     * 赛程挂载的子内容
     */
    fun loadSubContents(tvCtId: String?) {
        matchModel?.fetchSubContents(tvCtId, object : RaceScheduleMatchModel.SubContentCallback {
            override fun onSubContents(data: List<RaceSubContent?>?) {
                // Null entries are dropped before the list reaches the view.
                view?.setSubContentsResult(data?.filterNotNull())
            }

            override fun onFailed(errCode: String?, errMsg: String?, throwable: Throwable?) {
                view?.setTitles(errCode, errMsg)
            }
        })
    }

    /**
     * 绑定View
     */
    fun attachView(view: DetailsViewContract?) {
        // Rebinds without rerunning startInternalInitialization, so the cached categoryTree and
        // indexes are kept.
        this.view = view
        this.view?.let { matchModel = RaceScheduleMatchModel.fromContext(it.getMyContext()) }
    }

    /**
     * 内部初始化流程
     */
    private fun startInternalInitialization() {
        // 加载节目数据，获取分集title和seq
        loadProgram()
        // Polling and the first list load start only inside this callback, so no match request is
        // made until the tree arrives.
        matchModel?.getCategoryTree(object : RaceScheduleMatchModel.CategoryCallback {
            override fun onCategoryTree(tree: MatchBean.MatchResult<List<MatchBean.CateNode>>?) {
                // A response without data ends here with no view call and no polling.
                if (tree?.data == null) return
                val nodes = tree.data!!

                // 根据 firstCateId 查找一级分类
                categoryTree = if (firstCateId.isNullOrEmpty()) {
                    // 如果 firstCateId 为空，选择 cateType == 12 的分类
                    nodes.firstOrNull { it.cateType == CATE_TYPE_MATCH }
                } else {
                    // 根据 firstCateId 查找对应的分类
                    nodes.firstOrNull { it.id == firstCateId }
                        ?: nodes.firstOrNull { it.cateType == CATE_TYPE_MATCH } // 如果没找到，fallback到 cateType == 12 的分类
                }

                // 根据 secondCateId 确定选中的二级分类索引
                val initialIndex = if (!isInvalid(secondCateId) && categoryTree?.child != null) {
                    // Example: with secondCateId "b" and children [a, b, c], targetNode is b and
                    // initialIndex is 1; a missing, empty or "NULL" id, or one not found, gives 0.
                    val targetNode = categoryTree?.child?.firstOrNull { it.id == secondCateId }
                    if (targetNode != null) {
                        val allChildren = categoryTree?.child
                        allChildren?.indexOf(targetNode) ?: 0
                    } else {
                        0
                    }
                } else {
                    0
                }

                // 设置 CategoryTree 数据到 View
                view?.setCategoryData(categoryTree)

                // Polling starts before the first selection. Both paths end in loadMatches, which
                // cancels listJob first, so only the newest list request stays live.
                startPolling()
                selectCategoryInternal(initialIndex, false)
            }

            override fun onFailed(errCode: String?, errMsg: String?, throwable: Throwable?) {
                view?.setTitles(errCode, errMsg)
            }
        })
    }

    /**
     * 加载节目数据
     */
    fun loadProgram() {
        matchModel?.fetchPageBottom(object : RaceScheduleMatchModel.ProgramCallback {
            override fun onProgram(result: Program?) {
                view?.setProgram(result)
            }

            override fun onFailed(errCode: String?, errMsg: String?, throwable: Throwable?) {
                // The view gets a null program first, so earlier program data is cleared before
                // the error is shown.
                view?.setProgram(null)
                view?.setTitles(errCode, errMsg)
            }
        })
    }

    /**
     * 内部方法：选择二级分类
     */
    private fun selectCategoryInternal(index: Int, hasFocusMovedBefore: Boolean) {
        // Only user-driven selections clear isStart, so the initial selection can still place the
        // first focus.
        if (hasFocusMovedBefore) {
            isStart = false
        }
        matchTimeIndex = 0
        view?.focusFirstItem()
        view?.showLoading()

        // get(index) throws on an out-of-range index rather than giving null, so index must be a
        // valid child position.
        categoryTree?.child?.get(index)?.let { categoryItem ->
            matchJob?.cancel()
            matchJob = null

            // 拿category对应的TvCtInfo的背景图
            var showBgUrl = categoryItem.hImage
            // The category's own hImage wins; an empty or "NULL" value falls back to the parent
            // tree's image.
            if (isInvalid(showBgUrl)) {
                showBgUrl = categoryTree?.hImage
            }
            view?.setSelectedTab(showBgUrl)
            selectedId = categoryItem.id
            // resetState is skipped for play-mode categories.
            if (!isPlayMode(categoryItem)) {
                view?.resetState()
            }
            categoryIndex = index
            view?.selectCategory(categoryIndex, categoryItem)
            trackCategorySelected(categoryItem, index)
            // loadMatches reads selectedId and categoryIndex, so both must be set before this
            // call.
            loadMatches(index)
        }
    }

    /**
     * 待比赛和比赛回放展示的数据
     */
    private fun loadMatches(index: Int) {
        // 检查页面是否在onResume状态，如果不是则跳过数据刷新
        val activityContext = view?.getMyContext()
        // Only the schedule activity is gated: if it is not RESUMED, the load, including any
        // polling reload, is dropped without touching the view. Any other activity, or a context
        // that is not a FragmentActivity, always loads.
        if (activityContext is FragmentActivity) {
            // 检查是否是RaceScheduleActivity
            if ("com.renrofen.plugin.details.RaceScheduleActivity" == ActivityStacks.get().getActivityName(activityContext)) {
                // 检查页面是否处于RESUMED状态
                if (activityContext.lifecycle.currentState != Lifecycle.State.RESUMED) {
                    TvLogHelper.d(TAG, "页面不在onResume状态，跳过数据刷新，currentState=" + activityContext.lifecycle.currentState)
                    return
                }
            }
        }

        // The focus position is captured only while the view holds focus; otherwise the earlier
        // focusKeeper stays.
        if (view?.hasFocus() == true) {
            focusKeeper = view?.getFocusKeeper()
        }
        val categoryItem = categoryTree?.child?.getOrNull(categoryIndex)
        if (!isPlayMode(categoryItem)) {
            view?.resetState()
        }

        listJob?.cancel()
        listJob = null
        // The list is requested for selectedId with an empty string as the second argument; the
        // index parameter is not used in the request.
        listJob = matchModel?.getMatchList(
            selectedId,
            "",
            object : RaceScheduleMatchModel.MatchListCallback {
                override fun onMatchListResult(result: MatchBean.MatchResult<List<MatchBean.Match>>?) {
                    matchList = result?.data
                    // Null or empty data shows only the first button. On the first load, focus
                    // goes to the current category tab at categoryIndex instead of into a list.
                    if (matchList == null || matchList!!.isEmpty()) {
                        view?.setButtonVisibility(true, false, false, false)
                        if (isStart) {
                            view?.restoreFocus(
                                FocusKeeper(
                                    "category",
                                    categoryIndex
                                )
                            )
                            isStart = false
                        }
                    } else {
                        // The second button is always shown, the third follows play mode, and the
                        // fourth appears only when reservationSwitch is "1".
                        view?.setButtonVisibility(
                            false,
                            true,
                            isPlayMode(categoryItem),
                            "1" == categoryItem?.reservationSwitch
                        )

                        // Parsing runs in a coroutine, so the focus restore below can run before
                        // the grouped data reaches the view.
                        parseMatchData(matchList, categoryItem)

                        val allMatches = matchList
                        val allSize = allMatches?.size ?: 0

                        // On the first non-empty load, focus goes to playFocusIndex, in the play
                        // list or the race list depending on mode.
                        if (isStart) {
                            isStart = false
                            TvLogHelper.error(TAG, "mIsStart mfocusIndex = $playFocusIndex")

                            if (isPlayMode(categoryItem)) {
                                // 回放列表
                                view?.restoreFocus(FocusKeeper("play", playFocusIndex))
                            } else {
                                // 比赛列表
                                view?.restoreFocus(FocusKeeper("race", playFocusIndex))
                            }
                        } else if (focusKeeper != null) {
                            val dto = focusKeeper
                            if (dto != null) {
                                // Example with 5 matches: STATE_TO_LAST sets position 4 and
                                // STATE_RESET_FIRST sets 0. Otherwise a saved position of 7 is out
                                // of range and becomes 0, while 3 is kept.
                                when (state) {
                                    STATE_TO_LAST -> {
                                        if (view != null) {
                                            // 设置为最后一个索引
                                            dto.position = (matchList?.size ?: 0) - 1
                                            view?.restoreFocus(dto)
                                        }
                                    }

                                    STATE_RESET_FIRST -> {
                                        if (view != null) {
                                            // 设置为第一个索引
                                            dto.position = 0
                                            view?.restoreFocus(dto)
                                        }
                                    }

                                    else -> {
                                        // 越界时重置为第一个索引
                                        if (dto.position < 0 || dto.position >= allSize) {
                                            dto.position = 0
                                        }
                                        view?.restoreFocus(dto)
                                    }
                                }
                            }
                            // Because state is reset here, a TO_LAST or RESET_FIRST request
                            // applies to one restore only.
                            setState(STATE_INITIAL)
                        }
                    }
                    // refreshView runs after every successful result, whether empty or not.
                    view?.refreshView()
                }

                override fun onFailed(errCode: String?, errMsg: String?, throwable: Throwable?) {
                    // 比赛、回放按钮隐藏
                    view?.setButtonVisibility(true, false, false, false)
                    view?.setTitles(errCode, errMsg)
                    // 主动触发刷新
                    view?.refreshView()
                }
            }
        )
    }

    /**
     * 定时刷新回放时间
     */
    fun startPolling() {
        // Cancelling first keeps a single polling job alive.
        intervalJob?.cancel()
        intervalJob = null

        intervalJob = matchModel?.refresh(
            0,
            RaceScheduleMatchModel.MatchFrom.SCHEDULE
        ) {
            // Each tick reruns the full loadMatches path, including the resumed check and the
            // focus restore.
            loadMatches(matchTimeIndex)
        }
    }

    /**
     * 比赛列表解析
     */
    private fun parseMatchData(
        matchList: List<MatchBean.Match>?,
        categoryItem: MatchBean.CateNode?
    ) {
        // The LinkedHashMap keeps day groups in first-seen order; findMatchTimeIndex sums the
        // group sizes in this order to map a flat match index to a group.
        val dataMap = linkedMapOf<String, MatchBean.MatchTime>()
        // now is read once, before the coroutine starts, so every match is judged against the same
        // instant.
        val now = TimeUtils2.currentTimeMillis()
        var firstPlayingIndex = -1 // 第一个进行中的比赛索引
        var firstUpcomingIndex = -1 // 第一个未开始的比赛索引
        var lastEndedIndex = -1 // 最后一个已结束的比赛索引

        matchJob?.cancel()
        matchJob = viewModelScope.launch {
            // 在IO线程处理复杂的日期分组和数据转换
            val targetIndex = withContext(Dispatchers.IO) {
                var index = 0
                matchList?.forEach { match ->
                    // 处理待比赛数据，playStartTime为空时, 取gameStartTime的值，都没有的话，默认0
                    val startTime1 = if (match.playStartTime.isNullOrEmpty()) {
                        match.gameStartTime?.toLongOrNull() ?: 0L
                    } else {
                        match.playStartTime?.toLongOrNull() ?: 0L
                    }
                    // 获取结束时间（用于判断是否已结束）
                    val endTime = match.playEndTime?.toLongOrNull() ?: 0L
                    TvLogHelper.d(
                        TAG,
                        "index=$index, startTime1=$startTime1, endTime=$endTime, now=$now"
                    )

                    // 判断是否是第一个进行中的比赛（当前时间在开始时间和结束时间之间）
                    if (firstPlayingIndex == -1 && startTime1 > 0 && endTime > 0) {
                        if (now >= startTime1 && now < endTime) {
                            firstPlayingIndex = index
                            TvLogHelper.d(TAG, "找到进行中的比赛：index=$index")
                        }
                    }

                    // 判断是否是第一个未开始的比赛（当前时间小于开始时间）
                    if (firstUpcomingIndex == -1 && startTime1 > 0) {
                        if (now < startTime1) {
                            firstUpcomingIndex = index
                            TvLogHelper.d(TAG, "找到未开始的比赛：index=$index")
                        }
                    }

                    // 记录最后一个已结束的比赛（当前时间大于结束时间）
                    if (endTime > 0) {
                        if (now > endTime) {
                            lastEndedIndex = index
                            TvLogHelper.d(TAG, "找到已结束的比赛：index=$index, endTime=$endTime")
                        }
                    }

                    // 日期分组逻辑
                    val gameStartTime = match.gameStartTime?.toLongOrNull() ?: 0L
                    val dateKey = DateUtils.formatRelativeDay(gameStartTime)
                    if (!dataMap.containsKey(dateKey)) {
                        dataMap[dateKey] = MatchBean.MatchTime().apply {
                            startTime = dateKey
                            this.matchList = mutableListOf()
                        }
                    }
                    (dataMap[dateKey]?.matchList as MutableList<MatchBean.Match>?)?.add(match)
                    index++
                }

                // 如果有进行中的比赛，优先跳转到进行中的比赛
                if (firstPlayingIndex != -1) {
                    TvLogHelper.d(TAG, "最终返回：进行中的比赛索引=$firstPlayingIndex")
                    return@withContext firstPlayingIndex
                }

                // 如果没有进行中的比赛，跳转到第一个未开始的比赛
                if (firstUpcomingIndex != -1) {
                    TvLogHelper.d(TAG, "最终返回：未开始的比赛索引=$firstUpcomingIndex")
                    return@withContext firstUpcomingIndex
                }

                // 如果都没有，跳转到最后一个已结束的比赛
                if (lastEndedIndex != -1) {
                    TvLogHelper.d(TAG, "最终返回：已结束的比赛索引=$lastEndedIndex")
                    return@withContext lastEndedIndex
                }

                // 默认跳转到第一个
                TvLogHelper.d(TAG, "最终返回：默认索引 0")
                0
            }

            // 在主线程更新UI
            withContext(Dispatchers.Main) {
                view?.showLoading()
                // matchTimes is replaced only here, on the main dispatcher, after grouping has
                // finished.
                matchTimes = dataMap.values.toMutableList()
                view?.setMatchTimeData(matchTimes)
                view?.setMatchData(matchList, targetIndex, categoryItem)

                // A target beyond every group gives -1 here, and the title check below then uses
                // an empty string.
                matchTimeIndex = findMatchTimeIndex(matchTimes, targetIndex)
                view?.setMatchTimeIndex(matchTimeIndex)

                // 更新表格标题
                view?.setTableTitle(
                    if (matchTimeIndex >= 0 && matchTimeIndex < (matchTimes?.size ?: 0))
                        matchTimes?.get(matchTimeIndex)?.startTime ?: ""
                    else ""
                )
            }
        }
    }

    /**
     * 设置焦点恢复状态
     * STATE_INITIAL 代表 0
     * STATE_TO_LAST 代表 2
     * STATE_RESET_FIRST 代表 3
     * @param isPlayMode 焦点恢复状态
     */
    private fun setState(isPlayMode: Int) {
        // state is only ever assigned through this method.
        TvLogHelper.d("RaceSchedule", "set State=$isPlayMode")
        state = isPlayMode
    }

    /**
     * 查找比赛索引所在的时间索引
     */
    private fun findMatchTimeIndex(
        times: List<MatchBean.MatchTime>?,
        startIndex: Int
    ): Int {
        // Example: group sizes [2, 3] with startIndex 3: count becomes 2 (no match), then 5 (3 <
        // 5), so 1 is returned; a startIndex of 5 or more returns -1.
        var count = 0
        for (i in 0..times!!.lastIndex) {
            val mt = times[i]
            count += mt.matchList?.size ?: 0
            if (startIndex < count) return i
        }
        return -1
    }

    /**
     * Changes only selectedId. categoryIndex, which loadMatches uses for play mode and button
     * visibility, is left as it was, and no tracking or background update happens.
     */
    fun onCategoryClicked(categoryItem: MatchBean.CateNode) {
        isStart = false
        matchTimeIndex = 0
        view?.focusFirstItem()
        view?.showLoading()
        matchJob?.cancel()
        matchJob = null
        selectedId = categoryItem.id
        view?.resetState()
        loadMatches(matchTimeIndex)
        // 取消当前的定时刷新任务后重新开始
        intervalJob?.cancel()
        intervalJob = null
        // startPolling cancels the old job itself, so the restart begins a fresh refresh cycle.
        startPolling()
    }

    private fun isPlayMode(category: MatchBean.CateNode?): Boolean {
        // Play mode needs listMode "1", no memory-limited mode, and the system config flag
        // enabled.
        return "1" == category?.listMode && !SystemUtils.isMemoryLimitedMode() && SystemConfig.getLazyInstance()
            .isPlayModeEnabled()
    }

    fun trackPageView() {
        val activityContext = view?.getMyContext()
        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(activityContext)
        // Every title field in this event is sent as an empty string.
        val sensorData = JSONObject()
        sensorData.put("scene", "racePage")
        sensorData.put("firstlisttitleid", "")
        sensorData.put("firstlisttitlenm", "")
        sensorData.put("secondlisttitleid", "")
        sensorData.put("secondlisttitlenm", "")
        sensorData.put("tabTitle", "")
        sensorTarget?.trackEvent("racePageView", sensorData)
    }

    fun trackCategorySelected(categoryItem: MatchBean.CateNode?, position: Int?) {
        val activityContext = view?.getMyContext()
        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(activityContext)
        // Values are set on the target as public data and as properties; the event at the end is
        // sent without a JSON object, even when the target is null, through the safe call.
        if (sensorTarget != null) {
            // 设置订阅属性
            val pubData = arrayOf(
                SensorDataSdk.PubData("topicID", categoryItem?.id ?: ""),
                SensorDataSdk.PubData("topicName", categoryItem?.title ?: ""),
                SensorDataSdk.PubData("topicPosition", position?.toString() ?: ""),
                SensorDataSdk.PubData("masterplateid", "")
            )
            sensorTarget.setPubValue(*pubData)
            sensorTarget.putValue("topicPosition", position?.toString() ?: "")
            sensorTarget.putValue(
                "scene",
                if (isPlayMode(categoryItem)) "racePlayPage_tab" else "raceListPage_tab"
            )
            sensorTarget.putValue("topicID", categoryItem?.id ?: "")
            sensorTarget.putValue("topicName", categoryItem?.title ?: "")
            if (isPlayMode(categoryItem)) {
                sensorTarget.putValue("tabTitle", "")
            }
            sensorTarget.putValue("masterplateid", "")
            sensorTarget.putValue(
                "firstlisttitleid",
                categoryTree?.id ?: ""
            )
            sensorTarget.putValue(
                "firstlisttitlenm",
                categoryTree?.title ?: ""
            )
            sensorTarget.putValue("secondlisttitleid", categoryItem?.id ?: "")
            sensorTarget.putValue("secondlisttitlenm", categoryItem?.title ?: "")
            sensorTarget.putValue("playSource", "赛程表")
        }
        sensorTarget?.trackEvent("racePageView")
    }

    /**
     * 设置是否自动播放. Playback starts when the first list load puts focus on a match (isStart),
     * so without autoplay that first focus placement is skipped and nothing plays until the user
     * moves onto a match.
     */
    fun setAutoPlay(autoPlay: Boolean) {
        isStart = autoPlay
    }

    /**
     * 取消定时刷新任务
     */
    fun cancelInterval() {
        TvLogHelper.d(TAG, "cancelInterval")
        intervalJob?.cancel()
        intervalJob = null
    }

    /**
     * 用户点击二级分类，切换分类
     * @param index 新的二级分类索引
     */
    fun selectCategoryByUser(index: Int) {
        selectCategoryInternal(index, true)
    }

    /**
     * 更新时间列表索引
     * @param newIndex 新的时间列表索引
     */
    fun updateMatchTimeIndex(newIndex: Int) {
        // Only stores and forwards the index; it does not reload the list or change the table
        // title.
        matchTimeIndex = newIndex
        // 同时更新View的matchTimeIndex
        view?.setMatchTimeIndex(matchTimeIndex)
    }

    /**
     * 释放资源
     */
    fun release() {
        // ViewModel.onCleared is protected, so this public method lets other code run the same
        // cleanup.
        onCleared()
    }

    /**
     * 页面创建
     */
    fun onCreated() {
    }

    /**
     * With view set to null at the end, any callback still delivered afterwards finds no view and
     * does nothing.
     */
    override fun onCleared() {
        super.onCleared()
        // 清理数据
        matchTimes = null
        matchList = null
        categoryTree = null

        // 取消所有协程Job
        intervalJob?.cancel()
        intervalJob = null
        matchJob?.cancel()
        matchJob = null
        listJob?.cancel()
        listJob = null

        // 清理View引用
        view = null
    }

    /**
     * 获取 todayMillis
     * @return java.lang.Long
     */
    private fun todayMillis(): Long {
        // Formatting today as yyyy-MM-dd and parsing it back gives local midnight of today in
        // milliseconds; a parse failure leaves 0.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val today = sdf.format(Date())
        var todayMillis = 0L
        try {
            val todayDate = sdf.parse(today)
            if (null != todayDate) {
                todayMillis = todayDate.time
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return todayMillis
    }

    /**
     * Example: null, "", "null" and "Null" all count as invalid.
     */
    private fun isInvalid(value: String?): Boolean =
        value.isNullOrEmpty() || "NULL" == value.uppercase(Locale.getDefault())

    companion object {
        // The when in loadMatches matches 2 and 3; any other value falls to the bounds-check
        // branch.
        const val STATE_INITIAL = 0
        const val STATE_TO_LAST = 2
        const val STATE_RESET_FIRST = 3
        const val CATE_TYPE_MATCH = "12"
        const val TAG = "RaceScheduleLayoutPresenterK"
    }
}
