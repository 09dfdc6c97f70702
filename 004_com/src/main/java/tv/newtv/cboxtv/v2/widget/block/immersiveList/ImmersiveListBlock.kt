/*
 * Shows a TV page block that lists short videos and live channels in a one-column grid, plays the
 * entry in focus in a fullscreen player looked up through PlayerLayerHolder by the page UUID, and
 * shows one recommendation poster with a go button for whatever is playing. setData stores the
 * Page, builds the per-item and default recommendation lists, then on the next idle moment sends
 * an ad request whose listener receives the page's data URL; requestListData pages that URL into
 * the adapter through LivePagedListBuilder. List focus, PlayerObservable notifications, player end
 * or error callbacks and the popup ad's end all lead to doPlay. doPlay skips a repeat of
 * currentPlayPosition or any call while isStartAd is set, chooses live or short-video playback,
 * syncs the selection and refreshes the recommendation. Delayed runnables for hiding the control
 * view, switching the mask and deferred play are posted on this view and cancelled on stop, on
 * detach and when the popup ad starts.
 */
package tv.newtv.cboxtv.v2.widget.block.immersiveList

import android.graphics.drawable.Drawable
import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.LivePlayerView
import com.renrofen.VideoPlayer
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SeriessubDetail
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.ShortVideoSubRecommend
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.contract.ContentContract
import com.renrofen.details.SensorDetailSuggest
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseActivity
import com.renrofen.libs.ad.AdV2
import com.renrofen.libs.callback.NavigationChange
import com.renrofen.log.TvLogHelper
import com.renrofen.player.PlayerObservable
import com.renrofen.plugin.details.match.MatchLivePresenter
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdRequestCreator
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.broadcast.BroadcastSender
import com.renrofen.sensor.recordSceneType
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.ToastUtil
import java.util.HashMap
import java.util.Observable
import java.util.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import com.renrofen.invoker.Navigation
import tv.newtv.cboxtv.SubNavActivity
import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.FocusRestorable
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.base.BaseShortVideoListActionHandle
import tv.newtv.cboxtv.v2.widget.block.base.BaseShortVideoListAdapter
import tv.newtv.cboxtv.v2.widget.block.base.BaseShortVideoListDataSourceFactory
import tv.newtv.cboxtv.v2.widget.block.base.IBlockView
import tv.newtv.cboxtv.v2.widget.block.base.ShortVideoCornerUtil
import tv.newtv.cboxtv.v2.widget.block.informaionlist.InformationListBlockSensorUtil
import tv.newtv.cboxtv.views.BullyingScreenAdPopupWindow
import tv.newtv.cboxtv.views.PlayerLayerHolder
import tv.newtv.plugin.mainpage.R

/**
 * 描述： 沉浸式列表
 */
