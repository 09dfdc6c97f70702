/*
 * Drives a short-video topic screen on a TV: a list of items beside an embedded live player, with
 * a left column of pages when there is more than one page. setData inflates one of two layouts
 * depending on the page count, and setupViews attaches the adapters; these must be called in that
 * order. Selecting a page, by a delayed left-list selection or directly for a single page, runs
 * bindPage. bindPage requests a flow ad and then loadPages, which fills shortDataList through
 * pageDataCallback and pushes the list to the PlayerObservable singleton. Every change of play
 * position goes through schedulePlayPosition and LayoutHandler, then showVideoArea, playVideoItem
 * and playItemAt. playItemAt either fetches TV content and plays it live or hands the whole list
 * to the player. playIndex, floorIndex, shortDataList and currentPage are shared by all these
 * paths.
 */
package com.renrofen.plugin.special.views

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.LivePlayerDelegate
import com.renrofen.LivePlayerView
import com.renrofen.MainThreadExecutor
import com.renrofen.ProgramPlayer
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SeriessubDetail
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.contract.ContentContract
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseActivity
import com.renrofen.libs.ad.AdV2
import com.renrofen.libs.callback.BigScreenViewChangeListener
import com.renrofen.libs.callback.DefaultFocusViewChangeListener
import com.renrofen.libs.callback.LiveListener
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.live.LivePlayerProvider
import com.renrofen.log.TvLogger
import com.renrofen.player.PlayerObservable
import com.renrofen.plugin.details.match.MatchLivePresenter
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.special.ThirtyThreeItemListener
import com.renrofen.plugin.special.adapter.ThirtyThreeMiddleListAdapter
import com.renrofen.plugin.special.adapter.ThirtyThreeRightListAdapter
import com.renrofen.pub.ad.AdResultListener
import com.renrofen.pub.ad.AdSdk
import com.renrofen.report.SensorReportUtils
import com.renrofen.sensor.SensorPlayerComponentHelper
import com.renrofen.utils.ToastUtil
import com.renrofen.view.LoadingView

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Observable
import java.util.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.json.JSONObject
import tv.newtv.cboxtv.focus.AdClickDispatcher
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.base.BaseShortVideoListDataSourceFactory
import tv.newtv.cboxtv.v2.widget.block.informaionlist.InformationPlayCallback
import tv.newtv.plugin.mainpage.R

/**
 * Implements the player, adapter and lifecycle callback interfaces itself, so the player view, the
 * list adapters and the host lifecycle all call back into this one object.
 */
@NBSInstrumented
class SpecialThirtyThreeLayout constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), LifecycleObserver, LifecycleOwner, Observer, InformationPlayCallback, ThirtyThreeItemListener, LivePlayerDelegate.PlayCallback, LivePlayerDelegate.PlayerCreateListener, LivePlayerDelegate.PlayerConfig, BigScreenViewChangeListener, DefaultFocusViewChangeListener {

    /**
     * Shared with LeftSpecialPresenter; left-list selections are posted through it by
     * notifyLeftItemChange.
     */
    private val observable = SpecialThirtyThreeObservable()
    /**
     * Host lifecycle supplied by setAppLifeCycle; stays null until that call.
     */
    private var mLifecycle: Lifecycle? = null
    private var rightList: LeanVerticalGridView? = null
    private var middleList: VerticalGridView? = null
    private var videoContainer: FrameLayout? = null
    private var loadingView: LoadingView? = null
    private var lottieView: LottieAnimationView? = null
    private var livePlayerView: LivePlayerView? = null
    /**
     * Receives one adapter per setupGrid call; each is later filled with the whole page list in
     * setupViews.
     */
    private var leftAdapters: ArrayList<ArrayObjectAdapter> = ArrayList()
    /**
     * Comes from ModelResult in setData and is passed on to the middle adapter, the data source
     * factory and the play targets, with null treated as 0.
     */
    private var menuStyle: Int? = 0
    private var pageUuid: String? = null
    private var topView: View? = null

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the scope; onDestroy
     * cancels it, which also stops any paging loads started with this scope.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Every delayed floor change and play-position change runs through this handler, so removing
     * its messages is enough to cancel them.
     */
    private var handler = LayoutHandler(this)

    private var pageList: ArrayList<Page>? = null
    private var leftList: VerticalGridView? = null
    private var middleListAdapter: ThirtyThreeMiddleListAdapter? = null
    private var rightListAdapter: ThirtyThreeRightListAdapter? = null
    private var adV2: AdV2? = null
    private var sensorTarget: ISensorTarget? = null
    /**
     * Items of the current page in load order. pageDataCallback appends to it and bindPage clears
     * it; playIndex and the list selections index into it.
     */
    private var shortDataList: MutableList<ShortData> = ArrayList()
    /**
     * Id of the latest TV content requested; content results for any other id are dropped as
     * stale.
     */
    private var currentContentId: String? = null
    private var contentPresenter: ContentContract.Presenter? = null
    private var currentPage: Page? = null
    private var pagedData: LiveData<PagedList<ShortData>>? = null

    /**
     * Index in shortDataList of the item being played, kept equal to the selected position of the
     * middle and right lists.
     */
    private var playIndex: Int = 0
    /**
     * Left-list position chosen last; it is read only when MSG_FLOOR_CHANGE fires, so only the
     * final selection gets bound.
     */
    private var floorIndex: Int = 0

