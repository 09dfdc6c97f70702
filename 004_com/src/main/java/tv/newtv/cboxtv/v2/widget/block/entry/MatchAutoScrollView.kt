/*
 * Shows a list of matches as four vertical columns that step forward together on a timer while the
 * whole view is on screen. setRaceList pads and repeats the input, deals it round-robin into the
 * four columns and hands each column to its own MatchItemSelector adapter, then starts a
 * main-thread coroutine loop. That loop, onScrollChanged and resetJob share the isFirstShow,
 * isRefreshData and isResetJob flags to decide when to wait, when to report the visible items
 * through the callback and when to advance. Detaching cancels the loop, clears the columns and
 * drops the callback, so nothing scrolls or reports again until setCallBack and setRaceList are
 * called.
 */
package tv.newtv.cboxtv.v2.widget.block.entry

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.leanback.widget.VerticalGridViewWrapper
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import com.renrofen.utils.ScreenUtils2
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchDelegate
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchItemSelector
import tv.newtv.plugin.mainpage.R

class MatchAutoScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(
        context,
        attrs
    ), MatchDelegate , ViewTreeObserver.OnScrollChangedListener{
    companion object {
        const val TAG = "MatchAutoScrollView"
    }

    /**
     * One adapter holder per column. Column n shows every fourth entry of matchListNew, starting
     * at offset n-1.
     */
    private val mMatchPresenter1 = MatchItemSelector(this, false)
    private val mMatchPresenter2 = MatchItemSelector(this, false)
    private val mMatchPresenter3 = MatchItemSelector(this, false)
    private val mMatchPresenter4 = MatchItemSelector(this, false)
    /**
     * matchListOriginal holds the input padded to a multiple of four. matchListNew holds that
     * padded list repeated twenty times, so the columns have many rows to scroll through before
     * they reach the end.
     */
    private val matchListOriginal: MutableList<MatchBean.Match> = ArrayList()
    private val matchListNew: MutableList<MatchBean.Match> = ArrayList()
    private var matchlist1: MutableList<MatchBean.Match> = ArrayList()
    private var matchlist2: MutableList<MatchBean.Match> = ArrayList()
    private var matchlist3: MutableList<MatchBean.Match> = ArrayList()
    private var matchlist4: MutableList<MatchBean.Match> = ArrayList()
    private var mMenuStyle: PageConfig? = null
    private var mPage: Page? = null
    /**
     * Pause in milliseconds between steps once the loop is in its steady state. It comes from
     * setRaceList.
     */
    private var delayTime: Long = 0L
    /**
     * Wait in milliseconds used before the first step, before the first step after the view
     * returns fully on screen, and between polls while the view is not fully shown.
     */
    private val defaultFirstTime = 1500L
    /**
     * isFirstShow stays true until the loop makes its first step, and onScrollChanged does nothing
     * while it is set. isRefreshData marks that the view was not fully shown, or that new data
     * arrived, since the last report. isResetJob keeps a run of scroll events from restarting the
     * loop more than once.
     */
    private var isFirstShow = true
    private var isRefreshData = true
    private var isResetJob = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_auto_match, this, true)
        // The four columns are not focusable, so they only move when this class sets their
        // selection.
        findViewById<VerticalGridViewWrapper>(R.id.match_list_1).setIsUserTime(true, 500)
        findViewById<VerticalGridViewWrapper>(R.id.match_list_2).setIsUserTime(true, 500)
        findViewById<VerticalGridViewWrapper>(R.id.match_list_3).setIsUserTime(true, 500)
        findViewById<VerticalGridViewWrapper>(R.id.match_list_4).setIsUserTime(true, 500)
        findViewById<VerticalGridViewWrapper>(R.id.match_list_1).setAdapter(mMatchPresenter1.getAdapter())
        findViewById<VerticalGridViewWrapper>(R.id.match_list_2).setAdapter(mMatchPresenter2.getAdapter())
        findViewById<VerticalGridViewWrapper>(R.id.match_list_3).setAdapter(mMatchPresenter3.getAdapter())
        findViewById<VerticalGridViewWrapper>(R.id.match_list_4).setAdapter(mMatchPresenter4.getAdapter())
        findViewById<VerticalGridViewWrapper>(R.id.match_list_1).isFocusable = false
        findViewById<VerticalGridViewWrapper>(R.id.match_list_2).isFocusable = false
        findViewById<VerticalGridViewWrapper>(R.id.match_list_3).isFocusable = false
        findViewById<VerticalGridViewWrapper>(R.id.match_list_4).isFocusable = false
    }

    private var job: Job? = null

    /**
     * Moves all four columns down one row together, but only while the view is fully on screen. It
     * then reports the new column 2 item through setSelectPositionData and all four visible items
     * through uoloadSensor.
     */
    private fun changeListSelectPosition() {
        if (!jundgeMatchListIsFullDisplayed()) {
            return
        }
        if (mMatchPresenter1.getSize() > 0) {
            val matchList1 = findViewById<VerticalGridViewWrapper>(R.id.match_list_1)
            // Column 1 decides for all four columns, because every column has the same length. For
            // example, 8 padded items repeated 20 times give 40 rows per column, so the columns
            // can advance 39 times before they stop.
            if (matchList1.getSelectedPosition() < mMatchPresenter1.getSize() - 1) {
                matchList1.setSelectedPositionSmooth(matchList1.getSelectedPosition() + 1)
                val matchList2 = findViewById<VerticalGridViewWrapper>(R.id.match_list_2)
                matchList2.setSelectedPositionSmooth(matchList2.getSelectedPosition() + 1)
                val matchList3 = findViewById<VerticalGridViewWrapper>(R.id.match_list_3)
                matchList3.setSelectedPositionSmooth(matchList3.getSelectedPosition() + 1)
                val matchList4 = findViewById<VerticalGridViewWrapper>(R.id.match_list_4)
                matchList4.setSelectedPositionSmooth(matchList4.getSelectedPosition() + 1)
                matchAutoScrollViewCallBack?.setSelectPositionData(
                    mMatchPresenter2.getItemData(
                        findViewById<VerticalGridViewWrapper>(R.id.match_list_2).getSelectedPosition()
                    ) as MatchBean.Match
                )
                uoloadSensor()
            }
        }
    }

    private var matchAutoScrollViewCallBack: MatchAutoScrollViewCallBack? = null

    interface MatchAutoScrollViewCallBack {
        fun uploadSensorContentViewData(itemData: MatchBean.Match)
        fun setSelectPositionData(itemData: MatchBean.Match)
        fun setAutoScrollViewVisiable()
    }

    fun setCallBack(matchAutoScrollViewCallBack: MatchAutoScrollViewCallBack) {
        this.matchAutoScrollViewCallBack = matchAutoScrollViewCallBack
    }

    /**
     * Reports the item at each column's selected position, in column order, once per column. It
     * does this only when the whole view is on screen.
     */
    private fun uoloadSensor(){
        if (jundgeMatchListIsFullDisplayed()) {
            matchAutoScrollViewCallBack?.uploadSensorContentViewData(
                mMatchPresenter1.getItemData(
                    findViewById<VerticalGridViewWrapper>(R.id.match_list_1).getSelectedPosition()
                ) as MatchBean.Match
            )
            matchAutoScrollViewCallBack?.uploadSensorContentViewData(
                mMatchPresenter2.getItemData(
                    findViewById<VerticalGridViewWrapper>(R.id.match_list_2).getSelectedPosition()
                ) as MatchBean.Match
            )
            matchAutoScrollViewCallBack?.uploadSensorContentViewData(
                mMatchPresenter3.getItemData(
                    findViewById<VerticalGridViewWrapper>(R.id.match_list_3).getSelectedPosition()
                ) as MatchBean.Match
            )
            matchAutoScrollViewCallBack?.uploadSensorContentViewData(
                mMatchPresenter4.getItemData(
                    findViewById<VerticalGridViewWrapper>(R.id.match_list_4).getSelectedPosition()
                ) as MatchBean.Match
            )
        }
    }

    /**
     * The MatchDelegate overrides give a fixed index of 0 and ignore focus. Page data and menu
     * style come from the fields set through setMPage and setMMenuStyle.
     */
    override fun getDataIndex(data: Any?): Int {
        return 0
    }

    override fun onItemGetFocus(data: MatchBean.Match) {
    }

    override fun getPageData(): Page? {
        return mPage
    }

    override fun getMenuStyle(): PageConfig? {
        return mMenuStyle
    }

    fun getMPage(): Page? {
        return mPage
    }

    fun getMMenuStyle(): PageConfig? {
        return mMenuStyle
    }

    fun isFirstShow(): Boolean {
        return isFirstShow
    }

    fun setFirstShow(isFirstShow: Boolean) {
        this.isFirstShow = isFirstShow
    }

    fun setMPage(mPage: Page?) {
        this.mPage = mPage
    }

    fun setMMenuStyle(mMenuStyle: PageConfig?) {
        this.mMenuStyle = mMenuStyle
    }

    private var isShowFull = false

    /**
     * Returns true only when the view's on-screen rectangle lies entirely inside the screen, with
     * the left and top at or above 0 and the right and bottom within the screen width and height.
     */
    fun jundgeMatchListIsFullDisplayed(): Boolean {
        var location = intArrayOf(0, 0) //获取在屏幕上的绝对坐标
        getLocationOnScreen(location)
        var x = location[0]
        var y = location[1]
        val right = x + getWidth()
        val bottom = y + getHeight()
        return x >= 0 && y >= 0 && right <= ScreenUtils2.getScreenWidth() && bottom <= ScreenUtils2.getScreenHeight()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() cancels the loop and empties the adapters. Resetting the flags here as well
        // leaves the next setRaceList starting from the first-show path.
        clear()
        isFirstShow = true
        isRefreshData = true
        isResetJob = false
        viewTreeObserver.removeOnScrollChangedListener(this)
    }

    /**
     * Drops the callback as well as the data, so reports stay off until setCallBack is called
     * again.
     */
    fun clear() {
        job?.cancel()
        job = null
        isFirstShow = true
        isRefreshData = true
        isResetJob = false
        matchAutoScrollViewCallBack = null
        mMatchPresenter1.clearItems()
        mMatchPresenter2.clearItems()
        mMatchPresenter3.clearItems()
        mMatchPresenter4.clearItems()
    }

    /**
     * Once the first step has happened, the first scroll event that leaves the view only partly
     * visible restarts the loop. isResetJob blocks further restarts until setRaceList, clear or a
     * detach resets it.
     */
    override fun onScrollChanged() {
        if (isFirstShow) {
            return
        }
        isShowFull = jundgeMatchListIsFullDisplayed()
        if (!isShowFull) {
            if (!isFirstShow && isRefreshData) {
                if (isResetJob) {
                    return
                }
                isResetJob = true
                resetJob()
            }
        }
    }

    /**
     * Restarts the loop only if column 1 has data and the first step has already happened.
     * Otherwise it leaves the loop cancelled.
     */
    fun resetJob(){
        cancleJob()
        if (mMatchPresenter1.getSize() > 0 && !isFirstShow) {
            startScrollCard()
        }
    }

    fun cancleJob(){
        job?.cancel()
        job = null
    }

    /**
     * Replaces the data and restarts the loop. Setting isRefreshData makes the loop report the new
     * items before its next step.
     */
    fun setRaceList(delayTime: Long, list: List<MatchBean.Match>) {
        this.delayTime = delayTime
        this.isRefreshData = true
        this.isResetJob = false
        matchListOriginal.clear()
        matchListOriginal.addAll(list)
        // 补齐为4的整数倍，使四列的条数一致
        when (matchListOriginal.size % 4) {
            0 -> {}
            // Each short case reuses the last four input items; with fewer than four items, the
            // first item stands in for the missing ones. Example: five items a..e become
            // a, b, c, d, b, c, d, e. The copies go before the trailing item so the final item
            // stays last.
            1 -> {
                matchListOriginal.add(matchListOriginal.size - 1, list[(list.size - 4).coerceAtLeast(0)])
                matchListOriginal.add(matchListOriginal.size - 1, list[(list.size - 3).coerceAtLeast(0)])
                matchListOriginal.add(matchListOriginal.size - 1, list[(list.size - 2).coerceAtLeast(0)])
            }
            2 -> {
                matchListOriginal.add(matchListOriginal.size - 2, list[(list.size - 4).coerceAtLeast(0)])
                matchListOriginal.add(matchListOriginal.size - 2, list[(list.size - 3).coerceAtLeast(0)])
            }
            3 -> {
                matchListOriginal.add(matchListOriginal.size - 3, list[(list.size - 4).coerceAtLeast(0)])
            }
        }
        matchlist1.clear()
        matchlist2.clear()
        matchlist3.clear()
        matchlist4.clear()
        matchListNew.clear()
        // The padded list is repeated 20 times. For example, 8 padded items become 160 entries, or
        // 40 per column.
        for (i in 0..19) {
            matchListNew.addAll(matchListOriginal)
        }
        // Deals the entries round-robin: entries 0, 4 and 8 go to column 1, entries 1, 5 and 9 go
        // to column 2, and so on. Each row across the four columns is therefore four consecutive
        // padded items.
        matchlist1 = matchListNew.filterIndexed { k, _ -> k == 0 || k % 4 == 0 } as MutableList<MatchBean.Match>
        matchlist2 = matchListNew.filterIndexed { k, _ -> k % 4 == 1 } as MutableList<MatchBean.Match>
        matchlist3 = matchListNew.filterIndexed { k, _ -> k % 4 == 2 } as MutableList<MatchBean.Match>
        matchlist4 = matchListNew.filterIndexed { k, _ -> k % 4 == 3 } as MutableList<MatchBean.Match>
        job?.cancel()
        // If column 1 already has items and the view is fully on screen, each column gets the new
        // data through addData along with its current selected position, so the visible rows are
        // not reset. Otherwise each column's data is replaced and its selection goes back to row
        // 0.
        if (mMatchPresenter1.getSize() > 0 && jundgeMatchListIsFullDisplayed()) {
            mMatchPresenter1.addData(findViewById<VerticalGridViewWrapper>(R.id.match_list_1).getSelectedPosition(), matchlist1)
            mMatchPresenter2.addData(findViewById<VerticalGridViewWrapper>(R.id.match_list_2).getSelectedPosition(), matchlist2)
            mMatchPresenter3.addData(findViewById<VerticalGridViewWrapper>(R.id.match_list_3).getSelectedPosition(), matchlist3)
            mMatchPresenter4.addData(findViewById<VerticalGridViewWrapper>(R.id.match_list_4).getSelectedPosition(), matchlist4)
        } else {
            mMatchPresenter1.updateData(matchlist1)
            findViewById<VerticalGridViewWrapper>(R.id.match_list_1).setSelectedPositionSmooth(0)
            mMatchPresenter2.updateData(matchlist2)
            findViewById<VerticalGridViewWrapper>(R.id.match_list_2).setSelectedPositionSmooth(0)
            mMatchPresenter3.updateData(matchlist3)
            findViewById<VerticalGridViewWrapper>(R.id.match_list_3).setSelectedPositionSmooth(0)
            mMatchPresenter4.updateData(matchlist4)
            findViewById<VerticalGridViewWrapper>(R.id.match_list_4).setSelectedPositionSmooth(0)
        }
        matchAutoScrollViewCallBack?.setAutoScrollViewVisiable()
        startScrollCard()
    }


    fun setRefreshData(isRefreshData: Boolean) {
        this.isRefreshData = isRefreshData
    }

    fun isRefreshData(): Boolean {
        return isRefreshData
    }

    /**
     * Cancels any running loop and starts a new one on a new MainScope. Each pass either waits or
     * steps, so a single step can lag behind the delay that precedes it.
     */
    fun startScrollCard() {
        isRefreshData = true
        job?.cancel()
        job = null
        job = MainScope().launch {
            while (true) {
                // While the view is not fully shown, the loop marks the data for a fresh report
                // and polls every defaultFirstTime.
                if (!jundgeMatchListIsFullDisplayed()){
                    setRefreshData(true)
                    delay(defaultFirstTime)
                } else {
                    // This is the first full showing. The loop reports the visible items, waits
                    // defaultFirstTime, makes the first step and then clears both flags, which
                    // lets onScrollChanged react from then on.
                    if (jundgeMatchListIsFullDisplayed() && isFirstShow()) {
                        uoloadSensor()
                        delay(defaultFirstTime)
                        changeListSelectPosition()
                        setFirstShow(false)
                        setRefreshData(false)
                    } else {
                        // The view has come back fully on screen, or new data was set. The loop
                        // reports the items first, then steps after defaultFirstTime instead of
                        // delayTime.
                        if (jundgeMatchListIsFullDisplayed() && !isFirstShow() && isRefreshData()){
                            uoloadSensor()
                            setRefreshData(false)
                            delay(defaultFirstTime)
                            changeListSelectPosition()
                        }
                        else{
                            // In the steady state the loop steps once every delayTime.
                            // changeListSelectPosition skips the step if the view has meanwhile
                            // scrolled out of full view.
                            delay(delayTime)
                            changeListSelectPosition()
                        }
                    }

                }
            }
        }
    }

}
