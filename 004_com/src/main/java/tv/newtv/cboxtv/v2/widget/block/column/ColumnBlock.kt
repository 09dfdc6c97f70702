/*
 * Builds a horizontal row with one child widget per program of a Page. The widget is chosen by the
 * program's cellStyle: a player, a single poster, two stacked posters or a play list. Children are
 * separated by a fixed gap, and stored page context (UUID, builder, menu style, lifecycle) is
 * passed to each child as it is created. Later setter calls reach only direct MainPageView
 * children. When the page has a list cell with a positive progListStyle, the player cell becomes a
 * PlayerViewBlock that plays a program picked from that list, and playback completion moves it on
 * to the next pick. Most setData overloads and lookups are delegated to MainPageEvents.
 */
package tv.newtv.cboxtv.v2.widget.block.column

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.ViewExtensions.intToPx
import com.renrofen.libs.util.LoadingGenerator
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.ContentViewCallback
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder

import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.cms.mainPage.FocusMemory
import tv.newtv.cboxtv.cms.mainPage.FocusRestorable
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.restoreFocusPosition
import tv.newtv.cboxtv.cms.mainPage.saveFocusPosition
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapLinearLayout
import tv.newtv.cboxtv.v2.widget.block.IStandardSensorDelegate
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.plugin.mainpage.R