    companion object {
        private const val TAG = "SpecialThirtyThreeLayout"

        // 切换楼层
        const val MSG_FLOOR_CHANGE = 2000
        /**
         * FLOOR_CHANGE_DELAY and PLAY_POSITION_DELAY are debounce intervals in milliseconds for
         * the two messages.
         */
        const val FLOOR_CHANGE_DELAY = 1000L

        // 切换播放位置
        const val MSG_PLAY_POSITION = 3000
        const val PLAY_POSITION_DELAY = 500L
    }

    /**
     * Handler() binds to the looper of the constructing thread, which is the view's main thread.
     * The weak reference lets the layout be collected while delayed messages are still queued; a
     * cleared reference makes the message a no-op.
     */
    class LayoutHandler constructor(listView: SpecialThirtyThreeLayout) : Handler() {

        private val layoutRef: WeakReference<SpecialThirtyThreeLayout> = WeakReference(listView)

        override fun handleMessage(msg: Message) {
            val layout = layoutRef.get() ?: return
            when (msg.what) {
                MSG_FLOOR_CHANGE -> {
                    TvLogger.info(TAG,"CHANGE_FLOOR_ACTION")
                    // The page is looked up at delivery time, so an out-of-range floorIndex or a
                    // null pageList simply skips binding.
                    val adapter = layout.pageList
                    adapter?.getOrNull(layout.floorIndex)?.apply {
                        layout.bindPage(this, layout.floorIndex)
                    }
                }
                com.renrofen.plugin.special.views.SpecialThirtyThreeLayout.MSG_PLAY_POSITION -> {
                    TvLogger.info(TAG,"CHANGE_PLAY_POSITION")
                    // Both values come from the Bundle built in schedulePlayPosition.
                    val position = msg.data.getInt("position")
                    val isUserKeyEvent = msg.data.getBoolean("isUserKeyEvent")
                    // Both lists and the middle adapter's highlight are moved to the new position
                    // before playIndex changes, so the log on the next line still prints the
                    // previous index.
                    layout.rightList?.selectedPosition = position
                    layout.middleList?.selectedPosition = position
                    layout.middleListAdapter?.setSelectedPosition(position)
                    TvLogger.info(TAG,"CHANGE_PLAY_POSITION mPlayIndex："+layout.playIndex)
                    layout.playIndex = position
                    layout.showVideoArea(isUserKeyEvent)
                }
            }
        }
    }

    /**
     * Lets the player ask for the current position in the list it was given.
     */
    override fun getIndex(): Int {
        return playIndex
    }

    override fun onPlayerCreated() {
        refreshPlayerData()
    }

    /**
     * Episode changes reported by the player become a normal scheduled position change without the
     * user flag.
     */
    override fun onEpisodeChange(index: Int, position: Int) {
        schedulePlayPosition(index)
    }

    override fun onPlayerClick(p0: ProgramPlayer?) {
    }

    override fun allPlayComplete(p0: Boolean, p1: String?, p2: ProgramPlayer?) {
    }

    override fun programChange() {
    }

    /**
     * The player is always allowed to show its big-screen view.
     */
    override fun isShowBigScreen(): Boolean {
        return true
    }

    override fun getTimeFlag(): Int {
        return 0
    }

    override fun setBigScreenViewShow(): Boolean {
        // Big-screen state is shown only while the video container holds focus; false before
        // inflation.
        return videoContainer?.hasFocus() ?: false
    }

    fun setTopView(mTopView: View?) {
        topView = mTopView
    }

    /**
     * Stops the pending content request but keeps it alive; playTvContent calls this before
     * creating a new presenter.
     */
    private fun stopPresenter() {
        contentPresenter?.stop()
        contentPresenter = null
    }

    /**
     * Starts playback of one item and then publishes the play list and the recommend items for
     * that index to PlayerObservable. The container is made visible even when nothing can be
     * played. With five items, index 5 or -1 plays nothing and publishes nothing.
     */
    private fun playVideoItem(index: Int, playWithUserAction: Boolean) {
        TvLogger.info(TAG, "changeVideoItem playIndex=" + index + "mPlayIndex=" + playIndex)
        videoContainer?.visibility = View.VISIBLE

        if (shortDataList.isEmpty()) {
            return
        }
        if (index >= 0 && index < shortDataList.size) {
            playItemAt(index, playWithUserAction)
            val playerObservable = PlayerObservable.getInstance()!!
            playerObservable.dispatchPlayList(shortDataList, null, index, 10)
            playerObservable.dispatchRecommendList(buildPlayItems(index), 0, 10)
        }
    }

    // 停止并销毁拉取数据类
    private fun stopAndDestroyPresenter() {
        // Unlike stopPresenter, this also destroys the presenter; it is used only from onDestroy.
        contentPresenter?.stop()
        contentPresenter?.destroy()
        contentPresenter = null
    }

    /**
     * 当 Player 的创建时调用该方法
     * 发送数据到播放器
     */
    private fun refreshPlayerData() {
        // Publishes the same data as playVideoItem but does not start playback, so a newly created
        // player receives the current list and position.
        val playerObservable = PlayerObservable.getInstance()!!
        playerObservable.dispatchPlayList(shortDataList, null, playIndex, 10)
        playerObservable.dispatchRecommendList(buildPlayItems(playIndex), 0, 10)
    }

