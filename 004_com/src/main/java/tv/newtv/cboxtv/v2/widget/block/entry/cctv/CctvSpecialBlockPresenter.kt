/*
 * Drives a TV block where the user picks a channel group, then one of seven days around today,
 * then a program from that day's schedule. Selecting a category sets the channel on a CategoryReq
 * and moves the date grid back to today. Selecting a date sets the request date. Results come back
 * through onStartRequest, onCategoryResult and onCategoryFailed, which fill the program grid or
 * show a tip. Pressing left or right past either end of the program grid moves to the next day
 * over and leaves a callback that returns focus to the program grid once the new schedule is
 * bound. Nothing is bound until setPageData supplies a page.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.TimeUtils2 as TimeUtils
import com.renrofen.cms.bean.Group
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.Page
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.components.widget.VernierView
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libs.Libs
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.AbstractSensorPageClick
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.special.helper.JumpHelper
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.ToastUtil
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.plugin.mainpage.R.id.category_list
import tv.newtv.plugin.mainpage.R.id.empty_tip
import tv.newtv.plugin.mainpage.R.id.program_list
import tv.newtv.plugin.mainpage.R.id.recent_days_list
import tv.newtv.plugin.mainpage.R.id.recent_vernier_view
import tv.newtv.plugin.mainpage.R.id.vernier_view
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CctvSpecialBlockPresenter(val view: View) : CategoryResult,
    CategoryProgramPresenter.CategoryActionListener {

    companion object {
        const val TAG = "CctvSpecialBlockPresenter"

        /**
         * Values of mAction. A day switch started from the program grid is PRE_DAY or NEXT_DAY
         * until it finishes; getAssign turns these into where the program grid should land.
         */
        const val ACTION_IDLE = 0
        const val ACTION_REFRESH = 1
        const val ACTION_PRE_DAY = 2
        const val ACTION_NEXT_DAY = 3
    }

    /**
     * 当前action类型
     */
    private var mAction: Int = ACTION_IDLE

    /**
     * Focus restorer set by interruptKeyEvent on a day switch and handed to the program presenter
     * through bindData; when run it clears itself and mAction. The selection listeners drop it
     * when the user moves inside the category or date grid, so focus is not pulled back to the
     * programs.
     */
    private var mActionHandle: (() -> Unit)? = null

    private var mCategoryReq: CategoryReq? = null
    private var mCategoryPresenter: CategoryPresenter? = null
    private var mRecentPresenter: RecentPresenter? = null
    private var mCategoryProgramPresenter: CategoryProgramPresenter? = null

    private lateinit var categoryDelegate: PresenterDelegate
    private lateinit var recentDelegate: PresenterDelegate

    private var mVernierView: VernierView? = null
    private var mRecentVernierView: VernierView? = null

    private var categoryListView: LeanHorizontalGridView? = null
    private var recentDaysListView: LeanHorizontalGridView? = null
    private var programListView: LeanHorizontalGridView? = null

    private var mTipTextView: TextView? = null

    private var mPageData: Page? = null
    /**
     * 保存最近7天日期
     */
    private var mRecent: List<Date>? = null

    private var mMenuStyle: PageConfig? = null

    /**
     * Index of the selected group, passed to bindData and used for the tab title and channel name
     * in click tracking.
     */
    private var tabTitlePosition: Int = 0

    private var sensor: ISensorTarget? = null

    /**
     * hh is a 12-hour clock with no AM/PM marker, so 14:05 formats as 02:05.
     */
    var dataFormat = SimpleDateFormat("hh:mm", Locale.getDefault())

    init {
        // Passing this makes the presenter the CategoryResult that gets the request's start,
        // result and failure callbacks.
        mCategoryReq = CategoryReq(this)

        sensor = SensorDataSdk.getSensorTarget(view.context)

        mVernierView = view.findViewById(vernier_view)
        mRecentVernierView = view.findViewById(recent_vernier_view)
        categoryListView = view.findViewById(category_list)
        mTipTextView = view.findViewById(empty_tip)
        recentDaysListView = view.findViewById(recent_days_list)
        programListView = view.findViewById(program_list)

        // Item views move while the category grid scrolls, so the vernier is re-anchored to the
        // selected item's current view on each scroll step and state change. If that holder is off
        // screen, the anchor becomes null.
        categoryListView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                categoryListView?.run {
                    mVernierView?.run {
                        setAnchorView(
                            findViewHolderForAdapterPosition(
                                categoryListView?.selectedPosition ?: 0
                            )?.itemView
                        )
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                categoryListView?.run {
                    mVernierView?.run {
                        setAnchorView(
                            findViewHolderForAdapterPosition(
                                categoryListView?.selectedPosition ?: 0
                            )?.itemView
                        )
                    }
                }
            }
        })
        categoryListView?.addOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // A selection change while the category grid itself has focus is a direct user
                // move, so any pending day-switch focus restore is dropped and the action goes
                // back to idle.
                if (categoryListView?.hasFocus() == true) {
                    if (mActionHandle != null) {
                        mActionHandle = null
                        mAction = ACTION_IDLE
                    }
                }
                tabTitlePosition = position
                mCategoryPresenter?.updateSelected(position)
                // getOrNull gives null for an index outside the groups, and that null is passed on
                // as the channel id.
                mCategoryReq?.setChannelId(mPageData?.groups?.getOrNull(position)?.channelId)
                // Changing channel resets the date grid to index 3, today, so a newly chosen
                // channel opens on today's schedule.
                recentDaysListView?.setSelectedPosition(3)
                mVernierView?.run {
                    setAnchorView(
                        categoryListView?.findViewHolderForAdapterPosition(position)?.itemView
                    )
                }
                mRecentVernierView?.run {
                    setAnchorView(
                        recentDaysListView?.findViewHolderForAdapterPosition(3)?.itemView
                    )
                }
            }
        })

        recentDaysListView?.addOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // Same rule as the category grid: moving dates with focus in this grid cancels a
                // pending day-switch restore.
                if (recentDaysListView?.hasFocus() == true) {
                    if (mActionHandle != null) {
                        mActionHandle = null
                        mAction = ACTION_IDLE
                    }
                }
                mRecentPresenter?.updateSelected(position)
                // A position outside mRecent sets a null date on the request.
                mCategoryReq?.setDate(mRecent?.getOrNull(position))
                mRecentVernierView?.run {
                    setAnchorView(
                        recentDaysListView?.findViewHolderForAdapterPosition(position)?.itemView
                    )
                }
            }
        })

        // mPageData is still null here, so this call binds nothing. Real binding happens in
        // setPageData, and by then the delegates below are assigned.
        initBindData()

        // Runs once when the main queue goes idle, after the date grid has had a chance to lay
        // out, so the holder for today (index 3) can exist. Returning false removes the handler.
        Looper.myQueue().addIdleHandler {
            mRecentVernierView?.run {
                setAnchorView(
                    recentDaysListView?.findViewHolderForAdapterPosition(3)?.itemView
                )
            }
            false
        }

        // A click moves focus down to the date grid. getDataIndex gives the group's index in the
        // page, or -1 for other data or no page.
        categoryDelegate = object : PresenterDelegate {
            override fun onItemClick(data: Any?) {
                recentDaysListView?.requestFocus()
            }

            override fun getDataIndex(data: Any?): Int {
                if (data is Group) {
                    return mPageData?.groups?.indexOf(data) ?: -1
                }
                return -1
            }

        }
        // A click moves focus down to the program grid. getDataIndex gives the date's index in
        // mRecent, or -1.
        recentDelegate = object : PresenterDelegate {
            override fun onItemClick(data: Any?) {
                programListView?.requestFocus()
            }

            override fun getDataIndex(data: Any?): Int {
                if (data is Date) {
                    return mRecent?.indexOf(data) ?: -1
                }
                return -1
            }
        }

    }

    /**
     * Formats epoch milliseconds with the given pattern and returns an empty string if formatting
     * throws.
     */
    private fun Long.formatTime(format: SimpleDateFormat): String {
        return try {
            val date = Date(this)
            format.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns now shifted back by past days, keeping the time of day; a negative past moves
     * forward. Calendar is lenient by default, so out-of-range days roll into the next or previous
     * year. On 2 January, past = 3 sets day -1, which normalizes to 30 December.
     */
    private fun getPastDate(past: Int): Date {
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past)

        return calendar.time
    }

    private fun getRecentDays(): ArrayList<Date> {
        var dateArry: ArrayList<Date> = ArrayList()
        // i runs from -3 to 3, giving today+3 down to today-3. Reversing puts the oldest first: on
        // the 10th the list is 7, 8, 9, 10, 11, 12, 13, with today at index 3.
        for (i in -3..3) {
            val date = getPastDate(i)
            dateArry.add(date)
        }
        dateArry.reverse()
        return dateArry
    }

    /**
     * Clears the program data before destroying the program presenter, then releases the
     * presenters and the request and nulls the view references.
     */
    fun destroy() {
        mCategoryProgramPresenter?.clearData()
        mCategoryPresenter?.destroy()
        mCategoryPresenter = null
        mRecentPresenter?.destroy()
        mRecentPresenter = null
        mCategoryProgramPresenter?.destroy()
        mCategoryProgramPresenter = null
        mCategoryReq?.destroy()
        mCategoryReq = null
        mPageData = null
        mMenuStyle = null
        mVernierView = null
        mRecentVernierView = null
        programListView = null
        categoryListView = null
        programListView = null
        recentDaysListView = null
    }

    /**
     * Returns the category grid when it is visible (more than one group), otherwise the date grid.
     */
    fun getDefaultFocusView(): View? {
        return if (categoryListView?.visibility == View.VISIBLE) {
            categoryListView
        } else {
            recentDaysListView
        }
    }

    /**
     * Tells bindData where to put the selection in the new schedule. Moving right off the last
     * program lands on the first program of the next day (start). Moving left off the first lands
     * on the last program of the previous day (end). Anything else is auto.
     */
    private fun getAssign(): String {
        if (mAction == ACTION_NEXT_DAY) {
            return "start"
        } else if (mAction == ACTION_PRE_DAY) {
            return "end"
        }
        return "auto"
    }

    /**
     * Handles D-pad presses that cross grid edges and returns true when it consumes the event.
     * Only ACTION_DOWN is handled, and key codes first go through SystemConfig.transform.
     */
    fun interruptKeyEvent(context: Context, event: KeyEvent?): Boolean {
        if (event == null) {
            return false
        }
        val keyCode = SystemConfig.getLazyInstance().transform(event)
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left on the first program switches to the previous day, if there is one.
                    if (programListView?.hasFocus() == true &&
                        mCategoryProgramPresenter != null &&
                        programListView?.selectedPosition == 0
                    ) {
                        // Example: with today (index 3) selected, left gives index 2. At index 0
                        // the result is -1, so the branch is skipped and the event is not
                        // consumed.
                        var position = (recentDaysListView?.selectedPosition ?: 0) - 1
                        if (position >= 0) {
                            val listView = programListView
                            // Marks the switch, calls KeepFocusUtil.keepActivityFocus, and stores
                            // a handle that bindData can run to put focus back on the program
                            // grid. Moving the date selection fires the date listener, which sets
                            // the new date. Because focus is in the program grid at that moment,
                            // the handle survives that listener.
                            mAction = ACTION_PRE_DAY
                            KeepFocusUtil.keepActivityFocus(context)
                            mActionHandle = {
                                mActionHandle = null
                                mAction = ACTION_IDLE
                                listView?.requestFocus()
                            }
                            recentDaysListView?.setSelectedPosition(position)
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val listView = programListView
                    val presenter = mCategoryProgramPresenter
                    // Right on the last program switches to the next day. With 7 dates and index 6
                    // selected, 7 is not below the size, so nothing happens.
                    if (listView?.hasFocus() == true &&
                        presenter != null &&
                        listView.selectedPosition == presenter.getItemCount() - 1
                    ) {
                        // size stays 0 when mRecent is null, which blocks the switch.
                        var size = 0
                        mRecent?.run {
                            size = this.size
                        }
                        var position = (recentDaysListView?.selectedPosition ?: 0) + 1
                        if (recentDaysListView != null && position < size) {
                            mAction = ACTION_NEXT_DAY
                            KeepFocusUtil.keepActivityFocus(context)
                            mActionHandle = {
                                mActionHandle = null
                                mAction = ACTION_IDLE
                                listView?.requestFocus()
                            }
                            recentDaysListView?.setSelectedPosition(position)
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (programListView?.hasFocus() == true) {
                        // Leaving the program grid upward calls resetUpload first. Focus goes to
                        // the date grid, or to the category grid if the date grid refuses it.
                        mCategoryProgramPresenter?.resetUpload()
                        if (recentDaysListView?.requestFocus() == true) {
                            return true
                        }
                        if (categoryListView?.visibility == View.VISIBLE &&
                            categoryListView?.requestFocus() == true
                        ) {
                            return true
                        }
                    } else if (recentDaysListView?.hasFocus() == true) {
                        if (categoryListView?.visibility == View.VISIBLE &&
                            categoryListView?.requestFocus() == true
                        ) {
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Down moves from categories to dates to programs, skipping a level when
                    // requestFocus fails.
                    if (categoryListView?.visibility == View.VISIBLE && categoryListView?.hasFocus() == true) {
                        if (recentDaysListView?.requestFocus() == true) {
                            return true
                        }
                        if (programListView?.requestFocus() == true) {
                            return true
                        }
                    } else if (recentDaysListView?.hasFocus() == true) {
                        if (programListView?.requestFocus() == true) {
                            return true
                        }
                    } else if (programListView?.hasFocus() == true) {
                        // Down inside the program grid only calls resetUpload and is not consumed.
                        mCategoryProgramPresenter?.resetUpload()
                    }
                }
            }
        }
        return false
    }

    /**
     * Does nothing until mPageData is set. Builds the category adapter from the page's groups and
     * chooses what shows. More than one group shows the category grid and vernier. Exactly one
     * group sets its channel on the request directly and hides them. No groups hides them too. The
     * date grid is then built by initRecent.
     */
    private fun initBindData() {
        mPageData?.run pageData@{
            categoryListView?.run {
                mCategoryPresenter = CategoryPresenter(categoryDelegate)
                val adapter = ArrayObjectAdapter(mCategoryPresenter)
                this@pageData.groups?.run {
                    adapter.addAll(0, this)
                    when {
                        this.size > 1 -> {
                            categoryListView?.visibility = View.VISIBLE
                            mVernierView?.visibility = View.VISIBLE
                        }
                        this.size == 1 -> {
                            mCategoryReq?.setChannelId(get(0).channelId)
                            categoryListView?.visibility = View.GONE
                            mVernierView?.visibility = View.GONE
                        }
                        else -> {
                            categoryListView?.visibility = View.GONE
                            mVernierView?.visibility = View.GONE
                        }
                    }

                    // The last group flagged focus "1" wins, and with no flag index 0 is used. For
                    // example, flags 0, 1, 1 select index 2.
                    var selectedIndex = 0
                    for (index in 0 until this.size) {
                        if (this[index].focus == "1") {
                            selectedIndex = index
                        }
                    }

                    setSelectedPosition(selectedIndex)
                    tabTitlePosition = selectedIndex

                    mCategoryPresenter?.updateSelected(selectedIndex)
                }
                setAdapter(ItemBridgeAdapter(adapter))
                initRecent()
            }
        }
    }

    /**
     * Rebuilds the seven-day list from the current date each time a page is bound, selecting today
     * at index 3 in both the grid and the presenter.
     */
    private fun initRecent() {
        mPageData?.run {
            recentDaysListView?.run {
                mRecent = getRecentDays()
                mRecentPresenter = RecentPresenter(recentDelegate)
                val adapter = ArrayObjectAdapter(mRecentPresenter)
                adapter.addAll(0, mRecent)
                recentDaysListView?.setSelectedPosition(3)
                setAdapter(ItemBridgeAdapter(adapter))
                mRecentPresenter?.updateSelected(3)
            }
        }
    }

    /**
     * Starts the request's auto refresh while attached, with refresh as the callback;
     * onDetachedFromWindow stops it.
     */
    fun onAttachedToWindow() {
        mCategoryReq?.startAutoRefresh {
            mCategoryReq?.refresh()
        }
    }

    fun onDetachedFromWindow() {
        mCategoryReq?.stopAutoRefresh()
    }

    /**
     * True when the program cannot be opened. That is the case outside live time with no VOD id
     * and isShield "1", or when columnStatus is "0", or when the start time is still in the
     * future.
     */
    private fun isNoUpVisible(data: CategoryData?): Boolean {
        // 非直播时间段，没有vod 数据，是否展示 is_shield == 1,不可用枚举
        var visible = !isLive(data) && isNoVod(data) && (data?.isShield == "1")
        // columnStatus "0" blocks the item whatever its live or VOD state.
        visible = visible || data?.columnStatus == "0"
        visible = visible || isAfterTime(data)
        return visible
    }

    /**
     * A missing start time counts as 0, so it does not read as upcoming for any current time above
     * zero.
     */
    private fun isAfterTime(data: CategoryData?): Boolean {
        val start = data?.startTime ?: 0
        return TimeUtils.getNowTime() < start
    }

    /**
     * Without liveParams the item is not live; otherwise LiveInfo decides from the parameter list.
     */
    private fun isLive(data: CategoryData?): Boolean {
        val liveParams = data?.liveParams
        if (liveParams.isNullOrEmpty()) {
            return false
        }
        val liveInfo = LiveInfo()
        liveInfo.liveParamList = liveParams!!
        return liveInfo.isLiveTime
    }

    /**
     * Inclusive check that now falls between startTime and endTime; missing times become 0.
     */
    private fun isLiveTime(data: CategoryData?): Boolean {
        val start = data?.startTime ?: 0
        val end = data?.endTime ?: 0
        val time = TimeUtils.getNowTime()
        return start <= time && time <= end
    }

    /**
     * The click is reported before the availability check, so blocked items are tracked too;
     * blocked items then get a toast and stop here. Otherwise details open for columnId. A live
     * item inside its time window gets no extra keys. An item with a VOD id adds
     * content_child_uuid. An item without one adds its start time as cctv_special_lookback, but
     * only when isShield is "0".
     */
    override fun onCategoryClick(data: CategoryData?, position: Int) {
        if (data == null) {
            return
        }
        uploadContentClick(data, position)

        if (isNoUpVisible(data)) {
            ToastUtil.createToast(
                Libs.get().context.applicationContext,
                "内容暂未上线，请查看其他节目", Toast.LENGTH_SHORT
            ).show()
            return
        }

        val bundle = Bundle()
        bundle.putString("action_type", "OPEN_DETAILS")
        bundle.putString("content_type", "TX-TV")
        bundle.putString("content_uuid", data.columnId)
        // 1：直播时间内只有直播源
        if (isLive(data) && isLiveTime(data)) {
        } else {
            var noVod = isNoVod(data)
            if (noVod) {
                // 0：在非直播时间有vod数据，可以进行回看/回放
                if (data.isShield == "0") {
                    bundle.putString("cctv_special_lookback", data.startTime.toString())
                }
            } else {
                // 非直播时间可以回看回放，并以回看回放为优先
                bundle.putString("content_child_uuid", data.programTxId)
            }
        }
        JumpHelper.jump(bundle)
    }

    /**
     * Any request failure hides the program grid and shows the no-data tip; code and desc are not
     * used.
     */
    override fun onCategoryFailed(code: String?, desc: String?) {
        tipText("暂无数据", true)
    }

    /**
     * A null item or an empty programTxId counts as having no VOD.
     */
    private fun isNoVod(data: CategoryData?): Boolean {
        if (data == null || data.programTxId.isNullOrEmpty()) {
            return true
        }
        return false
    }

    /**
     * Creates the program presenter and its adapter on the first result only. Each result is then
     * bound with the page, the selected tab, the landing hint from getAssign and any pending focus
     * handle. An empty or missing list shows a tip and hides the grid.
     */
    private fun showCategoryResult(refresh: Boolean, result: CategoryProgram?) {
        if (mCategoryProgramPresenter == null) {
            mCategoryProgramPresenter = CategoryProgramPresenter(this)
            var adapter = mCategoryProgramPresenter?.create()
            if (adapter != null) {
                programListView?.adapter = adapter
            }
            mCategoryProgramPresenter?.setMenuStyle(mMenuStyle)
        }
        mCategoryProgramPresenter?.bindData(
            refresh, mPageData, result,
            programListView,
            tabTitlePosition,
            getAssign(),
            mActionHandle
        )

        if (result?.data.isNullOrEmpty()) {
            tipText("暂无节目单，请稍后再试", true)
        } else {
            tipText(null, false)
        }
    }

    /**
     * A non-null info shows the tip. If emptyData is true the program grid is also hidden; a
     * loading message keeps it. Null hides the tip and shows the grid.
     */
    private fun tipText(info: String?, emptyData: Boolean) {
        if (info != null) {
            mTipTextView?.visibility = View.VISIBLE
            if (emptyData) {
                programListView?.visibility = View.GONE
            }
            mTipTextView?.text = info
        } else {
            mTipTextView?.visibility = View.GONE
            programListView?.visibility = View.VISIBLE
            mTipTextView?.text = ""
        }
    }

    /**
     * Before each request the loading tip appears and the old programs are cleared; the grid stays
     * visible.
     */
    override fun onStartRequest() {
        tipText("正在获取节目列表...", false)
        mCategoryProgramPresenter?.clearData()
    }

    /**
     * Sets isUpload to 0 on every returned item before binding.
     */
    override fun onCategoryResult(refresh: Boolean, result: CategoryProgram?) {
        result?.data?.let {
            for (item in it) {
                item.isUpload = 0
            }
        }
        showCategoryResult(refresh, result)
    }

    override fun onCategoryFocusChange(data: CategoryData?, position: Int, hasFocus: Boolean) {
    }

    /**
     * Reports a click two ways: key/value pairs plus a contentClick event on the sensor target,
     * and a ContentClickTracker created by reflection. Position is sent 1-based. contentType is
     * TX-CP when programTxId is present, otherwise a fixed Chinese label. Missing tab data falls
     * back to the literal strings name and channelName.
     */
    private fun uploadContentClick(valueData: CategoryData?, position: Int) {
        sensor?.putValue("substanceid", valueData?.programTxId ?: "")
        sensor?.putValue("substancename", valueData?.programName ?: "")
        sensor?.putValue(
            "contentType",
            if (!TextUtils.isEmpty(
                    valueData?.programTxId
                )
            ) "TX-CP" else "央视待播节目单"
        )
        sensor?.putValue("ClickType", "内容")
        sensor?.putValue("actiontype", "OPEN_DETAILS")
        sensor?.putValue("recommendPosition", "${position + 1}")
        sensor?.putValue("topicID", mPageData?.blockId ?: "")
        sensor?.putValue("topicName", mPageData?.blockTitle ?: "")

        val jsonObject = JSONObject()
        jsonObject.put("tabTitle", mPageData?.groups?.getOrNull(tabTitlePosition)?.name ?: "name")
        jsonObject.put(
            "channelChar",
            mPageData?.groups?.getOrNull(tabTitlePosition)?.channelName ?: "channelName"
        )
        jsonObject.put("tcContentId", valueData?.columnId)
        jsonObject.put("tcCode", valueData?.tcCode)
        jsonObject.put("premiereTime", valueData?.startTime?.let {
            DateUtils.formatDateTime(it)
        } ?: "")

        sensor?.trackEvent("contentClick", jsonObject)

        // Any exception while creating or filling the tracker is logged and swallowed, so tracking
        // does not stop the click from opening details.
        view.context?.run {
            try {
                val target = ContentClickTracker::class.java.newInstance() as EventTracker
                val tracker: AbstractSensorPageClick = target as ContentClickTracker
                tracker.substanceId = if (!TextUtils.isEmpty(valueData?.programTxId)) {
                    valueData?.programTxId ?: valueData?.columnId ?: ""
                } else {
                    ""
                }
                tracker.substanceName = valueData?.programName ?: ""
                tracker.contentType =
                    if (!TextUtils.isEmpty(valueData?.programTxId)) "TX-CP" else "央视待播节目单"
                tracker.recommendPosition = (position + 1).toString()
                tracker.topicId = mPageData?.blockId ?: ""
                tracker.topicName = mPageData?.blockTitle ?: ""
                TvLogHelper.d(ContentClickTracker::class.java.simpleName, "track: $target")
                target.trackEvent(this, jsonObject)
            } catch (e: Exception) {
                TvLogHelper.e("TClass.java", "track: ", e)
            }
        }
    }

    /**
     * Stores the page and rebuilds the category and date grids from it. A null page leaves the
     * current grids as they are.
     */
    fun setPageData(data: Page?) {
        mPageData = data
        initBindData()
    }

    /**
     * Kept and passed to the program presenter only when that presenter is first created in
     * showCategoryResult.
     */
    fun setMenuStyle(style: PageConfig?) {
        mMenuStyle = style
    }

}