class ColumnBlock @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : SwapLinearLayout(context, attributeSet, defStyle), MainPageView, PlayerViewBlock.OnPlayCompleteListener,
        ViewTreeObserver.OnGlobalFocusChangeListener, IColumnBlockExtendsGetter, FocusRestorable {

    /**
     * Context values kept so that children created later in createWidget can be bound with them.
     */
    private var mBlockBuilder: IBlockBuilder<*>? = null
    private var mPageUUID: String? = null
    private var mBlockId: String? = null
    private var mLayoutCode: String? = null
    private var mAppLifeCycle: LifecycleStoreHolder? = null
    private var mMenuStyle: PageConfig? = null

    /**
     * Horizontal gap between cells, 48 converted by intToPx; the list cell also uses it to size
     * and offset itself.
     */
    private var mGap = intToPx(48)

    init {
        orientation = HORIZONTAL
        clipChildren = false
        clipToPadding = false
    }

    private var mPage: Page? = null
    /**
     * True when the page has a list cell with a positive progListStyle; it decides whether the
     * player cell is a live PlayerViewBlock or a static layout.
     */
    private var mContainsPlayList = false
    /**
     * Content ids whose playback completed or failed; findSuitableProgram skips them when looking
     * for a live program. Cleared on detach.
     */
    private val mJumpIds = mutableListOf<String>()

    /**
     * Sub-programs of the list cell, the source that play programs are picked from.
     */
    private var mPlayListProgram: List<Program>? = null
    private var mPlayerProgram: Program? = null

    private var mPlayerExtends: ColumnBlockExtends? = null

    /**
     * Returns the first program whose LiveInfo reports live time and whose contentId is not in
     * mJumpIds. If none matches, it falls back to the program with defaultFocus == 1, then to the
     * first program; that fallback does not check mJumpIds. A null or empty list gives null.
     */
    private fun findSuitableProgram(list: List<Program>?): Program? {
        list?.forEach {
            val liveInfo = LiveInfo(it.title, it.video)
            if (liveInfo.isLiveTime() && !mJumpIds.contains(it.contentId)
            ) {
                return it
            }
        }
        return list?.find { it.defaultFocus == 1 } ?: list?.firstOrNull()
    }

    /**
     * Creates fresh params and also assigns them to target. With h set, the gap is added as a left
     * margin only when views are already present, so the first cell sits flush. childCount is read
     * before the caller's addView.
     */
    private fun applyLayoutParams(target: View?, h: Boolean, width: Int = LayoutParams.WRAP_CONTENT, height: Int = LayoutParams.WRAP_CONTENT): LayoutParams {
        val params = LayoutParams(width, height)
        if (h) {
            if (childCount > 0) {
                params.leftMargin = mGap
                params.marginStart = mGap
            } else {
                params.leftMargin = 0
                params.marginStart = 0
            }
        }

        target?.layoutParams = params
        return params
    }

    /**
     * A MainPageView receives the whole list through setPageData; a PageDisplay receives only the
     * first element through setData. Views of any other type are left unbound.
     */
    private fun bindCustomBlock(target: View, page: Page?, list: List<Program?>?) {
        if (target is MainPageView) {
            target.setPageUUID(mPageUUID, mBlockId, mLayoutCode)
            target.setBlockBuilder(mBlockBuilder)
            target.setMenuStyle(mMenuStyle)
            target.setAppLifeCycle(mAppLifeCycle)
            target.setPageData(page, list)
        } else if (target is PageDisplay) {
            target.setPlayerUUID(mPageUUID)
            target.setBlockBuilder(mBlockBuilder)
            target.setMenuStyle(mMenuStyle)
            target.setAppLifeCycle(mAppLifeCycle)
            target.setPage(page, null)
            target.setData(list?.getOrNull(0))
        }
    }

    /**
     * Each branch records its style in extends.tabTitle and tags the view with it, so
     * findViewWithTag can find the player or list cell later.
     */
    private fun createWidget(page: Page?, program: Program, extends: ColumnBlockExtends) {
        when (program.cellStyle) {
            CELL_STYLE_PLAYER -> {
                extends.tabTitle = CELL_STYLE_PLAYER
                mPlayerProgram = program
                mPlayerExtends = extends
                // Without a play list the player cell is a plain inflated layout; otherwise it is
                // a PlayerViewBlock sized 816x480 plus its padding.
                if (!mContainsPlayList) {
                    val target = LayoutInflater.from(context).inflate(R.layout.item_layout_816x480, this, false)
                    target.tag = CELL_STYLE_PLAYER
                    addView(target, applyLayoutParams(target, true))
                } else {
                    val target = PlayerViewBlock(context)
                    target.setOnPlayCompleteListener(this)
                    target.setColumnBlockExtendsGetter(this)
                    target.tag = CELL_STYLE_PLAYER
                    target.setMenuStyle(mMenuStyle)
                    target.setPlayerExtends(extends)
                    addView(target,
                            applyLayoutParams(target, true,
                                    width = intToPx(816) + target.paddingStart,
                                    height = intToPx(480) + target.paddingTop + target.paddingBottom))
                    target.setPoster(mPlayerProgram?.img)
                }
                // The player and list branches both call this, so what it finds depends on which
                // of the two cells has already been added.
                resetPlayListData(false)
            }
            CELL_STYLE_SINGLE -> {
                extends.tabTitle = CELL_STYLE_SINGLE
                val target = LayoutInflater.from(context).inflate(R.layout.item_layout_384x480, this, false)
                target.tag = CELL_STYLE_SINGLE
                addView(target, applyLayoutParams(target, true))
                bindCustomBlock(target, page, listOf(program))
                if (target is StandardPosterView) {
                    writeToSensor(target, CELL_STYLE_SINGLE,
                            program.resultIdStorey, extends.recommendPosition, extends.blockLocation) {
                        it?.appendPubSensorParam("subRecommendPosition", "1")
                    }
                }
            }
            CELL_STYLE_DOUBLE -> {
                extends.tabTitle = CELL_STYLE_DOUBLE
                val target = GapLinearLayout(context)
                target.orientation = LinearLayout.VERTICAL
                target.setGapSize(mGap)
                target.setBlockCount(2)
                target.tag = CELL_STYLE_DOUBLE
                target.setItemLayout(R.layout.item_layout_384x216)
                // apply changes the params already assigned to target, so addView(target) uses the
                // fixed 384x480 size.
                applyLayoutParams(target, true).apply {
                    width = intToPx(384)
                    height = intToPx(480)
                }
                addView(target)

                target.setData(program.subPrograms) { view, pro ->
                    bindCustomBlock(view, page, arrayListOf(pro))
                    if (view is StandardPosterView) {
                        writeToSensor(view, CELL_STYLE_DOUBLE,
                                program.resultIdStorey, extends.recommendPosition, extends.blockLocation)
                    }
                }

            }
            CELL_STYLE_LIST -> {
                val target = ColumnListBlock(context)
                extends.tabTitle = CELL_STYLE_LIST
                // A missing or non-numeric progListStyle becomes style 0.
                target.setStyle(program.progListStyle?.toIntOrNull() ?: 0)
                target.columnExtends = extends
                target.tag = CELL_STYLE_LIST
                // The view is 2*mGap larger in each dimension and pulled back by mGap with
                // negative margins, so its 384x480 content lines up with the neighbouring cells.
                // It gets the extra left pull only when it is the first cell; otherwise its left
                // edge starts right after the previous cell.
                val params = applyLayoutParams(target, false,
                        width = intToPx(384) + mGap * 2, height = intToPx(480) + mGap * 2)
                params.topMargin = -mGap
                params.bottomMargin = -mGap
                params.rightMargin = -mGap
                params.marginEnd = -mGap

                if (childCount == 0) {
                    params.leftMargin = -mGap
                    params.marginStart = -mGap
                } else {
                    params.leftMargin = 0
                    params.marginStart = 0
                }
                addView(target, params)

                mPlayListProgram = program.subPrograms
                resetPlayListData(false)
            }
            else -> TvLogHelper.error(TAG, "Unknown cell style: ${program.cellStyle}")
        }
    }

    /**
     * Visits direct children only; nested views are not reached.
     */
    private inline fun <reified T> dispatchInvoke(block: (T) -> Unit) {
        for (index in 0 until childCount) {
            val childAt = getChildAt(index)
            if (childAt is T) block(childAt)
        }
    }

    override fun requestDefaultFocus(): Boolean {
        return requestFocus()
    }

    override fun getFirstFocusView(): View {
        return this
    }

    /**
     * The row counts as ready once MainPageEvents no longer reports it as loading.
     */
    override fun isPageReady(): Boolean {
        return !MainPageEvents.isDataLoading(this)
    }

    override fun getTopMarginSpace(): Int {
        return MainPageEvents.getDefaultIndex(this)
    }

    override fun isAllowShakeRight(): Boolean {
        return MainPageEvents.isShakeEnabled(this)
    }

    override fun setMenuStyle(style: PageConfig?) {
        this.mMenuStyle = style
        dispatchInvoke<MainPageView> {
            it.setMenuStyle(style)
        }
    }

    override fun setAppLifeCycle(appLifeCycle: LifecycleStoreHolder?) {
        MainPageEvents.bindAppLifeCycle(this, appLifeCycle)
        this.mAppLifeCycle = appLifeCycle
        dispatchInvoke<MainPageView> {
            it.setAppLifeCycle(appLifeCycle)
        }
    }

    override fun setItemClickListener(interceptor: MainPageView.ItemClickListener?) {
        MainPageEvents.bindItemClickListener(this, interceptor)
    }

    override fun setBlockBuilder(builder: IBlockBuilder<*>?) {
        this.mBlockBuilder = builder
        dispatchInvoke<MainPageView> {
            it.setBlockBuilder(builder)
        }
    }

    override fun setData(data: SensorAutoData?) {
        MainPageEvents.reportSensorData(this, data)
    }

    /**
     * Removes all views first, so each call rebuilds the row. A null page leaves it empty, but
     * mContainsPlayList and the stored programs keep their earlier values.
     */
    override fun setData(page: Page?) {
        removeAllViews()
        this.mPage = page
        if (page != null) {
            // Computed before any widget is built, because the player branch reads it and the
            // player may come before the list.
            mContainsPlayList = page.programs?.find { it.cellStyle == CELL_STYLE_LIST && (it.progListStyle?.toIntOrNull() ?: 0) > 0 } != null
            page.programs?.forEachIndexed { index, program ->
                val extends = ColumnBlockExtends(
                        blockLocation = translateIndexToLocation(index),
                        recommendPosition = orDefault(program.cellCode, "${index + 1}"))
                createWidget(page, program, extends)
            }
        }
    }

    override fun setData(page: Page?, autoBlock: AutoBlock?) {
        MainPageEvents.reportAutoBlock(this, page, autoBlock)
    }

    override fun setData(page: Page?, autoSuggest: AutoSuggest?) {
        MainPageEvents.reportAutoSuggest(this, page, autoSuggest)
    }

    override fun setData(page: Page?, autoSuggest: AutoThemeSuggest?) {
        MainPageEvents.reportAutoThemeSuggest(this, page, autoSuggest)
    }

    override fun setData(page: Page?, autoSuggest: ReservationDataBean?) {
        MainPageEvents.reportReservation(this, page, autoSuggest)
    }

    override fun setData(page: Page?, sensorAutoData: SensorAutoData?) {
        MainPageEvents.reportSensorAuto(this, page, sensorAutoData)
    }

    override fun setPageData(page: Page?, programs: List<Program?>?) {
        MainPageEvents.reportPagePrograms(this, page, programs)
    }

    override fun setPageUUID(pageUUID: String?, blockId: String?, layoutCode: String?) {
        mPageUUID = pageUUID
        mBlockId = blockId
        mLayoutCode = layoutCode
        dispatchInvoke<MainPageView> {
            it.setPageUUID(pageUUID, blockId, layoutCode)
        }
    }

    override fun setData(page: Page?, programs: MutableList<TencentSubContent>?) {
        MainPageEvents.reportPageBlocks(this, page, programs)
    }

    override fun setExtends(extraParams: HashMap<*, *>?) {
        MainPageEvents.applyExtends(this, extraParams)
    }

    /**
     * Clears the loading overlay on the player cell, adds the finished program to the skip list
     * and picks the next one with no start delay.
     */
    override fun onLiveComplete() {
        LoadingGenerator.finishLoading(findViewWithTag<ViewGroup>(CELL_STYLE_PLAYER))
        TvLogHelper.debug(TAG, "onLiveComplete")
        mPlayProgram?.contentId?.let {
            mJumpIds.add(it)
        }
        resetPlayListData(true)
    }

    /**
     * Guards the contentView() call so that it is sent to ContentViewCallback children once each
     * time focus enters the row.
     */
    private var mHasInvokeContentView = false

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        if (mHasInvokeContentView) {
            return
        }

        dispatchInvoke<ContentViewCallback> {
            it.contentView()
        }

        mHasInvokeContentView = true

        // The focus listener resets the guard when focus leaves the row, so the next entry sends
        // contentView() again.
        viewTreeObserver.addOnGlobalFocusChangeListener(this)
    }

    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        // Fires for every focus change in the window; it only acts once this row no longer holds
        // focus.
        if (!hasFocus()) {
            viewTreeObserver.removeOnGlobalFocusChangeListener(this)
            mHasInvokeContentView = false
        }
    }

    /**
     * Program currently picked from the play list; its contentId is added to mJumpIds on
     * completion or error.
     */
    private var mPlayProgram: Program? = null
    /**
     * isPlayError is true only when called from onLiveComplete. Then the list view is only
     * refreshed instead of rebound, and playback starts with delay 0 instead of 3000.
     */
    private fun resetPlayListData(isPlayError: Boolean) {
        val playListView: ColumnListBlock? = findViewWithTag<ColumnListBlock>(CELL_STYLE_LIST)
        playListView?.let {
            mPlayProgram = findSuitableProgram(mPlayListProgram)
            mPlayProgram?.setRecommendedType("2")

            if (!isPlayError) {
                bindCustomBlock(it, mPage, mPlayListProgram)
            } else {
                it.notifyChanged()
            }

            // indexOf gives -1 if the pick is not in the list; 0 is used only when nothing was
            // picked.
            val pos = mPlayProgram?.let { mPlayListProgram?.indexOf(it) } ?: 0
            it.setSelectedPostion(pos)
        }

        // Returns when neither a list pick nor a player program exists.
        mPlayProgram ?: mPlayerProgram ?: return
        val startPlay = mPlayProgram
        val startDelay = if (!isPlayError) 3000 else 0
        // With a play list the list pick is played; otherwise the player cell's own program is
        // used.
        if (mContainsPlayList) {
            updateNowPlayProgram(startPlay, startDelay)
        } else {
            updateNowPlayProgram(mPlayerProgram, startDelay)
        }
    }

    /**
     * Null or empty source returns target.
     */
    private fun orDefault(source: String?, target: String): String {
        if (source.isNullOrEmpty()) {
            return target
        }
        return source
    }

    /**
     * What happens depends on the player cell's type. A PageDisplay is bound with the program, a
     * StandardPosterView gets sensor parameters, and a PlayerViewBlock gets the program's list
     * index (-1 if absent) and starts playing it after startDelay milliseconds.
     */
    private fun updateNowPlayProgram(startPlay: Program?, startDelay: Int = 3000) {
        val player = findViewWithTag<View>(CELL_STYLE_PLAYER)
        if (player is PageDisplay) {
            bindCustomBlock(player, mPage, listOf(startPlay))
        }

        if (player is StandardPosterView) {
            writeToSensor(player, CELL_STYLE_PLAYER,
                    startPlay?.resultIdStorey, mPlayerExtends?.recommendPosition, mPlayerExtends?.blockLocation) {
                it?.appendPubSensorParam("subRecommendPosition", "1")
            }
        }

        if (player is PlayerViewBlock) {
            player.setListPlayIndex(mPlayListProgram?.indexOf(startPlay))
            player.play(mBlockId, startPlay, startDelay)
        }
    }

    /**
     * Writes four public sensor parameters to the poster's delegate, then hands the same delegate,
     * possibly null, to extend for further parameters.
     */
    private fun writeToSensor(target: StandardPosterView, cellCode: String?, resultIdStorey: String?,
                              recommendPosition: String?, blockLocation: String?,
                              extend: ((IStandardSensorDelegate<in PosterClass>?) -> Unit)? = null) {
        target.getSensorDelegate()?.appendPubSensorParam("tabTitle", cellCode)
        target.getSensorDelegate()?.appendPubSensorParam("resultIdStorey", resultIdStorey)
        target.getSensorDelegate()?.appendPubSensorParam("recommendPosition", recommendPosition)
        target.getSensorDelegate()?.appendPubSensorParam("blockLocation", blockLocation)
        extend?.invoke(target.getSensorDelegate())
    }

    /**
     * Indexes 0 to 2 map to fixed location labels; later indexes become their decimal string, e.g.
     * 3 gives "3".
     */
    private fun translateIndexToLocation(index: Int): String {
        return when (index) {
            0 -> "左"
            1 -> "中"
            2 -> "右"
            else -> index.toString()
        }
    }

    /**
     * Returns the extends of the list cell, or null when the row has no ColumnListBlock tagged as
     * the list.
     */
    override fun getColumnBlockExtends(): ColumnBlockExtends? {
        return findViewWithTag<View>(CELL_STYLE_LIST)?.let {
            if (it is ColumnListBlock) {
                it.columnExtends
            } else {
                null
            }
        }
    }

    /**
     * Only marks the program to be skipped; it does not pick another program itself.
     */
    override fun onLiveError(code: String?, desc: String?) {
        TvLogHelper.error(TAG, "onLiveError code: $code desc: $desc")
        mPlayProgram?.contentId?.let {
            mJumpIds.add(it)
        }
    }

    /**
     * On key down, left and right move focus to the adjacent child. A MainPageView neighbour
     * always takes focus; a FocusRestorable neighbour takes it only when focus is leaving the
     * player cell. With no such neighbour, the event goes to MainPageEvents.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    var current = indexOfChild(focusedChild)
                    val isFromPlayer = focusedChild.tag == CELL_STYLE_PLAYER
                    if (current < (childCount - 1)) {
                        current += 1
                        val child = getChildAt(current)
                        if (child is MainPageView) {
                            return child.requestDefaultFocus()
                        } else if (child is FocusRestorable && isFromPlayer) {
                            return child.requestDefaultFocus()
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    var current = indexOfChild(focusedChild)
                    val isFromPlayer = focusedChild.tag == CELL_STYLE_PLAYER
                    if (current > 0) {
                        current -= 1
                        val child = getChildAt(current)
                        if (child is MainPageView) {
                            return child.requestDefaultFocus()
                        } else if (child is FocusRestorable && isFromPlayer) {
                            return child.requestDefaultFocus()
                        }
                    }
                }
            }
        }
        return MainPageEvents.interceptKeyEvent(this, event)
    }

    /**
     * Each saveFocus replaces the stored memory; calling restoreFocus before any save passes null.
     */
    private var focusWidget: FocusMemory? = null
    override fun saveFocus() {
        focusWidget = FocusMemory()
        saveFocusPosition(focusWidget)
    }

    override fun restoreFocus() {
        restoreFocusPosition(focusWidget)
    }

    /**
     * Shows the message as a full-size text overlay on the player cell; code is not used.
     */
    override fun notifyToUser(code: String?, message: String?) {
        LoadingGenerator.showTextLoading(findViewWithTag<ViewGroup>(CELL_STYLE_PLAYER),
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), message)
    }

    /**
     * The style strings serve as view tags, tabTitle values and sensor tabTitle parameters.
     */
    companion object {
        private const val TAG = "ColumnBlock"
        private const val CELL_STYLE_DOUBLE = "double"
        private const val CELL_STYLE_SINGLE = "single"
        private const val CELL_STYLE_PLAYER = "player"
        private const val CELL_STYLE_LIST = "list"

    }

    /**
     * Clears the skip list, so a reattached row may pick programs that finished or failed earlier.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalFocusChangeListener(this)
        mHasInvokeContentView = false
        mJumpIds.clear()
    }
}