    /**
     * Builds the itemClick payload from the sensor target's stored values and the item's fields.
     * Any exception while building is printed and null is returned, in which case reportItemClick
     * sends nothing.
     */
    private fun buildItemClickJson(shortData: ShortData?, moduleSort: Int?, name: String?): JSONObject? {
        try {
            return JSONObject().apply {
                val isFlow = sensorTarget?.getValue("isItemFlow", false) ?: false
                val isItemTheme = sensorTarget?.getValue("isItemTheme", false) ?: false
                val panelType = sensorTarget?.getValue("panelType", "") ?: ""
                val panelSort = sensorTarget?.getValue("panelSort", "") ?: ""
                val panelPageType = sensorTarget?.getValue("panelPageType", "") ?: ""

                sensorTarget?.let { target ->
                    put("section_id", SensorPlayerComponentHelper.getSectionId(target, target.getValue("topicID", "") ?: ""))
                    put("scene_id", SensorPlayerComponentHelper.getSceneId(target, target.getValue("topicID", "") ?: ""))
                }

                put("isItemFlow", isFlow)
                put("isItemTheme", isItemTheme)
                put("substanceid", shortData?.contentId)
                put("substancename", shortData?.title)
                put("substancecode", "")
                put("contentType", shortData?.contentType)
                put("firstLevelProgramType", "")
                put("secondLevelProgramType", "")
                put("exp_id", shortData?.expId)
                put("strategy_id", shortData?.strategyId)
                put("retrieve_id", shortData?.retrieveId)
                put("log_id", shortData?.logId)
                put("panelType", panelType)
                put("buttonName", name ?: "")
                put("panelSort", panelSort)
                put("panelPageType", panelPageType)
                // The sort is sent 1-based: moduleSort 0 becomes module_sort 1, and a null
                // moduleSort leaves the key out.
                moduleSort?.let { put("module_sort", it + 1) }//模块排序
                put("weight", shortData?.weight)
            }
        }catch (e :Exception){
            e.printStackTrace()
        }
        return null
    }

    /**
     * Reused list returned by buildPlayItems; update reads its first element when the player
     * reports a recommend click.
     */
    private val currentItems = mutableListOf<Any>()

    /**
     * Chooses the one item offered beside playback, in this order. First it looks for the first
     * shortVideos entry with the same contentId and non-empty subRecommends, and takes that
     * entry's first subRecommend. Next comes the item's first seriessubDetail, then the page's
     * first program whose location equals 7. The result is null when there is no page, the index
     * is out of range, or the item is an ad.
     */
    private fun findPlayTarget(index: Int): Any? {
        val page = currentPage ?: return null
        val item = shortDataList.getOrNull(index) ?: return null
        if ("ad" == item.contentType) {
            return null
        }
        page.shortVideos?.apply {
            // return@apply only leaves this block, so an empty list falls through to the next
            // source instead of ending the search.
            if (this.isEmpty()) {
                return@apply
            }
            for (i in indices) {
                if (this[i].contentId == item.contentId) {
                    val subRecommends = this[i].subRecommends
                    if (subRecommends != null && subRecommends.isNotEmpty()) {
                        return subRecommends.getOrNull(0)
                    }
                }
            }
        }

        item.seriessubDetails?.getOrNull(0)?.apply {
            return this
        }

        page.programs?.apply {
            if (this.isEmpty()) {
                return@apply
            }

            for (i in indices) {
                if (this[i].location == 7) {
                    return this[i]
                }
            }
        }

        return null
    }

    /**
     * Returns the shared currentItems list holding at most one element; SeriessubDetail and
     * Program targets get the current menuStyle before being added.
     */
    private fun buildPlayItems(index: Int): List<Any> {
        currentItems.clear()
        val target = findPlayTarget(index)
        if (target != null) {
            when (target) {
                is SeriessubDetail -> target.menuStyle = menuStyle ?: 0
                is Program -> target.menuStyle = menuStyle ?: 0
            }
            currentItems.add(target)
        }
        return currentItems
    }

    /**
     * Shows the message on the player and as a toast. Callers pass their user-action flag here, so
     * automatic plays that fail move on to the next item while user-started plays stay put.
     */
    private fun showPlayError(isGoDetail: Boolean, hometext: String?, errorlog: String?) {
        livePlayerView?.setHintMsg(hometext)
        ToastUtil.makeText(context, hometext, 1).show()
        if (!isGoDetail) {
            playNext()
        }
    }

    /**
     * Registers on the PlayerObservable singleton and obtains the player before any layout exists;
     * onDestroy undoes the registration.
     */
    init {
        PlayerObservable.getInstance()!!.addObserver(this)
        initLivePlayer()
    }

