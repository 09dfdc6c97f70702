/*
 * A TV match-schedule panel with three focusable grids: sport categories, matches, and start-time
 * groups. A presenter, fetched from the hosting activity's or fragment's ViewModel store, drives
 * the view through the MatchView callbacks. It supplies categories, time groups, the match list,
 * and the loading and empty states. When a match is selected, the matching start-time entry is
 * highlighted. Clicking a start time scrolls the match grid to the sum of the match counts of all
 * earlier groups. dispatchKeyEvent moves D-pad focus between the grids by hand and reports the top
 * edge through the callback or a broadcast chosen by mode, while visible match rows are sent once
 * each to analytics after every showMatches.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.DiffCallback
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.broadcast.BroadcastSender
import com.renrofen.cms.bean.MatchBean
import com.renrofen.details.SensorDetailSuggest
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.util.LoadingGenerator
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.presenter.FocusKeeper
import com.renrofen.plugin.details.presenter.MatchView
import com.renrofen.plugin.details.presenter.RaceSchedulePresenterK
import com.renrofen.plugin.details.views.adapter.RaceCateAdapter
import com.renrofen.plugin.details.views.adapter.RaceItemAdapter
import com.renrofen.plugin.details.views.adapter.StartTimeAdapter
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.DateUtils
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.RecyclerViewUtils
import com.renrofen.utils.ShakeUtil

import tv.newtv.plugin.mainpage.R

/**
 * Implements MatchView, so the presenter passed this view in loadData pushes data into it through
 * the overridden methods below.
 */
class RaceScheduleView : FrameLayout, MatchView {
    /**
     * When set, an UP press at the top row of the category or time grid goes to onTopEdgeReached
     * instead of the mode-based broadcast.
     */
    private var callback: CategorySelectListener? = null

    fun setCallback(callback: CategorySelectListener) {
        this.callback = callback
    }

    interface CategorySelectListener {
        fun onCategorySelected(node: MatchBean.CateNode?)
        fun onTopEdgeReached()
    }

    /**
     * Start-time groups shown in timeGrid, indexed like startTimeAdapter positions; read by
     * countMatchesBefore and by the match-selection listener.
     */
    private var matchTimes: MutableList<MatchBean.MatchTime>? = null
    /**
     * Index last passed to showMatches; used once after a category reselect, and by the "race"
     * focus keeper instead of the keeper's own position.
     */
    private var focusIndex = 0
    private var matches: MutableList<MatchBean.Match>? = null
    private var categoryGrid: LeanVerticalGridView? = null
    private var timeGrid: LeanVerticalGridView? = null
    private var raceGrid: LeanVerticalGridView? = null
    private var emptyArea: ViewGroup? = null
    private var loadingContainer: ViewGroup? = null
    private var icon: ImageView? = null
    private var splitLine: View? = null
    private var categoryAdapter: RaceCateAdapter = RaceCateAdapter()
    private var startTimeAdapter: StartTimeAdapter = StartTimeAdapter()
    private var raceAdapter: RaceItemAdapter = RaceItemAdapter(context)
    private var presenter: RaceSchedulePresenterK? = null

