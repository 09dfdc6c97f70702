/*
 * Loads the user's reservations from UserCenterService, splits them into items whose play time has
 * passed and items still to come, sorts each group by play time, and lays them out in a grid five
 * columns wide. Each group starts with a full title row, and the first group is padded with
 * placeholder beans whose contentId is "empty", so the second title starts a new row. The flat
 * list goes to the grid adapter through diffCallback and is also turned into focusRows, which
 * findNextFocusPosition uses for up and down keys. onlineItems and offlineItems are shared state,
 * cleared and refilled on every load. refreshData reloads on resume, after a sync, and after each
 * deletion.
 */
package com.renrofen.user.v2.sub.fragment

import android.os.Bundle
import android.view.View
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.PresenterSelector
import androidx.lifecycle.lifecycleScope
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.uaction.UActionSync
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.user.R
import com.renrofen.user.v2.BehaviorFlow
import com.renrofen.user.v2.sub.view.FocusFinderDelegate
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.ToastUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class HistoryReservationFragment : BaseHistoryFragment<UserCenterPageBean.Bean>(), FocusFinderDelegate {

    companion object {
        const val TAG = "HistoryReservationFragment"
    }

    // 列表差异比较
    private val diffCallback = object : DiffCallback<Any>() {
        // Placeholder beans never count as the same item, so padding cells are always replaced.
        // Two real beans match only on an equal, non-null contentId. Two title beans never match,
        // so every title cell is rebound on each update.
        override fun areItemsTheSame(old: Any, new: Any): Boolean {
            return when {
                old is UserCenterPageBean.Bean && new is UserCenterPageBean.Bean -> {
                    val oldId = old.contentId
                    val newId = new.contentId
                    if (oldId == "empty" || newId == "empty") false else oldId != null && oldId == newId
                }

                old is UserCenterPageBean.TitleBean && new is UserCenterPageBean.TitleBean -> {
                    false
                }

                else -> old::class == new::class
            }
        }

        // Beans use full equality, while title beans compare only their text. The five cells of
        // one title row differ only in that the first holds text.
        override fun areContentsTheSame(old: Any, new: Any): Boolean {
            return when {
                old is UserCenterPageBean.Bean && new is UserCenterPageBean.Bean -> {
                    old == new
                }

                old is UserCenterPageBean.TitleBean && new is UserCenterPageBean.TitleBean -> {
                    old.title == new.title
                }

                else -> old == new
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_history_reservation

    override fun onContentViewBound(contentView: View?) {

    }

    override fun getPresenterSelector(): PresenterSelector {
        return ReservationSelector()
    }

    override fun onResume() {
        super.onResume()
        // 设置神策数据
        setSensorValue()
        refreshData()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // Marks the grid as the reservation page and makes this fragment its focus delegate, so up
        // and down moves inside the grid are answered by findNextFocusPosition.
        if (collectGridView != null) {
            collectGridView?.setReservationPage(true)
        }
        
        collectGridView?.setFocusFinderDelegate(this)
    }

    override fun forceUpdateData(timestamp: Long) {
        TvLogHelper.debug(TAG, "forceUpdateData contentView = $contentView")
        // The reload waits until UActionSync reports the "reservations" sync type complete, so the
        // query sees the synced data.
        UActionSync.instance.invokeOnSyncComplete(this, syncType) {
            refreshData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Turns the queryReservation callback into a suspend call. The grid and focus rows are updated
     * as a side effect inside the callback. The returned value is the raw item list, not the
     * padded display list. An empty result or any exception resumes with an empty list, so the
     * caller never sees the exception.
     */
    override suspend fun loadItems(): List<UserCenterPageBean.Bean> {
        return suspendCancellableCoroutine { continuation ->
            TvLogHelper.debug(TAG, "开始获取预约数据")
            // Both groups are cleared in the callback, so each callback always rebuilds them from
            // scratch.
            UserCenterService.queryReservation { items ->
                try {
                    // Cleared before every branch, so an empty result also leaves both groups
                    // empty, and removeAll then deletes nothing.
                    clearAllLists()
                    if (items.isEmpty()) {
                        TvLogHelper.debug(TAG, "预约列表为空")
                        refreshEmptyState(true)
                        gridAdapter?.clear()
                        // The event is posted only when the grid still holds focus as it empties.
                        collectGridView?.takeIf { it.hasKeepFocus() }?.let {
                            BehaviorFlow.instance.postEvent(2)
                        }
                        continuation.resume(emptyList()) {
                            TvLogHelper.error(TAG, "取消获取预约数据时发生异常")
                        }
                        return@queryReservation
                    }

                    refreshEmptyState(false)

                    // 待展示的数据列表
                    val currentList = mutableListOf<Any>()

                    // 数据处理逻辑
                    val now = System.currentTimeMillis()
                    classifyItems(items, now)

                    // Taken before buildResultList pads onlineItems, so pastItemSize counts real
                    // items only. The log below runs after padding, so its count includes
                    // placeholders.
                    val pastItemSize = onlineItems.size
                    val futureItemSize = offlineItems.size

                    // 重建数据列表逻辑
                    buildResultList(currentList)

                    // 更新适配器数据并恢复焦点
                    updateAdapterAndFocus(currentList, pastItemSize, futureItemSize)

                    TvLogHelper.debug(TAG, "数据处理完成: 总数据=${items.size}, 已上线=${onlineItems.size}, 未上线=${offlineItems.size}")
                    continuation.resume(items) {
                        TvLogHelper.error(TAG, "取消获取预约数据时发生异常")
                    }
                } catch (e: Exception) {
                    TvLogHelper.error(TAG, "处理预约数据时发生异常: ${e.message}")
                    continuation.resume(emptyList()) {
                        TvLogHelper.error(TAG, "取消获取预约数据时发生异常")
                    }
                }
            }
        }
    }

    /**
     * onlineItems may hold padding beans, so placeholders are filtered out before the delete
     * request. On success the list is reloaded. On failure a toast is shown and the grid is left
     * unchanged.
     */
    override fun removeAll() {
        BehaviorFlow.instance.postEvent(2)
        UserCenterService.deleteReservation((onlineItems + offlineItems).filter { it.contentId != "empty" }, object: UCCallback{
            override fun onSuccess(result: String?) {
                refreshData()
            }

            override fun onFailed(resultBean: ResultBean) {
                ToastUtil.createToast(activity, "删除失败", 0).show()
            }
        })
    }

    /**
     * A null item is ignored without any request or message.
     */
    override fun removeItem(item: UserCenterPageBean.Bean?) {
        if (item != null) {
            UserCenterService.deleteReservation(listOf(item), object: UCCallback{
                override fun onSuccess(result: String?) {
                    refreshData()
                }

                override fun onFailed(resultBean: ResultBean) {
                    ToastUtil.createToast(activity, "删除失败", 0).show()
                }
            })
        }
    }

    /**
     * Sorts by ascending play time, with a missing or zero time treated as Long.MAX_VALUE, so it
     * sorts last. For example, times 100, 0 and 50 sort to 50, 100, 0.
     */
    private class PlayTimeComparator : Comparator<UserCenterPageBean.Bean> {
        override fun compare(o1: UserCenterPageBean.Bean?, o2: UserCenterPageBean.Bean?): Int {
            val time1 = o1?.play_time?.takeIf { it != 0L } ?: Long.MAX_VALUE
            val time2 = o2?.play_time?.takeIf { it != 0L } ?: Long.MAX_VALUE
            return time1.compareTo(time2)
        }
    }

    /**
     * Gives the same ordering as PlayTimeComparator: ascending, with missing or zero times last.
     */
    private class PlayTimeOrderComparator : Comparator<UserCenterPageBean.Bean> {
        override fun compare(o1: UserCenterPageBean.Bean?, o2: UserCenterPageBean.Bean?): Int {
            val time1 = o1?.play_time?.takeIf { it != 0L } ?: Long.MAX_VALUE
            val time2 = o2?.play_time?.takeIf { it != 0L } ?: Long.MAX_VALUE
            return time1.compareTo(time2)
        }
    }

    // 1. 清除所有列表
    private fun clearAllLists() {
        onlineItems.clear()
        offlineItems.clear()
    }

    // 2. 数据分类
    private fun classifyItems(items: List<UserCenterPageBean.Bean>, now: Long) {
        // An item is online only when its play time is non-zero and strictly earlier than now. A
        // null or zero time, or a time at or after now, puts it in the second group. Online items
        // get a blank time label. Others keep an existing label or get one from formatPlayTime.
        items.forEach { item ->
            val playTime = item.play_time ?: 0L
            TvLogHelper.debug(TAG, "处理预约项: ${item._title_name}, 播放时间=${playTime}, ID=${item.contentId}")

            if (playTime < now && playTime != 0L) {
                // 已上线
                item.playTimeString = ""
                onlineItems.add(item)
            } else {
                // 未上线
                item.playTimeString = if (item.playTimeString.isNullOrEmpty()) {
                    formatPlayTime(playTime)
                } else {
                    item.playTimeString
                }
                offlineItems.add(item)
            }
        }

        // 补充排序
        if (onlineItems.size > 1) {
            onlineItems.sortWith(PlayTimeComparator())
        }
        if (offlineItems.size > 1) {
            offlineItems.sortWith(PlayTimeOrderComparator())
        }
    }

    // 标题占满一整行（5 列），只有第一列显示文字
    private fun addTitleRow(list: MutableList<Any>, title: String) {
        // Always adds five cells, a full grid row, so the items after a title start at column
        // zero.
        for (i in 0 until 5) {
            val titleBean = UserCenterPageBean.TitleBean()
            titleBean.title = if (i == 0) title else ""
            list.add(titleBean)
        }
    }

    // 用占位项把列表补齐到 5 的整数倍
    private fun fillEmptyItems(list: MutableList<UserCenterPageBean.Bean>) {
        // Computes how many cells complete the last row. For 7 items: 7 % 5 = 2, then 5 - 2 = 3,
        // and 3 % 5 = 3 placeholders. For 10 items: 10 % 5 = 0, then 5 % 5 = 0, so none are added.
        val count = (5 - list.size % 5) % 5
        for (i in 0 until count) {
            val bean = UserCenterPageBean.Bean()
            bean.contentId = "empty"
            list.add(bean)
        }
    }

    /**
     * Online items come first. Only that group is padded, because the second title must start on a
     * fresh row. The last group may end on a short row. Padding is added to onlineItems itself,
     * not to a copy.
     */
    private fun buildResultList(list: MutableList<Any>) {
        if (onlineItems.isNotEmpty()) {
            fillEmptyItems(onlineItems)
            addTitleRow(list, "已上线")
            list.addAll(onlineItems)
        }
        if (offlineItems.isNotEmpty()) {
            addTitleRow(list, "未上线")
            list.addAll(offlineItems)
        }
    }


    // 在 IO 线程重新获取数据
    private fun refreshData() {
        // The coroutine is tied to the fragment's lifecycle, and loadItems runs on the IO
        // dispatcher. Grid changes inside it go through postOnGridView.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                loadItems()
            }
        }
    }

    /**
     * 每行中可获取焦点项的位置，不可获取焦点的项为 -1
     */
    private var focusRows: List<List<Int>> = emptyList()

    /**
     * Clamps an out-of-range index to the first or last element. The list must be non-empty;
     * callers check this before calling.
     */
    private fun <T> List<T>.getClampedItem(index: Int): T {
        return when {
            index < 0 -> first()
            index >= size -> last()
            else -> this[index]
        }
    }

    /**
     * The pair is (row, column). The target row is filtered to focusable indices and the column is
     * clamped into it. A row with none, such as a title row, is skipped by recursing one row
     * further. Moving past either end returns -1. Example with three online items: rows are
     * [-1×5], [5,6,7,-1,-1], [-1×5], [15,16]. Down from (1,2) skips row 2, then clamps column 2 in
     * [15,16] to 16.
     */
    override fun findNextFocusPosition(
        currentFocusIndex: Pair<Int, Int>,
        direction: Int
    ): Int {
        return when (direction) {
            View.FOCUS_DOWN -> {
                currentFocusIndex.copy(first = currentFocusIndex.first + 1)
                    .takeIf { it.first >= 0 && it.first < focusRows.size }
                    ?.let { pair ->
                        // 使用过滤后的焦点行
                        focusRows[pair.first].filter { it >= 0 }
                            .takeIf { it.isNotEmpty() }
                            ?.getClampedItem(pair.second)
                            ?: findNextFocusPosition(pair, direction)
                    } ?: -1
            }

            View.FOCUS_UP -> {
                // Only the lower bound is checked, because the row above the current one always
                // exists in focusRows. Up from the first item row reaches the all-title row 0 and
                // then returns -1.
                currentFocusIndex.copy(first = currentFocusIndex.first - 1)
                    .takeIf { it.first >= 0 }
                    ?.let { pair ->
                        // 同样使用预处理后的数据
                        focusRows[pair.first].filter { it >= 0 }
                            .takeIf { it.isNotEmpty() }
                            ?.getClampedItem(pair.second)
                            ?: findNextFocusPosition(pair, direction)
                    } ?: -1
            }

            else -> -1
        }
    }


    /**
     * Groups items by index / size into rows, and the last row may be shorter than size. Each cell
     * that passes the predicate is replaced by indexOf of its item, which is the first equal
     * element in the list. Other cells become -1.
     */
    private fun <T> List<T>.chunkedWithCondition(
        size: Int,
        predicate: (T) -> Boolean = { true }
    ): List<List<Int>> {
        require(size > 0) { "Chunk size must be positive" }

        return mapIndexed { index, item -> index / size to item }
            .groupBy { it.first }  // 按行号分组
            .map { (_, pairs) ->
                pairs.map { item ->
                    if (predicate(item.second)) indexOf(item.second) else -1
                }
            }
    }


    private fun formatPlayTime(playTime: Long): String {
        // A zero time gets a fixed label. Other times are compared with the start of today,
        // tomorrow and the day after, and the end of the day after.
        if (playTime == 0L) return "敬请期待"

        val itemDate = Calendar.getInstance().apply { timeInMillis = playTime }
        val nowCalendar = Calendar.getInstance()
        val todayStart = nowCalendar.startOfDay()
        val tomorrowStart = nowCalendar.nextDay().startOfDay()
        val afterTomorrowStart = nowCalendar.nextDay().nextDay().startOfDay()
        val afterTomorrowEnd = afterTomorrowStart.endOfDay()

        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val dateFormat = SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())

        // Example: at 10:00 today, an item at 08:30 two days later is past tomorrowStart but
        // before afterTomorrowEnd, so it gets the third relative prefix plus "08:30". Anything
        // later, or before today, gets month, day and time.
        return when {
            itemDate.before(todayStart) -> dateFormat.format(itemDate.time) // 过期
            itemDate.before(tomorrowStart) -> "今天 ${timeFormat.format(itemDate.time)}" // 今天
            itemDate.before(afterTomorrowStart) -> "明天 ${timeFormat.format(itemDate.time)}" // 明天
            itemDate.before(afterTomorrowEnd) -> "后天 ${timeFormat.format(itemDate.time)}" // 后天
            else -> dateFormat.format(itemDate.time) // 更远的日期
        }
    }

    /**
     * Each helper works on a clone, so nowCalendar in formatPlayTime is never changed and can be
     * reused for every boundary.
     */
    private fun Calendar.startOfDay() = (this.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private fun Calendar.endOfDay() = (this.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }

    private fun Calendar.nextDay() = (this.clone() as Calendar).apply {
        add(Calendar.DAY_OF_YEAR, 1)
    }
    /**
     * Shared by classifyItems, buildResultList and removeAll. After a build, onlineItems also
     * holds the placeholder beans.
     */
    private val onlineItems = mutableListOf<UserCenterPageBean.Bean>()
    private val offlineItems = mutableListOf<UserCenterPageBean.Bean>()

    private fun updateAdapterAndFocus(
        resultList: List<Any>,
        pastItemSize: Int,
        futureItemSize: Int
    ) {
        // 更新适配器数据
        postOnGridView {
            // Posted to the grid view, while focusRows below is assigned right away. The later
            // restoreFocus post runs after setItems.
            gridAdapter?.setItems(resultList, diffCallback)
        }

        focusRows = resultList.chunkedWithCondition(5) {
            it is UserCenterPageBean.Bean && it.contentId != "empty"
        }
        // 恢复焦点状态
        postOnGridView {
            collectGridView?.restoreFocus(pastItemSize, futureItemSize)
        }
    }

    override fun getTitleName(): String = "我的预约"
    override fun getPageTag(): String = "myReservePage"
    override fun getSyncType(): String = "reservations"

    private fun setSensorValue() {
        // Reports the page title from getTitleName as the sensor value on every resume.
        SensorDataSdk.getSensorTarget(context)?.putValue("original_substancename", titleName)
    }
}