    /**
     * pageUuid is still null when this runs from init; setData sets it on the player again once it
     * is known.
     */
    private fun initLivePlayer() {
        this@SpecialThirtyThreeLayout.livePlayerView = LivePlayerProvider.obtain(context)
        livePlayerView?.setPageUUID(pageUuid)
        livePlayerView?.setUseFocusControlVideoPlay()
        livePlayerView?.onBlockFocusChange(true)
        livePlayerView?.setOuterDelegate(this)
        livePlayerView?.setOnPlayerCreateListener(this)
        livePlayerView?.setKeepLivePlayerAtWindow()
        // Window focus interruption is turned on only when Dolby is off.
        livePlayerView?.setInterruptWindowFocusChanged(!SystemConfig.instance.isOpenDolby())
        livePlayerView?.setPlayerCallback(this)
        livePlayerView?.setLivePlayerConfig(this)
        livePlayerView?.setBigScreenViewChangeListener(this)
        livePlayerView?.setDefaultFocusViewChangeListener(this)
    }

    /**
     * Wraps a new ArrayObjectAdapter in an ItemBridgeAdapter for the grid and records it in list,
     * so setupViews can later fill it.
     */
    private fun setupGrid(list: ArrayList<ArrayObjectAdapter>?, view: VerticalGridView?, presenter: Presenter, ItemSpaces: Int) {
        view?.setItemSpacing(ItemSpaces)
        val adapter = ArrayObjectAdapter(presenter)
        view?.adapter = ItemBridgeAdapter(adapter)
        list?.add(adapter)
        observable.addObserver(this)
    }

    /**
     * PlayerObservable is a singleton, so this check makes events coming from other screens
     * ignored. It is true only when the container's context is the current activity on
     * ActivityStacks, and false before inflation.
     */
    private fun isHostActivityActive(): Boolean {
        return videoContainer?.context?.let {
            it == ActivityStacks.get().getCurrentActivity()
        } == true
    }

    /**
     * Releases the player, then lets onResume start the current item again after its 800 ms delay.
     */
    fun replay() {
        livePlayerView?.releaseVideoPlayer()
        onResume()
    }

    /**
     * Same TV test that playItemAt uses; a null item is not TV content.
     */
    fun isTvContent(data: ShortData?): Boolean {
        return data?.contentType == "TX-TV" || data?.contentType == "TV"
    }

    /**
     * One page inflates the single layout and more than one the layout with a left column. An
     * empty list only logs, and a null list does nothing, so setupViews then finds no views.
     */
    fun setData(result: ModelResult<ArrayList<Page>>?, uuid: String?) {
        pageList = result?.data
        menuStyle = result?.menuStyle
        pageUuid = uuid
        livePlayerView?.setPageUUID(pageUuid)
        pageList?.let {
            if (it.size == 1) {
                inflateLayout(R.layout.special_thirtythree_layout, false)
            } else if (it.size > 1) {
                inflateLayout(R.layout.special_thirtythree_layout_more, true)
            } else {
                TvLogger.warn("\u6ca1\u6709\u914d\u7f6e\u77ed\u89c6\u9891\u4e13\u9898\u6570\u636e")
            }
        }
    }

    /**
     * Must run after inflateLayout, which creates the adapters and finds the views. The left
     * column exists only in the multi-page layout; without it the first page is bound directly.
     */
    fun setupViews() {
        middleList?.adapter = middleListAdapter
        rightList?.adapter = rightListAdapter
        rightList?.setAlignmentOffSet(0)
        middleList?.setVerticalSpacing(resources.getDimensionPixelOffset(R.dimen.height_20px))
        rightList?.setVerticalSpacing(resources.getDimensionPixelOffset(R.dimen.height_60px))
        // The like animation is visible only while it runs; both end and cancel hide it again.
        lottieView?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                lottieView?.visibility = View.INVISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                lottieView?.visibility = View.INVISIBLE
            }

