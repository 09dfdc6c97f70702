/*
 * Shows a filter menu above a five-column grid of content cards and keeps both in step with a
 * FilterController. setController registers this view for content pages, position selections and
 * filter results. Each page of cards is appended to an ArrayObjectAdapter, and selecting one of
 * the first ten cards of a 40-card group asks the controller for a later page. The filter menu is
 * hidden or shown by scrolling this whole view with a Scroller; focus changes and key events
 * trigger it, and visibilityState records the last direction. If the grid had focus when a request
 * began, pendingFocusRestore marks it, and run() hands focus back after results arrive.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.Scroller
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.filter.FilterController
import com.renrofen.filter.callbacks.FilterControllerAware
import com.renrofen.filter.callbacks.FilterResultListener
import com.renrofen.filter.callbacks.IndexSelectListener
import com.renrofen.filter.callbacks.SubContentCallback
import com.renrofen.filter.presenter.ItemCardPresenter
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.KeepFocusUtil
import tv.newtv.plugin.mainpage.R

class FilterContent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), SubContentCallback,
    FilterControllerAware, FilterResultListener,
    IndexSelectListener, Runnable {

    /**
     * STATE_SHOWN is 0, the same value as View.VISIBLE, so passing it to setFilterVisible takes
     * the show branch; STATE_HIDDEN is only stored in visibilityState and never passed there.
     */
    companion object {
        const val STATE_SHOWN = 0
        const val STATE_HIDDEN = 1
    }

    private var gridView: LeanVerticalGridView? = null
    private var filterListLayout: FilterMenuListLayout? = null
    private var scroller: Scroller? = null
    /**
     * Set only by setFilterVisible, so it reflects the last scroll started rather than whether
     * that animation has finished.
     */
    private var visibilityState = STATE_SHOWN
    private var emptyView: View? = null

    private var adapter: ArrayObjectAdapter? = null

    private var controller: FilterController? = null

    /**
     * Last direct child that took focus, recorded in requestChildFocus; null after a new request
     * starts, which makes requestContentFocus try the filter menu first.
     */
    private var focusedChild: View? = null

    // 用来记住焦点
    private var pendingFocusRestore = false

    /**
     * Cleared after the first posted content result, so the empty-result hasMore call and the
     * delayed refocus happen only for that first result.
     */
    private var firstLoad: Boolean = true

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.filter_content_layout, this, true)
        // A strong decelerate factor makes the hide or show scroll start fast and ease out;
        // computeScroll reads this scroller each frame.
        scroller = Scroller(context, DecelerateInterpolator(5f))
        filterListLayout = findViewById(R.id.filter_list_layout)
        emptyView = findViewById(R.id.empty_view)
        gridView = findViewById(R.id.content_grid)
        // Five columns means positions 0 to 4 form the first row, the range that the key and focus
        // checks below treat as the top.
        gridView?.setNumColumns(5)
        gridView?.setFocusable(false)
        gridView?.setColumnWidth(resources.getDimensionPixelSize(R.dimen.width_240px))
        val verticalSpacing = resources.getDimensionPixelSize(R.dimen.width_48px)
        gridView?.setHorizontalSpacing(verticalSpacing)
        gridView?.setVerticalSpacing(verticalSpacing)
        // With no item animator, appended pages appear at once instead of animating.
        gridView?.setItemAnimator(null)
        gridView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (context != null) {
                    // Image loading is paused while the grid scrolls and resumed once it settles,
                    // so flinging through cards does not start loads for cards that only pass by.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ImageLoader.resumeRequests(context)
                    } else {
                        ImageLoader.pauseRequests(context)
                    }
                }
            }
        })
        gridView?.addOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                if (adapter != null) {
                    // 每 40 条为一组，选中项位于一组的前 10 条时检查对应页
                    val minorIndex = position % 40
                    // Only the first ten positions of each 40-card group go on, for example
                    // positions 40 to 49 but not 50.
                    if (minorIndex < 0 || minorIndex >= 10) {
                        return
                    }
                    // Group k (from 0) is loaded page k + 1, so the first ten cards of a group ask
                    // for the page after it: positions 0 to 9 ask for page 2, 40 to 49 for page 3.
                    val page = position / 40 + 2
                    // hasFilter requests the page only when it is later than the current one; the
                    // result is only logged here.
                    controller?.hasFilter(page)?.let {
                        if (it) {
                            TvLogHelper.debug("FilterContent", "request page=$page")
                        }
                    }
                }
            }
        })
        val presenter = ItemCardPresenter()
        val objectAdapter = ArrayObjectAdapter(presenter)
        adapter = objectAdapter
        gridView?.setAdapter(ItemBridgeAdapter(objectAdapter))
    }

    /**
     * Called when a new request begins: the grid is emptied and the empty view hidden, so old
     * cards never mix with the new results.
     */
    override fun onRequestStart() {
        rememberFocusAndHideIme()
        // Clearing the record makes the next requestContentFocus prefer the filter menu.
        focusedChild = null
        setFilterVisible(STATE_SHOWN, 10)
        adapter?.clear()
        emptyView?.visibility = View.GONE
    }

    /**
     * Only a grid that holds focus is remembered; before clearing the grid, KeepFocusUtil is asked
     * to keep the activity's focus while the grid's children go away.
     */
    private fun rememberFocusAndHideIme() {
        if (gridView?.hasFocus() == true) {
            pendingFocusRestore = true
            KeepFocusUtil.keepActivityFocus(context)
        }
    }

    /**
     * Position 0 shows the filter list with refreshed descriptions and jumps the grid to the top;
     * any other position removes the filter list from layout, and onLayout then gives it no
     * height.
     */
    override fun onPositionSelected(position: Int) {
        if (visibilityState == STATE_HIDDEN) {
            setFilterVisible(STATE_SHOWN, 10)
        }
        if (position == 0) {
            filterListLayout?.visibility = View.VISIBLE
            filterListLayout?.notifyFilterDescs()
            gridView?.scrollToPosition(0)
        } else {
            filterListLayout?.visibility = View.GONE
        }
    }

    override fun onSubContentLoaded(result: ModelResult<List<SubContent>>?) {
        if (result != null && adapter != null) {
            // The adapter is changed inside a post on the grid, so the work runs on the UI thread
            // after any pending grid layout.
            gridView?.post {
                // Page "1" starts a fresh list: the menu is shown and earlier cards are dropped
                // before the new ones are added.
                if (result.page.equals("1")) {
                    setFilterVisible(STATE_SHOWN, 10)
                    adapter!!.clear()
                }

                if (result.data == null || result.data!!.isEmpty()) {
                    // An empty later page leaves existing cards in place; the empty view appears
                    // only when nothing is shown at all.
                    if (result.page.equals("1") || adapter!!.size() == 0) {
                        emptyView?.visibility = View.VISIBLE
                        if (firstLoad) {
                            controller?.getSelectListener()?.hasMore()
                        }
                    }
                } else {
                    emptyView?.visibility = View.GONE
                    // Appends at the current end, so pages add up in arrival order.
                    adapter!!.addAll(adapter!!.size(), result.data!!)
                    if (firstLoad) {
                        // 重新拉取焦点
                        this@FilterContent.postDelayed(this@FilterContent, 500)
                    }
                }
                firstLoad = false
            }
            // 一些结果返回后，使焦点还原
            restoreFocus()
        } else {
            // A null result empties the grid; a remembered focus is dropped and the select
            // listener's hasMore is called instead of refocusing the empty grid.
            adapter?.clear()
            if (pendingFocusRestore) {
                pendingFocusRestore = false
                controller?.getSelectListener()?.hasMore()
            }
        }
    }


    /**
     * 是否拦截焦点移动
     */
    fun shouldInterceptFocus(code: Int): Boolean {
        // Returns true while the grid is focused below its first row (position 5 or more). It
        // returns false when the filter list is gone, and otherwise tells whether the filter list
        // has a neighbour in direction code.
        val grid = gridView ?: return false
        if (grid.hasFocus() && grid.selectedPosition > 4) {
            return true
        }

        if (filterListLayout?.visibility == View.GONE) {
            return false
        }

        if (filterListLayout?.hasFocusNeighbor(code) == true) {
            return true
        }
        return false
    }

    /**
     * Shows the menu again if it was hidden, passes the filters to the menu layout, then forwards
     * the same result to the controller's select listener.
     */
    override fun onFilterResult(result: ModelResult<List<FilterV3>>?, isFirstPage: Boolean) {
        if (visibilityState == STATE_HIDDEN) {
            setFilterVisible(STATE_SHOWN, 10)
        }
        val fillLayout: FilterMenuListLayout? = findViewById(R.id.filter_list_layout)
        fillLayout?.applyResult(result, isFirstPage)
        controller?.getSelectListener()?.onFilterData(result, isFirstPage)
    }

    override fun computeScroll() {
        // Each frame moves this view to the scroller's current Y and invalidates to ask for the
        // next frame until the animation ends.
        if (scroller != null && scroller!!.computeScrollOffset()) {
            scrollTo(0, scroller!!.currY)
            invalidate()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            // Key codes go through SystemConfig's key mapper, so remapped remote keys are matched
            // against the standard codes below.
            val keyCode = SystemConfig.getKeyMapper().getKeyCode(event)
            val grid = gridView
            if (grid != null) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        // Back 事件，不在首行时，回到顶部并显示筛选项
                        if (event.action == KeyEvent.ACTION_UP && grid.selectedPosition >= 0) {
                            val currentPosition = grid.selectedPosition
                            if (currentPosition !in 0..4) {
                                setFilterVisible(STATE_SHOWN, 10)
                                return true
                            }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // 在首行按上时，是否到筛选项
                        if (grid.hasFocus() && grid.selectedPosition < 5 && event.action == KeyEvent.ACTION_DOWN && filterListLayout?.visibility == View.VISIBLE
                            && filterListLayout?.requestEdgeFocus(FOCUS_UP) == true
                        ) {
                            return true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // 筛选项下方没有其他筛选行时，焦点移到内容列表
                        if (filterListLayout?.hasFocus() == true && filterListLayout?.hasOtherGrid(FOCUS_DOWN) == false && event.action == KeyEvent.ACTION_DOWN) {
                            gridView?.requestFocus()
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Filter view在上方
        val pTop = paddingTop
        // A gone menu takes no height, so the grid starts at the top padding.
        val filterViewHeight = if (filterListLayout?.visibility == VISIBLE) {
            filterListLayout?.measuredHeight ?: 0
        } else {
            0
        }
        val filterViewBottom = pTop + filterViewHeight
        filterListLayout?.layout(0, pTop, measuredWidth, filterViewBottom)

        // The grid is laid out below the menu at the container's full measured height, so its
        // bottom lies beyond this view until it is scrolled up.
        gridView?.layout(0, filterViewBottom, measuredWidth, filterViewBottom + measuredHeight)
        emptyView?.let {
            val left = (measuredWidth - it.measuredWidth) / 2
            // Centres the empty view in the space below the menu. Example: height 1080, menu
            // bottom 220, empty view 300 tall gives top (1080 - 220 - 300) / 2 + 220 = 500.
            val top = (measuredHeight - filterViewBottom - it.measuredHeight) / 2 + filterViewBottom
            val right = left + it.measuredWidth
            val bottom = top + it.measuredHeight
            it.layout(left, top, right, bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // After the normal pass the grid is measured again to exactly the container width and its
        // height plus the top padding, overriding what super gave it.
        gridView?.measure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredHeight + paddingTop, MeasureSpec.EXACTLY)
        )
    }

    fun requestContentFocus(): Boolean {
        if (adapter != null) {
            // With no record, or with the menu last focused, focus goes to the menu's edge item
            // first; the grid is the fallback.
            if (focusedChild == filterListLayout || focusedChild == null) {
                if (filterListLayout?.visibility == View.VISIBLE && filterListLayout?.requestEdgeFocus(
                        FOCUS_DOWN
                    ) == true
                ) {
                    return true
                }
            }
            return gridView?.requestFocus() ?: false
        }
        return false
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Recorded after super so later focus decisions know which side last held focus.
        focusedChild = child
        if (child == filterListLayout) {
            // 在筛选项上时，显示筛选项
            if (visibilityState == STATE_HIDDEN) {
                setFilterVisible(STATE_SHOWN, 10)
            }
        } else if (child == gridView) {
            val grid = gridView
            if (grid != null) {
                // Going below the first row hides the menu and going back into it shows the menu,
                // each over 1000 ms and only when the state would change.
                if (grid.selectedPosition >= 5) {
                    if (visibilityState == STATE_SHOWN) {
                        setFilterVisible(View.GONE, 1000)
                    }
                } else if (visibilityState == STATE_HIDDEN) {
                    setFilterVisible(STATE_SHOWN, 1000)
                }
            }
        }
    }

    /**
     * visibility is compared with View.VISIBLE and View.GONE; the controller is notified with the
     * raw value before any scrolling, and a value matching neither starts no scroll.
     */
    private fun setFilterVisible(visibility: Int, duration: Int) {
        TvLogHelper.debug("FilterContent", "onFilterVisibleChange(visible=$visibility)")
        controller?.notifyFilterChanged(visibility)
        // Showing the menu from beyond the first row jumps the grid to position 0, so the revealed
        // menu sits above the first cards.
        if (visibility == VISIBLE && !(gridView?.selectedPosition in IntRange(
                0,
                4
            ))
        ) {
            gridView?.scrollToPosition(0)
        }
        val scrollFrom: Int
        val scrollTo: Int
        // Hiding scrolls by the menu's laid-out height plus the top padding; for example, a 200 px
        // menu with 20 px padding scrolls from 0 to 220.
        val filterMinHeight = (filterListLayout?.height ?: 0) + paddingTop
        if (visibility == VISIBLE) {
            scrollFrom = scrollY
            // Showing scrolls back by the current offset, so from scrollY 220 the scroll goes by
            // -220 to 0.
            scrollTo = -scrollFrom
            scroller?.startScroll(0, scrollFrom, 0, scrollTo, duration)
            visibilityState = STATE_SHOWN
            invalidate()
        } else if (visibility == GONE) {
            scrollFrom = 0
            scrollTo = filterMinHeight
            scroller?.startScroll(0, scrollFrom, 0, scrollTo, duration)
            visibilityState = STATE_HIDDEN
            invalidate()
        }
    }

    /**
     * Consumes the remembered flag and schedules run() about 500 ms after the next grid frame;
     * always returns true.
     */
    private fun restoreFocus(): Boolean {
        if (pendingFocusRestore) {
            pendingFocusRestore = false
            gridView?.post {
                postDelayed(this, 500)
            }
        }
        return true
    }

    /**
     * Delayed focus target: if cards were laid out the grid takes focus, otherwise the select
     * listener's hasMore is called.
     */
    override fun run() {
        val grid = gridView
        if (grid != null) {
            if (grid.childCount > 0) {
                grid.requestFocus()
            } else {
                controller?.getSelectListener()?.hasMore()
            }
        }
    }

    /**
     * Passes the controller on to the menu layout and registers this view for content pages,
     * selections and filter results; until it is called, every controller call above does nothing.
     */
    override fun setController(controller: FilterController?) {
        this.controller = controller
        val fillLayout: FilterMenuListLayout? = findViewById(R.id.filter_list_layout)
        fillLayout?.setController(controller)
        controller?.setSubContentListener(this)
        controller?.addSelectionListener(this)
        controller?.setResultListener(this)
    }
}