    /**
     * Every old/new pair is reported as the same item with changed contents.
     */
    private val diffCallback = object : DiffCallback<MatchBean.Match>() {
        override fun areItemsTheSame(oldItem: MatchBean.Match, newItem: MatchBean.Match): Boolean {
            //判断是不是一个item
            return true
        }

        override fun areContentsTheSame(
            oldItem: MatchBean.Match,
            newItem: MatchBean.Match
        ): Boolean {
            //判断内容是否相同
            return false
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initView()
    }

    /**
     * Inflates the layout, binds each grid to its adapter, and wires the click, focus and
     * selection handlers. It then takes an activity-scoped presenter and schedules the category
     * alignment after layout.
     */
    private fun initView() {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_race_schedule_view, this, true)
        categoryGrid = findViewById(R.id.recycler_view1)
        timeGrid = findViewById(R.id.recycler_view3)
        raceGrid = findViewById(R.id.recycler_view2)
        emptyArea = findViewById(R.id.empty_area)
        loadingContainer = findViewById(R.id.loading_container)
        icon = findViewById(R.id.icon)
        splitLine = findViewById(R.id.split_line)
        categoryGrid?.setGridAdapter(categoryAdapter)
        timeGrid?.setGridAdapter(startTimeAdapter)
        raceGrid?.setGridAdapter(raceAdapter)
        categoryAdapter.setGridActionHandle(
            object : GridActionHandle<RaceCateAdapter.Holder?, MatchBean.CateNode?>() {
                override fun onItemClick(holder: RaceCateAdapter.Holder, node: MatchBean.CateNode?) {
                    // Set before reselectCategory so the next child-selected event on raceGrid
                    // uses focusIndex from the following showMatches rather than the position the
                    // grid reports.
                    pendingSelection = true //重选运动项目，则滚动到对应的position
                    presenter?.reselectCategory(holder.getAdapterPosition())
                }

                override fun onItemFocusChange(
                    holder: RaceCateAdapter.Holder,
                    hasFocus: Boolean,
                    node: MatchBean.CateNode?
                ) {
                    holder.setMarqueeEnabled(hasFocus)
                }
            })
        startTimeAdapter.setGridActionHandle(
            object : GridActionHandle<StartTimeAdapter.Holder?, MatchBean.MatchTime?>() {
                override fun onItemClick(
                    holder: StartTimeAdapter.Holder,
                    data: MatchBean.MatchTime?
                ) {
                    // Example: group sizes 3, 2 and 4 and a click on position 2 give 3 + 2 = 5, so
                    // raceGrid scrolls to match 5, the first match of that group.
                    val selectIndex = countMatchesBefore(holder.getAdapterPosition())
                    TvLogHelper.debug(TAG, "selectIndex = $selectIndex")
                    raceGrid?.scrollToPosition(selectIndex)
                    presenter?.updateMatchTimeIndex(holder.getAdapterPosition())
                    // The clicked group's startTime is recorded as tabTitle both as a public value
                    // and as a plain value, or as an empty string when it has none.
                    val target =
                        SensorDataSdk.getSensorTarget(context)
                    target?.setPubValue(
                        SensorDataSdk.PubData(
                            "tabTitle", matchTimes?.get(holder.getAdapterPosition())?.startTime ?: ""
                        )
                    )
                    target?.putValue("tabTitle", matchTimes?.get(holder.getAdapterPosition())?.startTime ?: "")
                }

                override fun onItemFocusChange(
                    holder: StartTimeAdapter.Holder,
                    hasFocus: Boolean,
                    node: MatchBean.MatchTime?
                ) {
                }
            })
        // Finds the start-time group for the selected match by comparing formatRelativeDay of its
        // gameStartTime with each group's startTime. Every equal group is selected in turn, so the
        // last match wins.
        raceGrid?.setOnChildSelectedListener { parent, view, position, id ->
            var selected = position
            if (pendingSelection) {
                selected = focusIndex
                pendingSelection = false
            }
            // Bounds guard: with null matches the size counts as 0 and nothing is updated.
            if ((matches?.size ?: 0) > selected && selected >= 0) {
                val matchStartTime = matches?.get(selected)?.gameStartTime?.toLong()
                val startTime = formatStartTime(matchStartTime)
                raceAdapter.setSelectedPosition(selected)
                TvLogHelper.debug(TAG, "xyzselectedPosition = $selected")

                //找到对应的startTime位置
                matchTimes?.withIndex()?.forEach { (index, matchTime) ->
                    if (startTime == matchTime.startTime) {
                        TvLogHelper.debug(TAG, "index = $index ,time = $startTime")
                        startTimeAdapter.setSelectedPosition(index)
                    }
                }
            }
        }
        // Requires the context to be a FragmentActivity, or the cast throws. Call setFragment
        // before loadData if a fragment-scoped presenter is wanted, since init goes to whichever
        // instance is current.
        presenter = ViewModelProviders.of(context as FragmentActivity).get(
            RaceSchedulePresenterK::class.java
        )
        // Posted so the grid height is known. The offset is ((height - rowHeight) / 2) % rowHeight
        // + 2, for example height 600 and rowHeight 97 give 503 / 2 = 251, 251 % 97 = 57, plus 2 =
        // 59.
        post {
            categoryGrid?.setItemAlignmentOffset(
                (categoryGrid?.height!! - resources.getDimensionPixelSize(R.dimen.height_97px)) / 2 % resources.getDimensionPixelSize(
                    R.dimen.height_97px
                ) + 2
            )
        }
    }