@NBSInstrumented
class ImmersiveListBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : SwapRelativeLayout(context, attrs, defStyleAttr), Destroyable, MainPageView, FocusRestorable,
    NavigationChange, LifecycleObserver, LifecycleOwner, Observer,
    ViewTreeObserver.OnGlobalFocusChangeListener, VideoPlayer.PlayerCreatedListener,
    BullyingScreenAdPopupWindow.ShowCallback {

    /**
     * Index of the entry handed to the player; -1 means none. doPlay returns early when asked for
     * this same index, so resetPlay and resetImmersiveBlock set it back to -1 to force the next
     * doPlay through.
     */
    internal var currentPlayPosition = -1
    /**
     * Parent job of mainScope. resetImmersiveBlock cancels only its children, so the scope can
     * still run coroutines after a reattach; onDestroy cancels the whole scope.
     */
    private val viewModelJob = SupervisorJob()
    /**
     * Scope on the main dispatcher that requestListData hands to the paging data source factory
     * for its loads.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    /**
     * True from startShow until endShow; while set, doPlay returns at once and the 800 ms teardown
     * posted by startShow goes ahead.
     */
    private var isStartAd = false

    /**
     * Key for every PlayerLayerHolder lookup and for Navigation.isCurrentPage, so the shared
     * player and the current-page checks follow the UUID given in setPageUUID.
     */
    internal var mPageUUID: String? = null
    private var mPage: Page? = null
    internal var listView: VerticalGridView? = null
    internal var shortVideoAdapter: BaseShortVideoListAdapter? = null
    internal var goBtn: TextView? = null


    /**
     * Set by saveFocus only when this block held focus, and consumed by restoreFocus so focus is
     * restored once.
     */
    private var mKeepFocus = false
    /**
     * Cached player view. When it is null, playLive and playShortVideo prepare the fullscreen
     * player again, and onWindowFocusChanged restarts playback.
     */
    internal var mPlayView: LivePlayerView? = null
    private var liveData: LiveData<PagedList<ShortData>>? = null
    /**
     * Content request for the live entry being started; playLive stops and replaces it each time,
     * so only one live lookup runs at once.
     */
    private var mPresenter: ContentContract.Presenter? = null
    /**
     * Content id of the latest live request; onContentResult drops any result whose uuid differs.
     * playShortVideo clears it, so a late live result is ignored after switching to a short video.
     */
    private var liveContentId: String? = null
    /**
     * Maps an entry's contentId to its own recommendation programs; requestRecommend checks it
     * first. It is rebuilt by setShortVideoSubRecommendMap and cleared on detach.
     */
    private val subRecommendMap: MutableMap<String, List<Program>?> = mutableMapOf()
    /**
     * Entries in the adapter's order; play, recommendation, live checks and the jump bundle all
     * read it by the same index as the list.
     */
    internal var shortVideoList: ArrayList<ShortData> = arrayListOf()
    internal var mSensorTarget: ISensorTarget? = null

    internal var mAdV2: AdV2? = null
    /**
     * Ad request still pending. Before a new request is built, or on reset, it is sent and
     * dropped.
     */
    private var mAdRequestCreator: AdRequestCreator? = null

    private var mLifeCycle: Lifecycle? = null
    /**
     * Holds at most one item, because changeRecommend adds only the first result; the go button
     * and the poster both use index 0.
     */
    private var mRecommendList = mutableListOf<Any>()
    private var mMenuStyle: PageConfig? = null
    /**
     * Programs of the page whose location is 7; used as the recommendation when an entry has no
     * own list and is not an ad.
     */
    private var defaultRecommendList: ArrayList<Program>? = null

    private var mBlockBuilder: IBlockBuilder<*>? = null

    //左侧更多推荐位跳转用
    private var leftPosterData: Program? = null

    /**
     * The pending float-mask switch. onPlayerStart reposts it after PLAY_TIME_DELAY, and the black
     * and full mask callbacks cancel it so it cannot overwrite their mask.
     */
    private var maskRunnable: Runnable? = null

    /**
     * Kotlin runs initializers in declaration order, so this runs before playCallback,
     * hideControlViewRunnable and playRunnable below are assigned. initialize may register
     * listeners that use them later, but must not use them directly.
     */
    init {
        initialize(context, attrs)
    }

    /**
     * Installed on the shared player layer by playVideo; turns player events into mask,
     * control-view and auto-advance actions for this block.
     */
    private val playCallback: ImmersiveListPlayCallback = object : ImmersiveListPlayCallback {
        //开始播放
        override fun onPlayerStart(isLive: Boolean) {
            TvLogHelper.debug(
                TAG,
                "onPlayerStart: isLive=$isLive"
            )
            // Cancels a pending hide and a pending mask switch, then schedules the float mask
            // again 10 s later, but only if showFloatMaskBackground has created one.
            removeCallbacks(hideControlViewRunnable)
            removeCallbacks(maskRunnable)
            maskRunnable?.let { postDelayed(it, PLAY_TIME_DELAY) }
            // Restarts the 10 s auto-hide; hideControlView schedules nothing unless the control
            // view is visible.
            hideControlView(10000L)
        }

        //暂停播放
        override fun onPlayerPause(isLive: Boolean) {
            TvLogHelper.debug(
                TAG,
                "onPlayerPause: isLive=$isLive"
            )
        }

        //结束播放
        override fun onPlayerEnd(isLive: Boolean) {
            TvLogHelper.debug(
                TAG,
                "\u9738\u5c4f\u5e7f\u544a\u3002\u3002\u3002onPlayerEnd: "
            )
            // Advances to the next entry, or releases the player when the list is exhausted.
            playNext()
        }

        override fun onPlaySetBlackMask() {
            TvLogHelper.debug(
                TAG,
                "\u9738\u5c4f\u5e7f\u544a\u3002\u3002\u3002onPlaySetBlackMask: "
            )
            removeCallbacks(maskRunnable)
            PlayerLayerHolder.findFor(context, mPageUUID)?.setMaskBackground(R.drawable.black_drawable)
        }

        override fun onPlaySetFullMask() {
            TvLogHelper.debug(
                TAG,
                "\u9738\u5c4f\u5e7f\u544a\u3002\u3002\u3002onPlaySetFullMask: "
            )
            removeCallbacks(maskRunnable)
            PlayerLayerHolder.findFor(context, mPageUUID)?.setMaskBackground(R.drawable.full_immersive_list_player_mask)
        }

        override fun onPlaySetFloatMask() {
            TvLogHelper.debug(
                TAG,
                "\u9738\u5c4f\u5e7f\u544a\u3002\u3002\u3002onPlaySetFloatMask: "
            )
            showFloatMaskBackground()
        }

        //收起控制栏
        override fun onHideControlView(delay: Long) {
            // Keeps the controls up while the user is navigating the list or the go button; the
            // hide request is ignored instead of deferred.
            if (hasFocus() && (listView?.hasFocus() == true || goBtn?.hasFocus() == true)) {
                TvLogHelper.debug(
                    TAG,
                    "onHideControlView: return"
                )
                return
            }
            TvLogHelper.debug(
                TAG,
                "\u9738\u5c4f\u5e7f\u544a\u3002\u3002\u3002onHideControlView: delay=$delay"
            )
            hideControlView(delay)
        }

        //点播播放加载中
        override fun onShortVideoPlayLoading() {
            // Forces playback while a short video is still loading.
            mPlayView?.forcePlay()
        }

        //点播播放加载信息回调
        override fun onShortVideoPlayException(errorCode: String?, message: String?) {
            TvLogHelper.debug(
                TAG,
                "\u9738\u5c4f\u5e7f\u544a\u3002\u3002\u3002onShortVideoPlayException: "
            )
        }

        override fun onCheckShortVideoUHD(): Boolean {
            TvLogHelper.debug(
                TAG,
                "\u9738\u5c4f\u5e7f\u544a\u3002\u3002\u3002onCheckShortVideoUHD: "
            )
            return false
        }
    }


    /**
     * Handles only ACTION_DOWN. Returning true consumes the key; anything not handled here goes to
     * MainPageEvents.interceptKeyEvent.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.debug(
            TAG, "interruptKeyEvent " +
                    "getControlViewVisible=${PlayerLayerHolder.findFor(context, mPageUUID)
                        ?.isControlViewVisible}" +
                    " \n listView?.hasFocus() == true || goBtn?.hasFocus() == true=${listView?.hasFocus() == true || goBtn?.hasFocus() == true}" +
                    " \nVideoPlayerLayerController.with(context)?.playView==null ${PlayerLayerHolder.findFor(context, mPageUUID)?.playView == null}"
        )
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // While the control view is hidden and a player exists, DOWN from the list or
                    // the go button is swallowed so focus does not move under the fullscreen
                    // player.
                    if (context != null &&
                        PlayerLayerHolder.findFor(context, mPageUUID)?.isControlViewVisible != true &&
                        PlayerLayerHolder.findFor(
                            context,
                            mPageUUID
                        )?.playView != null
                    ) {
                        if (listView?.hasFocus() == true) {
                            return true
                        }
                        if (goBtn?.hasFocus() == true) {
                            return true
                        }
                    }
                    // With controls showing, the grid decides whether focus is at its edge and
                    // shakes; its return value tells whether the key was consumed.
                    if (listView?.hasFocus() == true) {
                        return ShakeUtil.getInstance()
                            .shakeOnFocusEdgeWithFlags(
                                listView,
                                listView,
                                event,
                                false,
                                true,
                                false,
                                false
                            )
                    }
                    // DOWN on the go button always shakes and consumes the key, so focus cannot
                    // leave the block downward from it.
                    if (goBtn?.hasFocus() == true) {
                        ShakeUtil.getInstance().startKeyHorizontalShake(goBtn, event)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (context != null &&
                        PlayerLayerHolder.findFor(context, mPageUUID)?.isControlViewVisible != true &&
                        PlayerLayerHolder.findFor(
                            context,
                            mPageUUID
                        )?.playView != null
                    ) {
                        if (listView?.hasFocus() == true) {
                            return true
                        }
                        if (goBtn?.hasFocus() == true) {
                            return true
                        }
                    }
                    // UP from the go button on a nested panel (level above 0) broadcasts a move to
                    // the top navigation for that level; on level 0 the key passes on.
                    if (goBtn?.hasFocus() == true) {
                        val panelLevel = mBlockBuilder?.adapterBridge?.getPanelLevel() ?: 0
                        if (panelLevel > 0) {
                            BroadcastSender.sendNavTop(panelLevel, context)
                            return true
                        }
                    }
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (context != null &&
                        PlayerLayerHolder.findFor(context, mPageUUID)?.isControlViewVisible != true &&
                        PlayerLayerHolder.findFor(
                            context,
                            mPageUUID
                        )?.playView != null
                    ) {//ui出现时直接消费掉
                        if (listView?.hasFocus() == true || goBtn?.hasFocus() == true) {
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // LEFT from the list opens the left "more" poster, but only when that poster
                    // data exists and the hosting IBlockView reports it visible.
                    if (listView?.hasFocus() == true && leftPosterData != null && leftMorePosterViewIsVisible()) {//播放位
                        TvLogHelper.debug(
                            TAG,
                            "左边推荐位跳转 title=${mPage?.blockTitle}"
                        )
                        // Before opening, the sensor target records recommendation position 0.
                        val sensorData = SensorDataSdk.getSensorTarget(context)
                        sensorData?.putValue(
                            "recommendPosition",
                            "0"
                        )
                        // For search actions only the search way is recorded; any other action
                        // type goes through the next branch.
                        if (leftPosterData?.l_actionType == "OPEN_SEARCH") {//语音搜索的上报不用上报下一个页面自身的信息
                            sensorData?.setPubValue(
                                SensorDataSdk.PubData(
                                    "searchWay",
                                    if (context is SubNavActivity) "副panel左键查看更多" else ""
                                )
                            )
                        } else {
                            // For membership and purchase actions the secondary panel id and name
                            // are copied into the next page's sensor data. The local val context
                            // below shadows the view's context inside this block.
                            if (leftPosterData?.l_actionType == "OPEN_VIPCENTER" || leftPosterData?.l_actionType == "OPEN_VIPPAY" || leftPosterData?.l_actionType == "OPEN_POINT_MEMBERPURCHASE" || leftPosterData?.l_actionType == "OPEN_PRODUCT_BUY") {
                                val pageid =
                                    sensorData?.getValue("sublPanelID", "")

                                val pagename = sensorData?.getValue("sublPanelName", "")
                                val context = JSONObject()
                                //上报的参数
                                context.put("codePageID", pageid)
                                context.put("codePageName", pagename)
                                context.put(
                                    "codePageType",
                                    "副panel"
                                )
                                context.put("rePageID", pageid)
                                context.put("rePageName", pagename)
                                context.put(
                                    "pageType",
                                    "副panel"
                                )
                                SensorDataSdk.setNextSensorData(context)
                            }
                        }

                        // The block builder opens the poster; the key is consumed whatever the
                        // action type.
                        mBlockBuilder?.processOpenCell(mPage?.blockTitle, leftPosterData)
                        return true
                    }
                }
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    // BACK while the controls are hidden and focus is in the block brings the
                    // controls back and starts their 10 s hide timer instead of leaving the page.
                    if (PlayerLayerHolder.findFor(context, mPageUUID)?.isControlViewVisible != true) {
                        if (listView?.hasFocus() == true || goBtn?.hasFocus() == true) {
                            PlayerLayerHolder.findFor(context, mPageUUID)?.setControlViewVisible(true)
                            hideControlView(10000L)

                            return true
                        }
                    }
                }

            }
        }
        return MainPageEvents.interceptKeyEvent(this, event)
    }


    /**
     * Restarts playback of the selected row, but only when this page is the current one. Clearing
     * currentPlayPosition lets doPlay pass its repeat guard; for example, with selected row 3 and
     * currentPlayPosition 3, it becomes -1, so doPlay(3) runs again.
     */
    private fun resetPlay() {
        if (!Navigation.get().isCurrentPage(mPageUUID)) {
            TvLogHelper.debug(
                TAG,
                "onResume:  not isCurrentPage"
            )
            return
        }
        currentPlayPosition = -1
        if (shortVideoAdapter?.itemCount ?: 0 > 0) {
            // Dropping the cached view makes the play path prepare the fullscreen player again.
            mPlayView = null
            val selectedPosition = listView?.selectedPosition ?: 0
            doPlay(selectedPosition)
            if (listView?.hasFocus() == true) {
                hideControlView(10000L)
            } else if (goBtn?.hasFocus() == true) {
                hideControlView(10000L)
            }
            showFloatMaskBackground()
            // Publishes the list with the position doPlay just stored. If isStartAd made doPlay
            // return early, the position is still -1.
            PlayerObservable.getInstance()
                .dispatchPlayList(shortVideoList, null, currentPlayPosition, 10)
        }
    }


    /**
     * Runs once the player reports it was created, so that observers receive the current list,
     * index and recommendation.
     */
    private fun dispatchChange() {
        TvLogHelper.debug(
            TAG,
            "dispatchChange: "
        )
        PlayerObservable.getInstance()
            .dispatchPlayList(shortVideoList, null, currentPlayPosition, 10)
        PlayerObservable.getInstance().dispatchRecommendList(mRecommendList, 0, 10)
    }

    /**
     * When the timer fires with a player present, the controls are hidden. Without a player,
     * hideControlView is called again, which reschedules only while the controls are still
     * visible.
     */
    private val hideControlViewRunnable = Runnable {
        TvLogHelper.debug(
            TAG,
            "hideControlViewRunnable mPlayView==null =${PlayerLayerHolder.findFor(context, mPageUUID)?.playView == null}"
        )
        if (PlayerLayerHolder.findFor(context, mPageUUID)?.playView != null)
            PlayerLayerHolder.findFor(context, mPageUUID)?.setControlViewVisible(false)
        else hideControlView(10000L)
    }

    /**
     * 收起控制栏ui
     */
    internal fun hideControlView(delay: Long) {
        TvLogHelper.debug(
            TAG,
            "hideControlView: delay=$delay"
        )
        removeCallbacks(hideControlViewRunnable)
        if (context != null) {
            TvLogHelper.debug(
                TAG,
                "hideControlView: getControlViewVisible=${PlayerLayerHolder.findFor(context, mPageUUID)?.isControlViewVisible}"
            )
            //当前ui显示的时候计时自动隐藏处理
            if (PlayerLayerHolder.findFor(context, mPageUUID)?.isControlViewVisible != true) return
        }
        postDelayed(hideControlViewRunnable, delay)
    }

    /**
     * Inflates the layout, wires the go button and the grid adapter, and registers this view with
     * the popup-ad window and PlayerObservable; onAttachedToWindow registers with both again.
     */
    private fun initialize(context: Context, attrs: AttributeSet?) {
        BullyingScreenAdPopupWindow.addCallBack(this)
        // Lets children draw outside their bounds and padding.
        clipChildren = false
        clipToPadding = false
        LayoutInflater.from(context).inflate(R.layout.immersive_list_block_layout, this, true)
        mSensorTarget = SensorDataSdk.getSensorTarget(context)
        listView = findViewById(R.id.list_view)
        listView?.setNumColumns(1)
        goBtn = findViewById(R.id.block_recommend_go_btn)

        // Reports the click by host screen type (main or secondary nav versus special screen),
        // always reports the page click, then opens recommendation 0.
        goBtn?.setOnClickListener {
            if (context is MainActivity || context is SubNavActivity) {
                //运营位点击上报
                InformationListBlockSensorUtil.uploadContentClickForRecommendItem(
                    context, mPage, mRecommendList.getOrNull(0), 0
                )
            } else if (context is SpecialActivity) {
                InformationListBlockSensorUtil.uploadSpecialClickForRecommendItem(
                    context,
                    mRecommendList.getOrNull(0),
                    "按钮"
                )
            }
            //入口点击上报
            InformationListBlockSensorUtil.uploadPageClickForRecommendItem(
                context, mPage, mRecommendList.getOrNull(0), 0
            )
            onRecommendItemClick(0)
        }
        // Any focus change cancels the pending hide; gaining focus starts a new 10 s timer.
        goBtn?.setOnFocusChangeListener { _, hasFocus ->
            removeCallbacks(hideControlViewRunnable)
            if (hasFocus) {
                hideControlView(10000L)
            }
        }

        shortVideoAdapter = BaseShortVideoListAdapter(
            R.layout.item_immersive_block_list,
            listView
        )
        listView?.adapter = shortVideoAdapter
        listView?.setVerticalSpacing(resources.getDimensionPixelOffset(R.dimen.height_40px))
        shortVideoAdapter?.setGridActionHandle(object : BaseShortVideoListActionHandle {
            override fun onItemClick(
                holder: BaseShortVideoListAdapter.ShortVideoItemViewHolder,
                shortData: ShortData?,
                position: Int
            ) {
                TvLogHelper.debug(
                    TAG,
                    "onItemClick: position:$position"
                )
                // A click asks for the controls to hide at once, which happens only if they are
                // showing.
                hideControlView(0L)
            }

            override fun onItemFocusChange(
                holder: BaseShortVideoListAdapter.ShortVideoItemViewHolder,
                gainFocus: Boolean,
                shortData: ShortData?,
                position: Int
            ) {
                TvLogHelper.debug(
                    TAG,
                    "onItemFocusChange: position:$position  gainFocus=$gainFocus"
                )
                // Focus on a row plays that row as a focus-started play. When the controls are
                // showing, doPlay defers the actual start by 500 ms so fast scrolling does not
                // start every row.
                removeCallbacks(hideControlViewRunnable)
                if (gainFocus) {
                    doPlay(position, true)
                    hideControlView(10000L)
                    PlayerObservable.getInstance()
                        .dispatchPlayList(shortVideoList, null, position, 10)
                }
            }
        })
        shortVideoAdapter?.setSensorTarget(mSensorTarget)
        PlayerObservable.getInstance().addObserver(this)
    }

    /**
     * Builds paged loading from the data URL. Pages are 20 items with placeholders and an initial
     * load of 20. The data callback and mAdV2 go to the data source factory.
     */
    internal fun requestListData(dataUrl: String) {
        val dataSourceFactory = BaseShortVideoListDataSourceFactory(
            dataUrl, mainScope, ImmersiveListPageDataCallback(this), mAdV2, mMenuStyle?.menuStyle ?: 0
        )
        val pagedListConfig =
            PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(true)
                .setInitialLoadSizeHint(20)
                .build()
        liveData =
            LivePagedListBuilder(dataSourceFactory, pagedListConfig).build()
        // Observes with this view as LifecycleOwner, so delivery follows mLifeCycle when
        // setAppLifeCycle supplied one.
        liveData?.observe(this, {
            shortVideoAdapter?.submitList(it)
        })
    }

    /**
     * Shows the error on the player and as a long toast. Only when isUserClickItem is false does
     * it advance to the next entry; playLive passes its focusSource flag here.
     */
    internal fun handleLiveError(isUserClickItem: Boolean, errorMsg: String, errorCode: String?) {
        TvLogHelper.debug(
            TAG,
            "handleLiveError isUserClickItem=$isUserClickItem  errorMsg=$errorMsg"
        )
        mPlayView?.setHintMsg(errorMsg)
        ToastUtil.makeText(context, errorMsg, Toast.LENGTH_LONG).show()
        if (!isUserClickItem) {
            playNext()
        }
    }

    /**
     * Attaches playCallback before choosing live or short-video playback. An empty list does
     * nothing; an index past the end releases the shared player and clears the cached view.
     */
    private fun playVideo(index: Int, focusSource: Boolean = false) {
        TvLogHelper.debug(
            TAG,
            "playVideo:index=$index focusSource=$focusSource"
        )
        PlayerLayerHolder.findFor(context, mPageUUID)?.setImmersiveListPlayCallback(playCallback)
        TvLogHelper.debug(
            TAG,
            "playVideo: list.size=${shortVideoList.size}"
        )
        if (shortVideoList.isNotEmpty()) {
            shortVideoList.getOrNull(index)?.let { shortData -> //数据是空的不播放
                TvLogHelper.debug(
                    TAG,
                    "playVideo: shortData.contentType=${shortData.contentType}"
                )
                if (checkLive(index)) { //播放直播内容
                    playLive(shortData, index, focusSource)
                } else { //播放短视频内容
                    playShortVideo(index)
                }
            } ?: run {
                PlayerLayerHolder.findFor(context, mPageUUID)?.releaseVideoPlayer(mPageUUID)
                mPlayView = null
            }
        }
    }

    /**
     * Starts a live entry: stops the previous content request, prepares the player if none is
     * cached, then fetches the content and plays it when the matching result comes back.
     */
    private fun playLive(
        shortData: ShortData,
        index: Int,
        focusSource: Boolean = false
    ) {
        TvLogHelper.debug(
            TAG,
            "playLive: index=$index focusSource=$focusSource"
        )
        if (context == null) return
        mPresenter?.stop()
        mPresenter = null
        val asBackGroundPlayer =
            PlayerLayerHolder.findFor(context, mPageUUID)?.isControlViewVisible == true//后台播放
        TvLogHelper.debug(
            TAG,
            "playLive: asBackGroundPlayer=$asBackGroundPlayer"
        )
        if (mPlayView == null) {
            PlayerLayerHolder.findFor(context, mPageUUID)
                ?.prepareFullscreenVideoPlayer(mPageUUID, false, true)
            mPlayView = PlayerLayerHolder.findFor(context, mPageUUID)?.playView
        }
        // The live content result is turned into LiveInfo and played with its own callback, which
        // in place of playCallback drives masks, the control view and auto-advance.
        mPresenter = ContentContract.ContentPresenter(context, object : ContentContract.View {
            override fun onContentResult(uuid: String, content: Content?) {
                TvLogHelper.debug(
                    TAG,
                    "onContentResult: uuid=$uuid  liveContentId=$liveContentId "
                )
                // Drops results for a request that is no longer the latest.
                if (uuid != liveContentId) {
                    return
                }
                val mLiveInfo = LiveInfo(content)
                // Adds the alternate camera URLs taken from the same content.
                mLiveInfo.multiplePerspectivesList = MatchLivePresenter().getLiveUrlsFromContent(content)
                mPlayView?.playLive(mLiveInfo, object : VideoPlayer.PlayCallback {
                    override fun onSmallWinLiveStart() {
                    }

                    override fun onSmallWinMsg(msg: String?) {
                    }

                    override fun onPlayerStart(isLive: Boolean) {
                    }

                    override fun onPlayerPause(isLive: Boolean) {
                    }

                    override fun onPlayerEnd(isLive: Boolean) {
                    }

                    override fun onPlaySetBlackMask() {
                        PlayerLayerHolder.findFor(context, mPageUUID)?.setMaskBackground(R.drawable.black_drawable)
                    }

                    override fun onPlaySetFullMask() {
                        PlayerLayerHolder.findFor(context, mPageUUID)?.setMaskBackground(R.drawable.full_immersive_list_player_mask)
                    }

                    override fun onPlaySetFloatMask() {
                        showFloatMaskBackground()
                    }

                    override fun onHideControlView(delay: Long) {
                        if (hasFocus() && (listView?.hasFocus() == true || goBtn?.hasFocus() == true)) {
                            TvLogHelper.debug(
                                TAG,
                                "onHideControlView: return"
                            )
                            return
                        }
                        hideControlView(delay)
                    }

                    // Auto-advance and exception advance happen only for focus-started live plays.
                    override fun onAutoPlayNext() {
                        if (focusSource) {
                            playNext()
                        }
                    }

                    override fun onShortVideoPlayLoading() {
                    }

                    override fun onShortVideoPlayException(errorCode: String?, message: String?) {
                        if (focusSource) {
                            playNext()
                        }
                    }

                    override fun onCheckShortVideoUHD(): Boolean {
                        return false
                    }
                })
            }

            override fun onError(context: Context?, code: String?, desc: String?) {
                TvLogHelper.debug(
                    TAG,
                    "onError: code=$code  desc=$desc   focusSource=$focusSource"
                )
                // Passes focusSource as the user-click flag, so handleLiveError advances only when
                // this live play was not focus-started.
                handleLiveError(focusSource, desc ?: "", code)
            }

            override fun onSubContentResult(uuid: String, result: ArrayList<SubContent>?) {
            }
        })
        mPlayView?.setOnPlayerCreateListener(this)
        mPresenter?.getContent(shortData.contentId, false)
        // The id is stored after the request is made; onContentResult compares against it.
        liveContentId = shortData.contentId
    }

    /**
     * Shows the recommendation for the entry at position. Only the first item of the list chosen
     * by requestRecommend is kept, stamped with the current menu style, published to
     * PlayerObservable and drawn into the poster.
     */
    internal fun changeRecommend(position: Int) {
        TvLogHelper.debug(
            TAG,
            "changeRecommend:position=$position  "
        )
        requestRecommend(position) { list ->
            mRecommendList.clear()
            list?.getOrNull(0)?.let { item ->
                if (item is Program) {
                    item.menuStyle = mMenuStyle?.menuStyle ?: 0
                } else if (item is SeriessubDetail) {
                    item.menuStyle = mMenuStyle?.menuStyle ?: 0
                }
                mRecommendList.add(item)
            }
            PlayerObservable.getInstance().dispatchRecommendList(mRecommendList, 0, 10)
            setRecommendInfo(mRecommendList.getOrNull(0))
        }
    }

    /**
     * Chooses the entry's recommendation list in this order: its own entry in subRecommendMap,
     * then its seriessubDetails, then null for an "ad" entry, else defaultRecommendList. For
     * example, an entry with no sub list and no series details whose contentType is "ad" gets
     * null, which hides the poster.
     */
    private fun requestRecommend(position: Int, action: (List<*>?) -> Unit) {
        val item = shortVideoList.getOrNull(position)
        val subRecommendList = if (item?.contentId != null) subRecommendMap[item.contentId] else null

        TvLogHelper.debug(
            TAG,
            "requestRecommend: position=$position  subRecommendList?.size=  ${subRecommendList?.size} "
        )
        if (!subRecommendList.isNullOrEmpty()) {
            TvLogHelper.debug(
                TAG,
                "requestRecommend:  subRecommendList"
            )
            subRecommendList.forEach {
                // Fills empty l_id and l_contentType from contentId and contentType so the open
                // and jump code can act on these programs.
                if (it.l_id.isNullOrEmpty()) it.l_id = it.contentId
                if (it.l_contentType.isNullOrEmpty()) it.l_contentType = it.contentType
            }
            action(subRecommendList)
        } else {
            if (!item?.seriessubDetails.isNullOrEmpty()) {
                TvLogHelper.debug(
                    TAG,
                    "requestRecommend:  seriessubDetails"
                )
                val seriessubDetails = item?.seriessubDetails
                action(seriessubDetails)
            } else {
                TvLogHelper.debug(
                    TAG,
                    "requestRecommend currentItem?.contentType=${item?.contentType}"
                )
                if (item?.contentType == "ad") {
                    action(null)
                } else {
                    action(defaultRecommendList)
                }

            }
        }
    }


    /**
     * A null or empty list leaves the previous map and defaults untouched. Otherwise entries
     * without a contentId are skipped, and the defaults are rebuilt from the page programs at
     * location 7.
     */
    private fun setShortVideoSubRecommendMap(list: List<ShortVideoSubRecommend>?) {
        if (list.isNullOrEmpty()) return
        subRecommendMap.clear()
        list.forEach {
            if (it.contentId != null) {
                subRecommendMap[it.contentId!!] = it.subRecommends
            }
        }
        defaultRecommendList?.clear()
        // Creates the list the first time; later calls reuse and clear it.
        if (defaultRecommendList == null) defaultRecommendList = arrayListOf()
        mPage?.programs?.forEach { program ->
            if (program.location == 7) {
                program.menuStyle = mMenuStyle?.menuStyle ?: 0
                defaultRecommendList?.add(program)
            }
        }
    }

    /**
     * Replaces any pending mask switch with a new one that applies the float mask after 1 s. The
     * runnable is kept in maskRunnable, so onPlayerStart and the other mask callbacks can cancel
     * or repost it.
     */
    private fun showFloatMaskBackground() {
        TvLogHelper.debug(
            TAG,
            "showFloatMaskBackground: "
        )
        maskRunnable?.let {
            removeCallbacks(it)
            maskRunnable = null
        }
        val runnable = Runnable {
            TvLogHelper.debug(
                TAG,
                "showFloatMaskBackground: Runnable"
            )
            if (context != null) {
                PlayerLayerHolder.findFor(context, mPageUUID)?.setMaskBackground(R.drawable.float_immersive_list_player_mask)
            }
        }
        maskRunnable = runnable
        postDelayed(runnable, 1000)
    }

    //上报内容的曝光
    private fun uploadContentView(any: Any?) {
        // The exposure record takes the block's topic id, name and position from the sensor
        // target; the position falls back to "0".
        val topicId = mSensorTarget?.getValue("topicID") ?: ""
        val topicName = mSensorTarget?.getValue("topicName") ?: ""
        val topicPosition = mSensorTarget?.getValue("topicPosition", "0") ?: "0"
        val sensorData = SensorDetailSuggest.AutoValueData(
            Triple("1", topicPosition, "$topicId&$topicName")
        )
            .convertValueData(any)
        SensorDetailSuggest.trackContentViewExtra(context, sensorData, null, null)
    }

    /**
     * Only content types "TV" and "TX-TV" count as live; everything else, including an index out
     * of range, plays as a short video.
     */
    internal fun checkLive(playIndex: Int): Boolean {
        val shortData = shortVideoList.getOrNull(playIndex)
        return "TV" == shortData?.contentType || "TX-TV" == shortData?.contentType
    }

    /**
     * Starts the entry at index unless an ad is showing or it is already the current one. A
     * pending deferred play is cancelled first, so only the latest request can fire. The deferral
     * applies only to focus-started plays while the controls are visible.
     */
    internal fun doPlay(index: Int, manualFoucs: Boolean = false) {
        TvLogHelper.debug(
            TAG,
            "doPlay: index=$index   currentPlayPosition=$currentPlayPosition  focusSource=$manualFoucs"
        )
        if (isStartAd) {
            return
        }
        if (currentPlayPosition == index) {
            return
        }
        if (context == null) return
        playRunnable?.run {
            removeCallbacks(this)
            playRunnable = null
        }
        TvLogHelper.debug(
            TAG,
            "doPlay: focusSource=$manualFoucs   getControlViewVisible=${PlayerLayerHolder.findFor(context, mPageUUID)?.isControlViewVisible}"
        )
        if (manualFoucs && PlayerLayerHolder.findFor(context, mPageUUID)?.isControlViewVisible == true) {
            val runnable = Runnable {
                playVideo(index, true)
            }
            playRunnable = runnable
            postDelayed(runnable, 500L)
        } else {
            playVideo(index, manualFoucs)
        }
        // Stored at once even when playback is deferred, so a repeated focus on the same row is
        // ignored during the 500 ms wait.
        currentPlayPosition = index
        // Moves the grid selection to the playing row only when the grid is not focused, so a row
        // the user is focusing is not moved under them.
        listView?.post {
            if (listView?.hasFocus() != true) {
                listView?.setSelectedPosition(index)
                shortVideoAdapter?.setSelectedPosition(index)
            }
        }

        changeRecommend(index)
        TvLogHelper.debug(
            TAG,
            "doPlay: currentPlayPosition=$currentPlayPosition"
        )
    }

    //播放下一个视频
    internal fun playNext() {
        TvLogHelper.debug(
            TAG,
            "playNext: shortVideoAdapter?.itemCount=${shortVideoAdapter?.itemCount}  currentPlayPosition=$currentPlayPosition "
        )
        var index = currentPlayPosition
        index++
        shortVideoAdapter?.let {
            if (index >= it.itemCount) {
                PlayerLayerHolder.findFor(context, mPageUUID)?.releaseVideoPlayer(mPageUUID)
                mPlayView = null
                return
            }
        }
        TvLogHelper.debug(
            TAG,
            "playNext: index=$index"
        )
        doPlay(index)
        // doPlay skips the selection update while the grid has focus, so here the focused grid is
        // scrolled smoothly to the new row instead.
        if (listView?.hasFocus() == true) {
            listView?.setSelectedPositionSmooth(index)
            shortVideoAdapter?.setSelectedPosition(index)
        }

    }

    /**
     * Deferred start posted by doPlay; cancelled by the next doPlay, onStop, detach and the
     * popup-ad start.
     */
    private var playRunnable: Runnable? = null

    /**
     * Plays a short video by giving the player the whole list and the start index. Recommendation
     * tracking ids for that entry go to the sensor target first.
     */
    private fun playShortVideo(index: Int) {
        TvLogHelper.debug(
            TAG,
            "playShortVideo"
        )
        liveContentId = ""
        if (context == null) return
        val shortData = shortVideoList.getOrNull(index)
        mSensorTarget?.apply {
            putValue("log_id", shortData?.logId ?: "")
            putValue("exp_id", shortData?.expId ?: "")
            putValue("strategy_id", shortData?.strategyId ?: "")
            putValue("retrieve_id", shortData?.retrieveId ?: "")
            // The recommendation position is 1-based; index 0 is reported as "1".
            putValue("recommendPosition", (index + 1).toString())
        }
        val asBackGroundPlayer =
            PlayerLayerHolder.findFor(context, mPageUUID)?.isControlViewVisible == true //后台播放
        TvLogHelper.debug(
            TAG,
            "playShortVideo: asBackGroundPlayer=$asBackGroundPlayer"
        )
        if (mPlayView == null) {
            PlayerLayerHolder.findFor(context, mPageUUID)
                ?.prepareFullscreenVideoPlayer(mPageUUID, false, true)
            mPlayView = PlayerLayerHolder.findFor(context, mPageUUID)?.playView
        }
        mPlayView?.setOnPlayerCreateListener(this)
        mPlayView?.setLayoutCode(mPage?.layoutCode)
        mPlayView?.setShortData(shortVideoList, index)
    }

    /**
     * Redraws the recommendation poster. The corner, image and title are cleared first, so a
     * non-null item that is neither a Program nor a SeriessubDetail shows an empty title and the
     * placeholder image.
     */
    private fun setRecommendInfo(item: Any?) {
        TvLogHelper.debug(
            TAG,
            "setRecommendInfo: "
        )
        val recommendContainer: ConstraintLayout =
            findViewById(R.id.block_recommend)
        val poster: ImageView = findViewById(R.id.block_recommend_poster)
        val posterCorner: ImageView = findViewById(R.id.block_recommend_poster_corner)
        posterCorner.visibility = View.GONE
        poster.setImageDrawable(null)
        val title: TextView = findViewById(R.id.block_recommend_title)
        title.text = ""
        var imgUrl: String? = null
        var titleStr: String? = null
        // With nothing to recommend the container turns invisible, and focus moves from the go
        // button to the list so it does not stay on a hidden button.
        if (item == null) { //如果没有推荐位，走指定logic出当前view
            if (goBtn?.hasFocus() == true) {
                listView?.requestFocus()
            }
            recommendContainer.visibility = View.INVISIBLE
            return
        } else {
            recommendContainer.visibility = View.VISIBLE
        }
        if (item is Program) {
            TvLogHelper.debug(
                TAG,
                "setRecommendInfo: Program title=${item.title}  any.img=${item.img} "
            )
            titleStr = item.title
            // A Program supplies img, while a SeriessubDetail below supplies hImage.
            imgUrl = item.img
            ShortVideoCornerUtil.setCorner(posterCorner, item, mMenuStyle?.menuStyle ?: 0)
        } else if (item is SeriessubDetail) {
            titleStr = item.title
            imgUrl = item.hImage
            ShortVideoCornerUtil.setCorner(posterCorner, item, mMenuStyle?.menuStyle ?: 0)
        }
        title.text = titleStr

        if (!imgUrl.isNullOrEmpty()) {
            ImageLoader.clear(poster.context, poster)
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(poster, poster.context, imgUrl)
                    .setHasCorner(true)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
                    .setCornerRadio(1)
            )
        } else {
            poster.setImageResource(R.drawable.block_poster_folder)
        }
        // Any non-null item shown here is reported as a content exposure.
        uploadContentView(item)
    }

    /**
     * Asks the hosting screen; any host that is not an IBlockView counts as not visible.
     */
    private fun leftMorePosterViewIsVisible(): Boolean {
        if (context is IBlockView) {
            return (context as IBlockView).leftMorePosterViewIsVisible() ?: false
        }
        return false
    }

    /**
     * Shows the left poster only when asked and leftPosterData exists; otherwise the host is told
     * to hide it and gets the current, possibly null, data.
     */
    private fun setLeftMorePosterView(isVisible: Boolean) {
        TvLogHelper.debug(
            TAG,
            "setLeftMorePosterView: context is IBlockView=${context is IBlockView}  isVisible=$isVisible"
        )
        if (context is IBlockView) {
            val blockView = context as IBlockView
            if (isVisible) {
                val posterData = leftPosterData
                if (posterData != null) {
                    blockView.setLeftMorePosterView(posterData, true)
                    return
                }
            }
            blockView.setLeftMorePosterView(leftPosterData, false)
        }
    }

    //霸屏广告开始展示
    override fun startShow() {
        TvLogHelper.debug(
            TAG,
            "霸屏广告。。。startShow..."
        )
        isStartAd = true
        postDelayed({
            if (!isStartAd) {
                return@postDelayed
            }

            removeCallbacks(playRunnable)

            mPlayView?.let { playView ->
                playView.setOnPlayerCreateListener(null)
                playView.onDestroy()
                if (context != null) {
                    PlayerLayerHolder.findFor(context, mPageUUID)?.setMaskBackground(null)
                    PlayerLayerHolder.findFor(context, mPageUUID)
                        ?.setImmersiveListPlayCallback(null)
                    PlayerLayerHolder.findFor(
                        context,
                        mPageUUID
                    )?.playView?.destroy()
                    PlayerLayerHolder.findFor(context, mPageUUID)?.releaseVideoPlayer(mPageUUID)
                    mPlayView = null
                }
            }
        }, 800L)

    }

    //霸屏广告展示结束
    override fun endShow() {
        TvLogHelper.debug(
            TAG,
            "霸屏广告。。。endShow..."
        )
        isStartAd = false
        // resetPlay clears the cached view and repeat guard, so the selected row starts again on a
        // fresh player.
        resetPlay()
    }

    //页面ready
    override fun isPageReady(): Boolean {
        return !MainPageEvents.isDataLoading(this)
    }

    //顶部间隔位
    override fun getTopMarginSpace(): Int {
        return MainPageEvents.getDefaultIndex(this)
    }

    //响应抖动
    override fun isAllowShakeRight(): Boolean {
        return MainPageEvents.isShakeEnabled(this)
    }

    /**
     * After regaining window focus with no player cached, for example after the popup-ad teardown,
     * playback is restarted.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        TvLogHelper.debug(
            TAG,
            "onWindowFocusChanged: hasWindowFocus=$hasWindowFocus  mPlayView == null=${mPlayView == null}"
        )
        if (hasWindowFocus && mPlayView == null) {
            resetPlay()
        }

    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        TvLogHelper.debug(
            TAG,
            "onAttachedToWindow: "
        )
        // Registers with navigation, global focus changes, PlayerObservable and the popup-ad
        // window; resetImmersiveBlock undoes these on detach.
        Navigation.get().attach(this)
        viewTreeObserver.addOnGlobalFocusChangeListener(this)
        PlayerObservable.getInstance().addObserver(this)
        BullyingScreenAdPopupWindow.addCallBack(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TvLogHelper.debug(
            TAG,
            "onDetachedFromWindow: "
        )
        Navigation.get().detach(this)
        resetImmersiveBlock()
    }

    /**
     * Posted so the check runs after focus has settled. When the grid lost focus, its selection
     * snaps back to the playing row and the left poster is hidden; when it has focus, the poster
     * is shown.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        TvLogHelper.debug(
            TAG,
            "onGlobalFocusChanged: "
        )
        listView?.post {
            TvLogHelper.debug(
                TAG,
                "onGlobalFocusChanged: listView?.hasFocus()=${listView?.hasFocus()}"
            )
            if (listView?.hasFocus() != true) {
                listView?.setSelectedPosition(currentPlayPosition)
                shortVideoAdapter?.setSelectedPosition(currentPlayPosition)
                setLeftMorePosterView(false)
            } else {
                setLeftMorePosterView(true)
            }
        }
    }

    //重置状态
    private fun resetImmersiveBlock() {
        TvLogHelper.debug(
            TAG,
            "resetImmersiveBlock: "
        )
        removeCallbacks(hideControlViewRunnable)
        removeCallbacks(maskRunnable)
        removeCallbacks(playRunnable)
        viewTreeObserver.removeOnGlobalFocusChangeListener(this)
        subRecommendMap.clear()
        currentPlayPosition = -1
        mAdRequestCreator?.send()
        mAdRequestCreator = null

        //取消协程
        viewModelJob.cancelChildren()
        liveData?.removeObservers(this)
        mPlayView?.setOnPlayerCreateListener(null)
        mPlayView?.onDestroy()
        if (context != null) {
            PlayerLayerHolder.findFor(context, mPageUUID)?.setMaskBackground(null)
            PlayerLayerHolder.findFor(context, mPageUUID)
                ?.setImmersiveListPlayCallback(null)
            PlayerLayerHolder.findFor(
                context,
                mPageUUID
            )?.playView?.destroy()
            PlayerLayerHolder.findFor(context, mPageUUID)?.releaseVideoPlayer(mPageUUID)
            mPlayView = null
        }
        liveData?.removeObservers(this)
        liveData = null
        mPresenter?.stop()
        mPresenter?.destroy()
        mPresenter = null
        PlayerObservable.getInstance().deleteObserver(this)
        BullyingScreenAdPopupWindow.removeCallBack(this)
    }


    override fun onTitleChange(title: String?) {

    }

    override fun onScrollStateChange(state: Int) {

    }

    /**
     * Reports that the block wants the key only while it holds focus and the control view is
     * visible.
     */
    fun handleKeyEventForBlock(): Boolean {
        val controlViewVisible = PlayerLayerHolder.findFor(context, mPageUUID)?.isControlViewVisible
        TvLogHelper.debug(
            TAG,
            "handleKeyEventForBlock: controlViewVisible=$controlViewVisible"
        )
        //有焦点并且ui出现时拦截
        return hasFocus() && controlViewVisible == true
    }

    /**
     * The grid takes first focus; the block itself is used while the grid is missing.
     */
    override fun getFirstFocusView(): View {
        return listView ?: this
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        mBlockBuilder = blockBuilder
    }

    override fun setMenuStyle(menuStyle: PageConfig?) {
        mMenuStyle = menuStyle
        shortVideoAdapter?.setMenuStyle(menuStyle)
    }

    /**
     * Registers this block for the host lifecycle's stop, resume and destroy events handled below.
     */
    override fun setAppLifeCycle(lifecycleStoreViewModel: LifecycleStoreHolder?) {
        mLifeCycle = lifecycleStoreViewModel?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    /**
     * Without a host lifecycle, each read returns a new registry.
     */
    override val lifecycle: Lifecycle get() {
        return mLifeCycle ?: LifecycleRegistry(this)
    }

    override fun destroy() {
    }

    /**
     * Stopping only cancels pending timers and the deferred play; the player stays and is
     * restarted on resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        TvLogHelper.debug(
            TAG,
            "onStop: "
        )
        removeCallbacks(hideControlViewRunnable)
        removeCallbacks(maskRunnable)
        removeCallbacks(playRunnable)
    }


    /**
     * A resume on the current page restarts the selected row on a fresh player.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        TvLogHelper.debug(
            TAG,
            "onResume: "
        )
        resetPlay()
    }


    /**
     * Cancelling mainScope itself is permanent: coroutines launched in it later do not run.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        TvLogHelper.debug(
            TAG,
            "onDestroy: "
        )
        mBlockBuilder = null
        mPage = null
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
        mainScope.cancel()
        liveData?.removeObservers(this)
        BullyingScreenAdPopupWindow.removeCallBack(this)
    }


    /**
     * Focus returns to the grid only if saveFocus recorded that the block had it.
     */
    override fun restoreFocus() {
        if (mKeepFocus) {
            this.requestDefaultFocus()
            mKeepFocus = false
        }
    }

    /**
     * Asks the grid for focus; without a grid, reports false.
     */
    override fun requestDefaultFocus(): Boolean {
        return listView?.requestFocus() ?: false
    }

    override fun saveFocus() {
        if (this.hasFocus()) {
            KeepFocusUtil.keepFocus2(this)
            mKeepFocus = true
        }
    }

    /**
     * Once the player exists, the list and recommendation are republished so it can pick them up.
     */
    override fun onPlayerCreated() {
        TvLogHelper.debug(
            TAG,
            "onPlayerCreated: "
        )
        dispatchChange()
    }

    /**
     * These setData overloads hand the data to MainPageEvents with this block; only setData(Page)
     * below loads content.
     */
    override fun setData(data: SensorAutoData?) {
        MainPageEvents.reportSensorData(this, data)
    }

    override fun setData(page: Page?, data: SensorAutoData?) {
        MainPageEvents.reportSensorAuto(this, page, data)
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

    override fun setPageData(page: Page?, programList: List<Program>?) {
        MainPageEvents.reportPagePrograms(this, page, programList)
    }

    override fun setData(page: Page?, list: List<TencentSubContent>?) {
        MainPageEvents.reportPageBlocks(this, page, list)
    }

    override fun setItemClickListener(listener: MainPageView.ItemClickListener?) {
        MainPageEvents.bindItemClickListener(this, listener)
    }

    /**
     * Only the page UUID is kept; blockId and layoutCode are not stored.
     */
    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
        TvLogHelper.debug(
            TAG,
            "setPageUUID: uuid=$uuid"
        )
        mPageUUID = uuid
    }

    override fun setExtends(map: HashMap<*, *>?) {
        MainPageEvents.applyExtends(this, map)
    }

    /**
     * Loads a page. The Page is stored even when this is not the current page, so later reads of
     * mPage see it; the load itself runs only on the current page.
     */
    override fun setData(page: Page?) {
        TvLogHelper.debug(
            TAG,
            "setData: "
        )
        mPage = page
        if (!Navigation.get().isCurrentPage(mPageUUID)) {
            TvLogHelper.debug(
                TAG,
                "setData: not isCurrentPage"
            )
            return
        }

        //左侧更多推荐位数据
        getLeftMorePosterData()

        // Builds the recommendation sources, clears the list and stops observing the previous
        // paged data before anything new arrives.
        setShortVideoSubRecommendMap(page?.shortVideos)
        shortVideoAdapter?.submitList(null)
        liveData?.removeObservers(this)
        val url: String? = mPage?.dataUrl

        // Without a data URL the list stays empty and no ad request is made.
        if (url.isNullOrEmpty()) {
            TvLogHelper.info(
                TAG,
                "setData: dataUrl==null return"
            )
            return
        }
        if (context is XBaseActivity) {
            val currentPage: String? = (context as XBaseActivity).getCurrentPage()
            TvLogHelper.debug(
                TAG,
                "currentPage = $currentPage"
            )
            recordSceneType(context, currentPage, page, "ImmersiveListBlock")
        }
        // Topic values recorded here are read back by uploadContentView for exposure reports.
        mSensorTarget?.apply {
            putValue("topicID", page?.blockId ?: "")
            putValue("topicName", page?.blockTitle ?: "")
            putValue("topicPosition", "0")
            putValue("masterplateid", page?.layoutCode ?: "")
        }
        // Passes true only when hasBlockUpdateNewTime is "1".
        shortVideoAdapter?.setHasUpdateTime(this.mPage?.hasBlockUpdateNewTime?.equals("1"))

        mAdRequestCreator?.send()
        mAdRequestCreator = null
        // Empty or missing block ids become "".
        val blockUUID = if (page?.blockId.isNullOrEmpty()) "" else page?.blockId

        // Runs once when the main thread is next idle, because the handler returns false. It
        // schedules the float mask and sends an ad request for this block, with the data URL going
        // to the result listener.
        Looper.myQueue().addIdleHandler {
            showFloatMaskBackground()
            mAdRequestCreator = AdDispatcher.createRequest()
                .putAt("flow")
                .putProgramSet(blockUUID)
                .putPanel()
                .putSecondPanel()
                .putApiVersion()
            mAdRequestCreator?.request(
                ImmersiveListAdResultListener(this, url)
            )
            false
        }
    }

    override fun onChange(uuid: String?) {
        TvLogHelper.debug(
            TAG,
            "onChange: uuid=$uuid  mPageUUID=$mPageUUID"
        )
    }

    /**
     * PlayVideo plays the requested index, flagged as focus-started only when it is live.
     * AppendPlayList asks the adapter for the next page, and ClickRecommendItem opens that
     * recommendation.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg is PlayerObservable.PlayVideo) {
            TvLogHelper.debug(
                TAG,
                "PlayVideo  arg.playIndex=${arg.playIndex}  checkLive=${checkLive(arg.playIndex)}"
            )
            val manualFoucs = checkLive(arg.playIndex)
            doPlay(arg.playIndex, manualFoucs)
        } else if (arg is PlayerObservable.AppendPlayList) {
            shortVideoAdapter?.requestNextPage()
        } else if (arg is PlayerObservable.ClickRecommendItem) {
            onRecommendItemClick(arg.clickIndex)
        }
    }

    /**
     * Opens a recommendation. Product-buy programs opened from the main or secondary nav also
     * record the source panel for the next page's tracking.
     */
    private fun onRecommendItemClick(realPos: Int) {
        if (mRecommendList.getOrNull(realPos) is Program) {
            val program: Program = mRecommendList.getOrNull(realPos) as Program
            if (TextUtils.equals(program.l_actionType, "OPEN_PRODUCT_BUY")
            ) {
                if (context is MainActivity ||
                    context is SubNavActivity
                ) {
                    val sensorData =
                        SensorDataSdk.getSensorTarget(context)
                    if (sensorData != null) {
                        // The main screen uses the first-level panel unless a second-level panel
                        // id is present; secondary nav uses the sub panel.
                        var pageId =
                            sensorData.findValue(
                                if (context is MainActivity) "firstLevelPanelID" else "sublPanelID",
                                ""
                            ).toString()
                        var pageName =
                            sensorData.findValue(
                                if (context is MainActivity) "firstLevelPanelName" else "sublPanelName",
                                ""
                            ).toString()
                        try {
                            if (context is MainActivity &&
                                !TextUtils.isEmpty(
                                    sensorData.findValue("secondLevelPanelID", "")
                                        .toString()
                                )
                            ) {
                                pageId =
                                    sensorData.findValue("secondLevelPanelID", "")
                                        .toString()
                                pageName =
                                    sensorData.findValue("secondLevelPanelName", "")
                                        .toString()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val context = JSONObject()
                        //上报的参数
                        context.put("rePageID", pageId)
                        context.put("rePageName", pageName)
                        context.put(
                            "pageType",
                            if (this.context is SubNavActivity) "副panel" else "推荐位"
                        )
                        context.put("codePageID", pageId)
                        context.put("codePageName", pageName)
                        context.put(
                            "codePageType",
                            if (this.context is SubNavActivity) "副panel" else "推荐位"
                        )
                        sensorData.setNextSensorParam(context)
                    }
                }
            }
        }

        // Adds the playing entry's vid, content id, short-video flag and played duration to the
        // jump bundle so the target can continue from there; with no current entry, nothing is
        // added.
        JumpScreenUtils.jumpWithCallback(
            mRecommendList.getOrNull(realPos)
        ) { bundle ->
            val shortData = shortVideoList.getOrNull(currentPlayPosition)
            if (shortData != null) {
                //添加定位及播放位置信息
                bundle.putString("highlightVid", shortData.vid)
                bundle.putString("playFocusId", shortData.contentId)
                bundle.putString("isShortVideo", shortData.isShortVideo)
                bundle.putInt("shortVideoPlayedDuration", mPlayView?.playedDuration ?: 0)
            }
        }
    }

    /**
     * Picks the first page program at location 6 as the left poster, or leaves it null when there
     * are no programs or none at that location.
     */
    private fun getLeftMorePosterData() {
        leftPosterData = null
        mPage?.let {
            it.programs?.let { programs ->
                if (programs.isEmpty()) {
                    return
                }
                val filter = programs.filter { program -> program.location == 6 }
                if (filter.isEmpty()) {
                    return
                }
                leftPosterData = filter[0]
            }

        }
    }

    companion object {
        private const val TAG = "ImmersiveListBlock"
        /**
         * Delay before the float mask is applied again after playback starts.
         */
        private const val PLAY_TIME_DELAY = 10000L
    }
}