            override fun onAnimationStart(animation: Animator) {
                lottieView?.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        setupGrid(leftAdapters, leftList, LeftSpecialPresenter(observable), 0)
        // A left selection immediately stops the player, shows loading and hides the video. The
        // page itself loads only after the delay below, and queued play positions from the old
        // page are dropped.
        leftList?.addOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                notifyLeftItemChange(position)
                loadingView?.visibility = View.VISIBLE
                livePlayerView?.releaseVideoPlayer()
                hideVideoArea()
                floorIndex = position
                // 延迟切换楼层，避免快速移动焦点时频繁加载
                handler.removeMessages(MSG_FLOOR_CHANGE)
                handler.removeMessages(MSG_PLAY_POSITION)
                handler.sendEmptyMessageDelayed(MSG_FLOOR_CHANGE, FLOOR_CHANGE_DELAY)
            }
        })
        // Playback follows the right list: scrolling stops the player and the idle state picks the
        // new position.
        rightList?.setOnScrollListener(scrollListener)
        if (leftList != null) {
            // Pages are shown through the adapters here; binding a page then goes through the
            // left-list selection listener.
            for (adapter in leftAdapters) {
                pageList?.let { adapter.addAll(0, it) }
            }
        } else if (middleList != null) {
            pageList?.getOrNull(0)?.let { bindPage(it, 0) }
        }
    }

    /**
     * Attaches the chosen layout to this view and finds its parts by tag, so any tag missing from
     * a layout leaves that field null. isMore picks the item layouts for the multi-page variant;
     * menuStyle must already be set by setData.
     */
    fun inflateLayout(layoutId: Int, isMore: Boolean) {
        LayoutInflater.from(context).inflate(layoutId, this, true)
        sensorTarget = SensorDataSdk.getSensorTarget(context)
        leftList = findViewWithTag<VerticalGridView>("left_list")
        middleList = findViewWithTag<VerticalGridView>("middle_list")
        rightList = findViewWithTag<LeanVerticalGridView>("right_list")
        videoContainer = findViewWithTag<FrameLayout>("video_container")
        lottieView = findViewWithTag<LottieAnimationView>("lottie")
        loadingView = findViewWithTag<LoadingView>("loading")
        if (isMore) {
            middleListAdapter = ThirtyThreeMiddleListAdapter(R.layout.item_special_middle_more, this, menuStyle)
            rightListAdapter = ThirtyThreeRightListAdapter(R.layout.item_special_right_more, this)
        } else {
            middleListAdapter = ThirtyThreeMiddleListAdapter(R.layout.item_special_middle, this, menuStyle)
            rightListAdapter = ThirtyThreeRightListAdapter(R.layout.item_special_right, this)
        }
        // Starts with focus on the right list.
        rightList?.requestFocus()
        // Moves the shared player into the newly found container.
        setupVideoContainer()
        middleListAdapter?.setSensorTarget(sensorTarget)
    }

    /**
     * With Dolby off, the cached play commands are cleared and the current item is started again
     * as a user action before going full screen. The click is reported for a valid playIndex in
     * either case.
     */
    override fun onFullScreenClick() {
        if (context is Activity) {
            if (!SystemConfig.instance.isOpenDolby()) {
                livePlayerView?.clearPlayCommandCache()
                playItemAt(playIndex, true)
            }
            TvLogger.info(TAG, "mLivePlayView: $livePlayerView")
            livePlayerView?.enterFullScreen(ActivityStacks.get().getCurrentActivity(), false)
        }
        if (shortDataList.isNotEmpty()) {
            if (playIndex >= 0 && playIndex < shortDataList.size) {
                reportItemClick(shortDataList[playIndex], playIndex, "\u5c0f\u7a97\u5168\u5c4f")
            }
        }
    }

    /**
     * A list selection is always treated as a user action and is reported with an empty button
     * name.
     */
    override fun onItemSelected(position: Int) {
        schedulePlayPosition(position, true)
        if (shortDataList.isNotEmpty()) {
            if (position >= 0 && position < shortDataList.size) {
                reportItemClick(shortDataList[position], position, "")
            }
        }
    }

    /**
     * Reports the current item, not item, with the button name chosen by the dislike state.
     */
    override fun onDislikeClick(item: Any?, isDislike: Boolean?) {
        if (shortDataList.isNotEmpty()) {
            if (playIndex >= 0 && playIndex < shortDataList.size) {
                reportItemClick(shortDataList[playIndex], playIndex,
                        if (isDislike == true) "\u8e29" else "\u53d6\u6d88\u8e29")
            }
        }
    }

    /**
     * The animation plays only when liking; unliking only reports.
     */
    override fun onLikeClick(item: Any?, isLike: Boolean?) {
        if (isLike == true) {
            lottieView?.playAnimation()
        }
        if (shortDataList.isNotEmpty()) {
            if (playIndex >= 0 && playIndex < shortDataList.size) {
                reportItemClick(shortDataList[playIndex], playIndex,
                        if (isLike == true) "\u70b9\u8d5e" else "\u53d6\u6d88\u70b9\u8d5e")
            }
        }
    }

    override fun onRecommendClick(item: Any?) {
        reportRecommendClick(item, false)
    }

    /**
     * Handles key presses only, and a true return consumes the key. Right moves focus left to
     * middle to right, and is blocked while loading is shown. Left walks back, first trying to
     * stay inside the right list. Up from the first row of any column goes to topView. Back
     * outside full screen returns to the left column.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (leftList?.hasFocus() == true) {
                        // 加载中不允许进入中间列表
                        if (loadingView?.visibility == View.VISIBLE) {
                            return true
                        }
                        middleList?.requestFocus()
                        return true
                    }
                    if (middleList?.hasFocus() == true) {
                        rightList?.requestFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (rightList?.hasFocus() == true) {
                        // The search is rooted at rightList, so a null result means no further
                        // item to the left inside the right list, and focus falls back to the
                        // middle list.
                        val next = FocusFinder.getInstance().findNextFocus(rightList, findFocus(), View.FOCUS_LEFT)
                        if (next == null) {
                            middleList?.requestFocus()
                        } else {
                            next.requestFocus()
                        }
                        return true
                    }
                    if (middleList?.hasFocus() == true) {
                        leftList?.requestFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (leftList?.hasFocus() == true) {
                        if (leftList?.selectedPosition == 0) {
                            topView?.requestFocus()
                            return true
                        }
                    }
                    if (middleList?.hasFocus() == true) {
                        if (middleList?.selectedPosition == 0) {
                            topView?.requestFocus()
                            return true
                        }
                    }
                    if (rightList?.hasFocus() == true) {
                        if (rightList?.selectedPosition == 0) {
                            topView?.requestFocus()
                            return true
                        }
                        // Not on the first row, so focus moves up within the right list when a
                        // target exists; otherwise the key goes to default handling.
                        val next = FocusFinder.getInstance().findNextFocus(rightList, findFocus(), View.FOCUS_UP)
                        if (next != null) {
                            next.requestFocus()
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (rightList?.hasFocus() == true) {
                        // Down stays inside the right list when possible; at its end the key goes
                        // to default handling.
                        val next = FocusFinder.getInstance().findNextFocus(rightList, findFocus(), View.FOCUS_DOWN)
                        if (next != null) {
                            next.requestFocus()
                            return true
                        }
                        return super.dispatchKeyEvent(event)
                    }
                }
                KeyEvent.KEYCODE_BACK -> {
                    if (livePlayerView?.isFullScreen() != true) {
                        // 非全屏时返回键先回到左侧列表
                        if (leftList != null && leftList?.hasFocus() != true) {
                            leftList?.requestFocus()
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * TV items (TX-TV or TV) are resolved to live content first. All other types are handed to the
     * player as the whole list plus index, together with the page's layout code.
     */
    fun playItemAt(index: Int, playWithUserAction: Boolean) {
        if (shortDataList.isEmpty()) {
            return
        }
        if (index >= 0 && index < shortDataList.size) {
            val data = shortDataList[index]
            val contentType = data.contentType
            if (contentType == "TX-TV" || contentType == "TV") {
                playTvContent(data, playWithUserAction)
            } else {
                livePlayerView?.setLayoutCode(currentPage?.layoutCode)
                livePlayerView?.setShortData(shortDataList, index)
            }
        }
    }

    /**
     * Only a non-null empty contentId returns early; a null id still starts a request. Each call
     * replaces the previous presenter, so only the latest request stays active.
     */
    private fun playTvContent(data: ShortData?, playWithUserAction: Boolean) {
        if (data?.contentId?.isEmpty() == true) {
            return
        }
        livePlayerView?.let {
            stopPresenter()
            val presenter = ContentContract.ContentPresenter(it.context, object : ContentContract.View {
                override fun onContentResult(uuid: String, content: Content?) {
                    // Results for any id other than the latest request are ignored, so a slow
                    // answer for an earlier item cannot start playback.
                    if (uuid != currentContentId) {
                        return
                    }
                    content?.let { result -> playLive(result, playWithUserAction) }
                }

                override fun onError(context: Context?, code: String?, desc: String?) {
                    showPlayError(playWithUserAction, desc ?: "", code)
                }

                override fun onSubContentResult(uuid: String, result: ArrayList<SubContent>?) {
                }
            })
            contentPresenter = presenter
            presenter.getContent(data?.contentId, false)
            currentContentId = data?.contentId
        }
    }

    /**
     * Plays content as a live stream with all of its perspective URLs attached. Completion moves
     * to the next item; errors and off-air times go to showPlayError.
     */
    fun playLive(content: Content, playWithUserAction: Boolean) {
        livePlayerView?.let { view ->
            val info = LiveInfo(content)
            info.multiplePerspectivesList = MatchLivePresenter().getLiveUrlsFromContent(content)
            view.playLive(info, object : LiveListener {
                override fun interruptForNotInLiveTime(liveState: Int, defaultMsg: String) {
                    TvLogger.debug(TAG, "interruptForNotInLiveTime liveState=$liveState;;defaultMsg=$defaultMsg")
                    showPlayError(playWithUserAction, defaultMsg, "")
                }

                override fun onComplete() {
                    TvLogger.debug(TAG, "onComplete")
                    this@SpecialThirtyThreeLayout.playNext()
                }

                override fun onLiveError(code: String?, desc: String) {
                    TvLogger.debug(TAG, "onLiveError code=$code;;desc=$desc")
                    showPlayError(playWithUserAction, desc, code)
                }

                // Asks the player to stop outside the live time, which arrives as
                // interruptForNotInLiveTime.
                override fun needInterruptForNotInLiveTime(): Boolean {
                    return true
                }

                override fun onTimeChange(current: String?, end: String?) {
                }
            })
        }
    }

    /**
     * Observer callback from the PlayerObservable singleton, and each branch runs only while this
     * screen's activity is current. PlayVideo moves to the player's index, flagged as a user
     * action only for TV content. AppendPlayList asks the middle adapter for the next page.
     * ClickRecommendItem jumps to the item built by buildPlayItems.
     */
    override fun update(p0: Observable?, p1: Any?) {
        when (p1) {
            is PlayerObservable.PlayVideo -> if (isHostActivityActive()) {
                val target = shortDataList.getOrNull(p1.playIndex)
                val isTvContent = isTvContent(target)
                schedulePlayPosition(p1.playIndex, isTvContent)
            }
            is PlayerObservable.AppendPlayList -> if (isHostActivityActive()) {
                /*接近列表底部*/
                middleListAdapter?.requestNextPage()
            }
            is PlayerObservable.ClickRecommendItem -> if (isHostActivityActive()) {
                reportRecommendClick(currentItems.getOrNull(0), true)
            }
        }
    }

    /**
     * An out-of-range index posts a change with a null page.
     */
    private fun notifyLeftItemChange(index: Int) {
        observable.postLeftItemChange(SpecialThirtyThreeObservable.LeftItemChange(pageList?.getOrNull(index)))
    }

    /**
     * Debounces position changes: each call drops the pending one, so only the last call within
     * 500 ms plays. For example, selecting 3 and then 4 within that time plays only 4. A null flag
     * is sent as false.
     */
    private fun schedulePlayPosition(position: Int, isUserKeyEvent: Boolean? = false) {
        handler.removeMessages(MSG_PLAY_POSITION)
        val msg = Message()
        msg.what = MSG_PLAY_POSITION
        TvLogger.info(TAG, "position:$position isUserKeyEvent:$isUserKeyEvent")
        msg.data = Bundle().apply {
            putBoolean("isUserKeyEvent", isUserKeyEvent ?: false)
            putInt("position", position)
        }
        handler.sendMessageDelayed(msg, PLAY_POSITION_DELAY)
    }


    /**
     * When isNext is false, the click came from this screen, so the current item is reported with
     * the watch_positive_film string, and an ad item jumps through its ad click and stops there.
     * Otherwise the jump carries the current item's vid, content id, short-video flag and played
     * duration in its bundle.
     */
    private fun reportRecommendClick(item: Any?, isNext: Boolean) {
        if (!isNext) {
            val list = shortDataList
            if (!list.isNullOrEmpty()) {
                val size = list.size
                if (playIndex in 0..(size - 1)) {
                    val bean = list[playIndex]
                    reportItemClick(bean, playIndex, resources.getString(R.string.watch_positive_film))
                }
            }
            if (item is ShortData) {
                if ("ad" == item.contentType) {
                    AdClickDispatcher.jump(item.ad?.eventContent, item.ad?.click)
                    return
                }
            }
        }
        JumpScreenUtils.jumpWithCallback(item) { bundle: Bundle ->
            val playItem = shortDataList.getOrNull(playIndex)
            playItem?.apply {
                bundle.putString("highlightVid", vid)//设置高亮的展示 vid
                bundle.putString("playFocusId", this.contentId)
                bundle.putString("isShortVideo", isShortVideo)
                bundle.putInt("shortVideoPlayedDuration", livePlayerView?.playedDuration ?: 0)
            }
        }
    }

    /**
     * Past the last loaded item, playVideoItem plays nothing. For example, with five items and
     * playIndex 4, position 5 is scheduled and nothing starts.
     */
    override fun playNext() {
        TvLogger.debug(TAG, "playNext()")
        val nextPosition = playIndex + 1
        schedulePlayPosition(nextPosition)
    }

    /**
     * Hides the like animation with the video so it cannot show over an empty area.
     */
    private fun hideVideoArea() {
        videoContainer?.visibility = View.INVISIBLE
        lottieView?.visibility = View.INVISIBLE
    }

    private fun showVideoArea(isUserKeyEvent: Boolean) {
        videoContainer?.visibility = View.VISIBLE
        playVideoItem(playIndex, isUserKeyEvent)
    }

    /**
     * The player view may still belong to an earlier container, and a view can have only one
     * parent, so it is removed there first. Adding it at index 0 keeps it below the container's
     * other children. The container's focus toggles the big-screen mode.
     */
    fun setupVideoContainer() {
        val view = videoContainer ?: return
        val mLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        livePlayerView?.setLayoutParams(mLayoutParams)

        livePlayerView?.parent?.let {
            if (it is ViewGroup) {
                it.removeView(livePlayerView)
            }
        }
        view.addView(livePlayerView, 0, mLayoutParams)
        view.setOnFocusChangeListener { _, hasFocus ->
            livePlayerView?.setShowBigScreen(hasFocus)
        }
    }

    override fun onWindowVisibilityChanged(i: Int) {
        super.onWindowVisibilityChanged(i)
        // Forwards window visibility so the player can react while attached inside this layout.
        livePlayerView?.dispatchWindowVisibilityChanged(i)
    }

    /**
     * Until setAppLifeCycle runs this returns a new registry that never reaches STARTED, so
     * LiveData observed against it delivers nothing; the host lifecycle should be set before pages
     * load.
     */
    override val lifecycle: Lifecycle
        get() = mLifecycle ?: LifecycleRegistry(this)

    /**
     * Registers this object so the annotated resume, stop and destroy methods follow the host
     * lifecycle.
     */
    fun setAppLifeCycle(appLifeCycle: LifecycleStoreHolder?) {
        mLifecycle = appLifeCycle?.lifecycleOwner?.lifecycle
        mLifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        livePlayerView?.apply {
            // Resumes the current item after 800 ms, and only if a player still exists.
            MainThreadExecutor.getInstance().postDelayed({ playVideoItem(playIndex, false) }, 800L)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // With Dolby on, the player is kept across stop.
        if (!SystemConfig.instance.isOpenDolby()) {
            livePlayerView?.releaseVideoPlayer()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        TvLogger.debug(TAG, "onDestroy: ")
        currentPage = null
        currentItems.clear()
        stopAndDestroyPresenter()
        handler.removeCallbacksAndMessages(null)
        job.cancel()
        mLifecycle?.removeObserver(this)
        mLifecycle = null
        pagedData?.removeObservers(this)
        livePlayerView?.onDestroy()
        livePlayerView = null
        PlayerObservable.getInstance().deleteObserver(this)
    }

    /**
     * Runs once per loaded page. New items are appended and the whole list is published with the
     * new items as the delta; null or empty pages are ignored. Only the first non-empty page
     * starts playback. For example, a first page of 20 items plays index 0, and a second page
     * grows the list to 40 without restarting.
     */
    private val pageDataCallback: (Int, List<ShortData>?) -> Unit = { _: Int, list: List<ShortData>? ->
        if (list != null && list.isNotEmpty()) {
            val wasEmpty = shortDataList.isEmpty()
            shortDataList.addAll(shortDataList.size, list)
            PlayerObservable.getInstance()!!.dispatchPlayList(shortDataList, list, playIndex, 10)
            if (wasEmpty) {
                schedulePlayPosition(playIndex)
            }
        }
    }

    /**
     * When scrolling stops, playback moves to the right list's selection. While the list moves,
     * pending plays are cancelled and the player is stopped and hidden, so playback does not jump
     * between items during a scroll.
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            TvLogger.info(TAG, "newState：$newState mPlayIndex:$playIndex")
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playIndex = rightList?.selectedPosition ?: playIndex
                schedulePlayPosition(playIndex)
            } else {
                handler.removeMessages(MSG_PLAY_POSITION)
                hideVideoArea()
                livePlayerView?.stop()
            }
        }
    }

    /**
     * Pages of 20 with placeholders, and each new list goes to both adapters with the selection
     * reset to 0. The post runs after the current layout pass, then schedules index 0 and removes
     * the loading indicator.
     */
    private fun loadPages(dataUrl: String) {
        val factory = BaseShortVideoListDataSourceFactory(dataUrl, scope, pageDataCallback, adV2, menuStyle ?: 0)
        val config = PagedList.Config.Builder()
                .setPageSize(20)
                .setEnablePlaceholders(true)
                .setInitialLoadSizeHint(20)
                .build()
        pagedData = LivePagedListBuilder(factory, config).build()
        pagedData?.observe(this, androidx.lifecycle.Observer { list ->
            middleListAdapter?.submitList(list)
            rightListAdapter?.submitList(list)
            middleList?.selectedPosition = 0
            rightList?.selectedPosition = 0
        })
        playIndex = 0
        middleList?.post {
            schedulePlayPosition(playIndex)
            loadingView?.visibility = View.GONE
        }
    }

    /**
     * Clears the previous page's items, adapters and LiveData observers before loading. A missing
     * dataUrl returns early with empty lists and leaves the loading view as it was.
     */
    fun bindPage(page: Page?, index: Int) {
        hideVideoArea()
        this.currentPage = page
        shortDataList.clear()
        middleListAdapter?.submitList(null)
        rightListAdapter?.submitList(null)
        rightListAdapter?.page = currentPage
        pagedData?.removeObservers(this)
        //设置 middleListAdapter 更新时间标记展示
        middleListAdapter?.setHasUpdateTime(currentPage?.hasBlockUpdateNewTime?.let { it == "1" })
        val url = currentPage?.dataUrl
        if (url.isNullOrEmpty()) {
            return
        }
        if (context is XBaseActivity) {
            val currentPage = (context as XBaseActivity).getCurrentPage()
            TvLogger.debug(TAG, "currentPage = $currentPage")
            SensorReportUtils.reportBlockShow(context, currentPage, page, TAG)
        }
        // Topic values written here are later read by buildItemClickJson.
        sensorTarget?.apply {
            putValue("topicID", page?.blockId ?: "")
            putValue("topicName", page?.blockTitle ?: "")
            putValue("topicPosition", index.toString())
            putValue("masterplateid", page?.layoutCode ?: "")
        }
        //广告请求结束后再调用 loadPages
        val blockId = if (page?.blockId.isNullOrEmpty()) {
            ""
        } else page?.blockId
        // Items load only after the ad request finishes, and both the error and the result path
        // call loadPages, so an ad failure never blocks the page. On error, adV2 keeps whatever
        // value it had before.
        AdSdk.newRequest().setAdType("flow").setBlockId(blockId)
                .addDeviceParams()
                .addUserParams()
                .addAppParams()
                .request(object : AdResultListener {
                    override fun onAdError(p0: String?, p1: String?) {
                        TvLogger.info(TAG, "onAdResult onAdError=$p0$p1")
                        loadPages(url)
                    }

                    override fun onAdResult(p0: String?) {
                        TvLogger.info(TAG, p0)
                        // The safe cast stores null when the parser returns any other type.
                        adV2 = AdSdk.getParser().parse(p0, 5) as? AdV2?
                        TvLogger.debug(TAG, "onAdResult: $adV2")
                        loadPages(url)
                    }
                })

    }

    /**
     * Stores the item's tracking ids on the sensor target and then sends itemClick if a payload
     * was built. recommendPosition is 1-based: index 2 gives "3", and a null index gives "1".
     */
    private fun reportItemClick(data: ShortData?, index: Int?, buttonName: String?) {
        val json = buildItemClickJson(data, index, buttonName)
        sensorTarget?.apply {
            putValue("log_id", data?.logId ?: "")
            putValue("exp_id", data?.expId ?: "")
            putValue("strategy_id", data?.strategyId ?: "")
            putValue("retrieve_id", data?.retrieveId ?: "")
            putValue("recommendPosition", ((index ?: 0) + 1).toString())
        }
        if (json != null) {
            sensorTarget?.trackEvent("itemClick", json)
        }
    }

}