    /**
     * Replaces the activity-scoped presenter with one scoped to the given fragment.
     */
    fun setFragment(fragment: Fragment) {
        presenter = ViewModelProviders.of(fragment).get(RaceSchedulePresenterK::class.java)
    }

    override fun setCategoryData(list: List<MatchBean.CateNode>?) {
        categoryAdapter.setData(list)
        categoryAdapter.notifyDataSetChanged()
    }

    private var mode = MODE_NONE
    /**
     * Stores mode for the BACK and UP handling in dispatchKeyEvent, then hands this view to the
     * presenter; setStart(false) is called only for the two tab modes.
     */
    fun loadData(contentUUID: String?, matchId: String?, mode: Int) {
        this.mode = mode
        presenter?.init(contentUUID, matchId, this)
        if (mode != MODE_NONE) {
            presenter?.setStart(false)
        }
    }

    /**
     * Moves the category selection and forwards the node to the callback, if one is set.
     */
    override fun setCategoryNode(index: Int, node: MatchBean.CateNode?) {
        categoryGrid?.setSelectedPosition(index)
        callback?.onCategorySelected(node)
    }

    private var pendingSelection = false

    /**
     * Keeps the list for index lookups and also refreshes timeGrid.
     */
    override fun setMatchTimeData(matchTimes: MutableList<MatchBean.MatchTime>?) {
        this.matchTimes = matchTimes
        startTimeAdapter.setData(matchTimes)
        startTimeAdapter.notifyDataSetChanged()
    }

    /**
     * setGridVisibility(false) with its default second flag hides the empty area and shows both
     * the race and time grids. The loading indicator is then placed in loadingContainer.
     */
    override fun showLoading() {
        setGridVisibility(false)
        LoadingGenerator.showLoading(loadingContainer, null)
    }

    override fun hideLoading() {
        LoadingGenerator.finishLoading(loadingContainer)
    }

    /**
     * The title is used as the image source for the icon. Null or empty hides both the icon and
     * the split line.
     */
    override fun setTitle(title: String?) {
        if (title.isNullOrEmpty()) {
            hideIcon()
        } else {
            icon?.visibility = VISIBLE
            splitLine?.visibility = VISIBLE
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(icon, context, title)
            )
        }
    }

    private fun hideIcon() {
        icon?.visibility = GONE
        splitLine?.visibility = GONE
    }

    /**
     * Empties the match grid and resets focusIndex and the selection to 0.
     */
    override fun requestFirstFocus() {
        showMatches(null, 0)
    }

    override fun setMatchTimeIndex(matchTimeIndex: Int) {
        timeGrid?.setSelectedPosition(matchTimeIndex)
    }

    /**
     * Clears only the start-time list; matches and the race grid are left as they are.
     */
    override fun clearMatches() {
        setMatchTimeData(null)
    }

    override fun setButtonsEnabled(showMatchEmpty: Boolean, showMatchTimeEmpty: Boolean) {
        setGridVisibility(showMatchEmpty, showMatchTimeEmpty)
    }

    /**
     * The empty area and raceGrid are always opposite; timeGrid is visible exactly when the second
     * flag is true.
     */
    private fun setGridVisibility(showMatchEmpty: Boolean, showMatchTimeEmpty: Boolean = true) {
        emptyArea?.visibility = if (showMatchEmpty) VISIBLE else GONE
        raceGrid?.visibility = if (showMatchEmpty) GONE else VISIBLE
        timeGrid?.visibility = if (showMatchTimeEmpty) VISIBLE else GONE
    }

    /**
     * matches and focusIndex are stored before the adapter refresh so the child-selected listener
     * reads the new list. Exposure upload waits 500 ms so that laid-out rows have view holders.
     */
    override fun showMatches(data: MutableList<MatchBean.Match>?, focusIndex: Int) {
        this.focusIndex = focusIndex
        matches = data
        raceAdapter.setData(data)
        raceAdapter.notifyDataSetChanged(diffCallback)
        TvLogHelper.debug(TAG, "focusIndex = $focusIndex")
        raceAdapter.setSelectedPosition(focusIndex)
        raceGrid?.setSelectedPosition(focusIndex)
        raceGrid?.postDelayed(
            {
                uploadSensorRightListItemShow(
                    data
                )
            }, 500)
    }

    override fun showRanking(title: String?, data: String?) {
    }


    /**
     * Each branch posts its work so the selection and focus request run after pending layout.
     * "date" is skipped while the category grid holds focus, and "race" restores focusIndex while
     * only logging the keeper's position.
     */
    override fun setFocusKeeper(keeper: FocusKeeper?) {
        keeper?.let {
            when (it.tag) {
                "category" -> {
                    categoryGrid?.post {
                        categoryGrid?.setSelectedPosition(it.position)
                        categoryGrid?.requestFocus()
                    }
                }
                "date" -> {
                    if (categoryGrid?.hasFocus() == true) {
                        return
                    }
                    timeGrid?.post {
                        timeGrid?.setSelectedPosition(it.position)
                        timeGrid?.requestFocus()
                    }
                }
                "race" -> {
                    raceGrid?.post {
                        TvLogHelper.error(TAG, "applyFocusKeeper position = ${it.position}")
                        raceGrid?.setSelectedPosition(focusIndex)
                        raceGrid?.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * A keeper is produced only while raceGrid has focus; otherwise null is returned and nothing
     * is saved.
     */
    override fun getFocusKeeper(): FocusKeeper? {
        if (raceGrid?.hasFocus() == true) {
            val position = raceGrid?.selectedPosition ?: 0
            KeepFocusUtil.keepActivityFocus(context)
            return FocusKeeper("race", position)
        }
        return null
    }

    /**
     * Releases presenter resources and clears the tabTitle public value set by start-time clicks.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TvLogHelper.info(TAG, "onDetachedFromWindow")
        presenter?.releaseResources()
        SensorDataSdk.getSensorTarget(context)
            ?.setPubValue(SensorDataSdk.PubData("tabTitle", ""))
    }

    override fun getMyContext(): Context {
        return context
    }

    /**
     * 判断两个位置的比赛是否在同一天
     */
    private fun isSameDay(selectedPosition: Int?, firstPosition: Int?): Boolean {
        val selected = matches?.getOrNull(selectedPosition ?: 0)
        val first = matches?.getOrNull(firstPosition ?: 0)
        val t1 = selected?.gameStartTime?.toLong() ?: return false
        val t2 = first?.gameStartTime?.toLong() ?: return false
        val day1 = formatStartTime(t2)
        val day2 = formatStartTime(t1)
        return day1 == day2
    }

    private fun formatStartTime(timestamp: Long?): String? {
        // A null timestamp is formatted as 0.
        return DateUtils.formatRelativeDay(timestamp ?: 0)
    }


    /**
     * With repeatCount 1 and 2 dropped, 3 passed, 4 and 5 dropped, and 6 passed, dropped repeats
     * are consumed so neither the grids nor the parent see them.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        //长按时每3次重复只处理一次
        if (event.repeatCount > 0 && event.repeatCount % 3 != 0) {
            return true
        }
        // On key down, the tab modes send a nav-top broadcast. The event is not consumed and still
        // goes through the handling below.
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (mode) {
                    MODE_DATE_TAB -> {
                        BroadcastSender.sendNavTop(1, context)
                    }
                    MODE_RACE_TAB -> {
                        BroadcastSender.sendNavTop(2, context)
                    }
                    else -> {
                    }
                }
            }
        }

        // Edge feedback for the time and category grids, which differ only in the sixth argument.
        // Any exception, such as a failed ViewGroup cast, is swallowed so key handling goes on.
        try {
            val focus = rootView?.findFocus()
            val oldFocus = focus?.parent
            if (oldFocus != null) {
                if (timeGrid?.hasFocus() == true) {
                    ShakeUtil.getInstance()
                        .shakeOnFocusEdgeWithFlags(
                            oldFocus as ViewGroup, parent as ViewGroup, event, false, true, false,
                            true
                        )
                } else if (categoryGrid?.hasFocus() == true) {
                    ShakeUtil.getInstance()
                        .shakeOnFocusEdgeWithFlags(
                            oldFocus as ViewGroup, parent as ViewGroup, event, false, true, true,
                            true
                        )
                }
            }
        } catch (e: Exception) {
        }

        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (raceGrid?.hasFocus() == true) {
                        categoryAdapter.isFirstFocus(raceGrid?.selectedPosition ?: 0)
                    }
                    // At the top category row the callback wins. Without one, the tab modes
                    // broadcast and consume the event, and MODE_NONE falls through to default
                    // handling.
                    if (categoryGrid?.hasFocus() == true && categoryGrid?.selectedPosition == 0) {
                        if (callback != null) {
                            callback!!.onTopEdgeReached()
                            return true
                        }
                        when (mode) {
                            MODE_DATE_TAB -> {
                                BroadcastSender.sendNavTop(1, context)
                                return true
                            }
                            MODE_RACE_TAB -> {
                                BroadcastSender.sendNavTop(2, context)
                                return true
                            }
                            else -> {
                            }
                        }
                    }
                    // Same top-edge rule for the first start-time row.
                    if (timeGrid?.hasFocus() == true && timeGrid?.selectedPosition == 0) {
                        if (callback != null) {
                            callback!!.onTopEdgeReached()
                            return true
                        }
                        when (mode) {
                            MODE_DATE_TAB -> {
                                BroadcastSender.sendNavTop(1, context)
                                return true
                            }
                            MODE_RACE_TAB -> {
                                BroadcastSender.sendNavTop(2, context)
                                return true
                            }
                            else -> {
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // From the match grid, focus returns to the category grid's current selection.
                    if (raceGrid?.hasFocus() == true) {
                        RecyclerViewUtils.scrollToAndFocus(categoryGrid, categoryGrid?.selectedPosition?:0)
                        return true
                    } else if (raceAdapter.itemCount == 0 && timeGrid?.hasFocus() == true){
                        RecyclerViewUtils.scrollToAndFocus(categoryGrid, categoryGrid?.selectedPosition?:0)
                        return true
                    } else if (timeGrid?.hasFocus() == true) {
                        // Example: the selected start time is group 1 with earlier group size 3,
                        // so firstPosition is 3. If match 4 has the same day label as match 3,
                        // focus goes to 4; otherwise it goes to 3.
                        val position = raceAdapter.selectedPosition
                        val firstPosition = countMatchesBefore(startTimeAdapter.selectedPosition)
                        val oneDay = isSameDay(
                            position,
                            firstPosition
                        )
                        TvLogHelper.debug(
                            TAG, "xyzselectedPosition = " + position +
                                    " ,firstPosition = " + firstPosition + " ,isOneDay = " + oneDay
                        )
                        RecyclerViewUtils.scrollToAndFocus(
                            raceGrid,
                            if (!oneDay) firstPosition else position
                        )
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // RIGHT from matches, or from categories when there are no matches, goes to
                    // the time grid when it has items and is consumed even when it is empty.
                    if (raceGrid?.hasFocus() == true
                        || (raceAdapter.itemCount == 0 && categoryGrid?.hasFocus() == true)) {
                        val listSize = startTimeAdapter.itemCount
                        if (listSize > 0) {
                            RecyclerViewUtils.scrollToAndFocus(timeGrid, timeGrid?.selectedPosition?:0)
                        }
                        return true
                    } else if (categoryGrid?.hasFocus() == true) {
                        // From categories with matches present, focus goes to the match the race
                        // adapter has selected.
                        val jumpPosition = raceAdapter.selectedPosition
                        RecyclerViewUtils.scrollToAndFocus(raceGrid, jumpPosition)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                // DOWN on the last match plays the edge feedback and is consumed so focus stays in
                // this view.
                if (raceGrid?.hasFocus() == true && raceAdapter.isLastFocus(raceGrid?.selectedPosition
                        ?: 0)) {
                    moveFocusToParent(true, event)
                    return true
                }
            }

            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * 获取dayIndex之前各天的比赛数量之和
     * @param dayIndex 日期索引
     */
    private fun countMatchesBefore(dayIndex: Int): Int {
        var count = 0
        for (i in 0 until dayIndex) {
            count += matchTimes?.get(i)?.matchList?.size ?: 0
        }
        return count
    }

    /**
     * A no-op unless force is true; otherwise the edge feedback is played between the focused
     * view's parent and this view's parent.
     */
    private fun moveFocusToParent(force: Boolean, event: KeyEvent?) {
        if (!force) return
        val focus = rootView?.findFocus()
        val oldFocus = focus?.parent
        if (oldFocus != null) {
            ShakeUtil.getInstance().shakeOnFocusEdge(
                oldFocus as ViewGroup,
                parent as ViewGroup,
                event
            )
        }
    }

    /**
     * Per-row exposure state for one uploadSensorRightListItemShow call: isUploaded keeps each row
     * to one upload.
     */
    class ItemShowState {
        var isUploaded: Boolean = false
        var isVisible: Boolean = false
        var position: Int = 0
    }


    /**
     * Sends one exposure record for the match at index, with 1-based position index + 1, the
     * stored topicPosition, and topicID and topicName joined by "&".
     */
    private fun uploadItemShow(list: MutableList<MatchBean.Match>?, index: Int) {
        val item = list?.getOrNull(index)
        if (item != null && raceGrid != null) {
            val emptyMap = SensorDataSdk.getSensorTarget(raceGrid?.context)
            val col2 = (emptyMap?.findValue("topicID","") as? String) + "&" + (emptyMap?.findValue("topicName","") as? String)
            SensorDetailSuggest.trackSensorData(
                raceGrid?.context, SensorDetailSuggest.AutoValueData(
                    Triple("${index + 1}", emptyMap?.findValue("topicPosition","0"), col2)
                ).convertValueData(item)
            )
        }
    }

    /**
     * All scroll listeners on raceGrid are cleared first so repeated showMatches calls don't stack
     * them. A null list makes size!! throw, which is caught and printed, so no exposure is sent.
     */
    private fun uploadSensorRightListItemShow(list: MutableList<MatchBean.Match>?) {
        try {
            raceGrid?.clearOnScrollListeners()
            var size = list?.size
            val moduleStateList = mutableListOf<ItemShowState>()
            // First pass: rows that already have a view holder, and so are laid out, are uploaded
            // at once.
            for (i in 0 until size!!) {
                val e = ItemShowState()
                e.position = i
                if (raceGrid?.findViewHolderForAdapterPosition(i) != null) {
                    e.isVisible = true
                } else {
                    e.isVisible = false
                }
                if (e.isVisible && !e.isUploaded && e.position >= 0) {
                    e.isUploaded = true
                    uploadItemShow(list, e.position)
                }
                moduleStateList.add(e)
            }
            // After each scroll, visibility is recomputed for every row, and newly visible rows
            // not yet sent are uploaded.
            raceGrid?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    for (i in 0 until size!!) {
                        if (recyclerView.findViewHolderForAdapterPosition(i) != null) {
                            moduleStateList[i].isVisible = true
                        } else {
                            moduleStateList[i].isVisible = false
                        }
                    }
                    for (e in moduleStateList) {
                        if (e.isVisible && !e.isUploaded && e.position >= 0) {
                            e.isUploaded = true
                            uploadItemShow(list, e.position)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mode values given to loadData; MODE_DATE_TAB and MODE_RACE_TAB send nav-top broadcasts with
     * arguments 1 and 2.
     */
    companion object {
        const val TAG = "RaceScheduleView"
        const val MODE_NONE = 0
        const val MODE_DATE_TAB = 1
        const val MODE_RACE_TAB = 2
    }
}
