/*
 * Shows a vertical list of paged short-video and live items beside an embedded player, with a
 * strip of recommendations below the player. setData resets the block, waits for the main thread
 * to go idle and requests an ad, and only then builds the paged list. pageDataCallback appends
 * each loaded page to mShortVideoList, and the first page starts playback of item 0. Row focus,
 * PlayerObservable events and live completion or errors all go through changeVideoItem. It
 * debounces by 500 ms and then plays either a live channel, looked up through a ContentContract
 * presenter, or the short-video list, reloads the recommendations and publishes the playlist. The
 * host lifecycle set via setAppLifeCycle drives resume, stop and destroy, and detaching from the
 * window runs the same teardown as destroy.
 */
package tv.newtv.cboxtv.v2.widget.block.informaionlist

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.renrofen.LivePlayerView
import com.renrofen.ProgramPlayer
import com.renrofen.VideoPlayer
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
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
import com.renrofen.libs.callback.NavigationChange
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.callback.ScreenListener
import com.renrofen.log.TvLogHelper
import com.renrofen.player.PlayerObservable
import com.renrofen.player2.LivePlayerViewFactory
import com.renrofen.plugin.details.match.MatchLivePresenter
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdRequestCreator
import com.renrofen.pub.ad.AdResultListener
import com.renrofen.sensor.recordSceneType
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.ToastUtil

import java.util.Observable
import java.util.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import org.json.JSONObject

import tv.newtv.cboxtv.MainActivity
import com.renrofen.invoker.Navigation
import tv.newtv.cboxtv.SubNavActivity
import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.FocusRestorable
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.base.BaseShortVideoListActionHandle
import tv.newtv.cboxtv.v2.widget.block.base.BaseShortVideoListAdapter
import tv.newtv.cboxtv.v2.widget.block.base.BaseShortVideoListDataSourceFactory
import tv.newtv.cboxtv.v2.widget.block.base.IBlockView
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock
import tv.newtv.cboxtv.v2.widget.block.eight.OnItemListener
import tv.newtv.plugin.mainpage.R

/**
 * @Desc: 资讯列表
 */
class InformationListBlock @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr), MainPageView, Destroyable,
    PlayerCallback, NavigationChange,
    LifecycleObserver, LifecycleOwner,
    BaseShortVideoListActionHandle, FocusRestorable,
    Observer, OnItemListener,
    ViewTreeObserver.OnGlobalFocusChangeListener, VideoPlayer.OuterDelegate,
    VideoPlayer.LivePlayerConfig, VideoPlayer.PlayerCreatedListener, BigScreenViewChangeListener,
    DefaultFocusViewChangeListener, ScreenListener {

    /**
     * Used only by the DPAD_LEFT handler to open the left poster's cell through processOpenCell.
     */
    private var mBlockBuilder: IBlockBuilder<*>? = null
    /**
     * Holds mLivePlayView as its first child; its focus state drives big-screen display, title
     * visibility and key routing.
     */
    private var mVideoContainer: ScaleRelativeLayout? = null
    private var mInfoListView: VerticalGridView? = null
    private var mBottomRecommendList: EightBlock? = null
    private var mInfoListAdapter: BaseShortVideoListAdapter? = null
    private var mLivePlayView: LivePlayerView? = null
    /**
     * Current paged source; setData and onDestroy remove its observers so pages from a replaced
     * source are not submitted to the adapter.
     */
    private var mLiveData: LiveData<PagedList<ShortData>>? = null
    /**
     * Pending ad request; send() is called on it before it is replaced and again on destroy.
     */
    private var adRequestCreator: AdRequestCreator? = null
    private var mPage: Page? = null
    private var mLifeCycle: Lifecycle? = null
    /**
     * First program of mPage whose location is 6, used as the left "more" poster; null when mPage
     * has none.
     */
    private var mLeftPosterData: Program? = null
    /**
     * Presenter for the live-content lookup in flight; each new lookup stops the previous one
     * before creating its own.
     */
    private var mPresenter: ContentContract.Presenter? = null
    private var mPageUUID: String? = null
    var mMenuStyle: PageConfig? = null
    private var mPlayerTitle: TextView? = null
    private var mPlayerTitleBg: ImageView? = null
    private var mSensorTarget: ISensorTarget? = null
    /**
     * Set by saveFocus only when this block held focus, and cleared again by restoreFocus after
     * focus is requested back.
     */
    private var mKeepFocus = false
    /**
     * The SupervisorJob lets one failed child coroutine fail without cancelling its siblings;
     * cancelling this job in onDestroy ends every coroutine started through mMainScope.
     */
    private val mViewModelJob = SupervisorJob() //用于管理 viewmodel 的协程
    /**
     * Main-thread scope handed to BaseShortVideoListDataSourceFactory so that page loads run under
     * this block's job.
     */
    private val mMainScope = CoroutineScope(Dispatchers.Main + mViewModelJob)
    //推荐数据 视频列表的当前选中的是index 的在推荐列表
    var mRecommendList = mutableListOf<Any>()
    /**
     * 当前播放内容id
     */
    private var mCurrentId: String? = null

    /**
     * 当前播放直播的contentId
     */
    var mLiveContentId: String? = null

    /**
     * 整个列表数据
     */
    var mShortVideoList = mutableListOf<ShortData>()
    /**
     * Index into mShortVideoList of the item chosen for playback; changeVideoItem compares against
     * it to skip repeats, and getIndex reports it to the player.
     */
    var mPlayIndex = 0

    override fun getTimeFlag(): Int {
        return 0
    }

    override fun getProgressBarFlag(): Int {
        return 1
    }

    override fun allPlayComplete(completed: Boolean, contentId: String?, player: ProgramPlayer?) {

    }

    override fun onScrollStateChange(state: Int) {
    }

    override fun programChange() {

    }

    override fun onTitleChange(title: String?) {

    }

    override fun onPlayerClick(player: ProgramPlayer?) {

    }

    fun setPlayerTitle(title: String?) {
        mPlayerTitle?.text = title
    }

    /**
     * Brings back the title that enterFullScreen(position) hid.
     */
    override fun exitFullScreen(isLiving: Boolean) {
        setPlayerTitleVisible(true)

    }

    override fun enterFullScreen() {

    }

    /**
     * Selection moves only for loaded rows. For example, with 20 items playNext from index 19 asks
     * for 20, and nothing changes. Both the grid and the adapter's own selected marker are updated
     * so they stay in step.
     */
    private fun updateInfoListSelect(position: Int) {
        if (position < 0 || position >= mShortVideoList.size) {
            return
        }
        mInfoListView?.setSelectedPosition(position)
        mInfoListAdapter?.setSelectedPosition(position)
    }

    override fun onChange(uuid: String?) {

    }

    override fun setMenuStyle(style: PageConfig?) {
        mMenuStyle = style
        // Menu style falls back to 0 when none is set, and the same style is passed to the adapter
        // for its rows.
        mVideoContainer?.setMenuStyle(mMenuStyle?.menuStyle ?: 0, "1", mMenuStyle?.pageFocusEdge, mMenuStyle?.blockFocusEdge)
        mInfoListAdapter?.setMenuStyle(mMenuStyle)
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        mBlockBuilder = blockBuilder
    }

    /**
     * Resets the block for a new page. The adapter and list are cleared, and the old LiveData is
     * detached first, so no late page from the previous source can append to mShortVideoList. An
     * empty dataUrl stops here, with no ad request, no list load and no left-poster lookup.
     */
    override fun setData(page: Page?) {
        mPage = page
        mInfoListAdapter?.submitList(null)
        mShortVideoList.clear()
        mLiveData?.apply {
            removeObservers(this@InformationListBlock)
        }
        if (mPage?.dataUrl.isNullOrEmpty()) {
            return
        }
        mLivePlayView?.setLayoutCode(mPage?.layoutCode)
        val context = context
        // The scene type is recorded only when the host is an XBaseActivity; other hosts skip it.
        if (context is XBaseActivity) {
            val currentPage = context.getCurrentPage()
            TvLogHelper.debug(TAG, "currentPage = $currentPage")
            recordSceneType(
                context,
                currentPage,
                mPage,
                TAG
            )
        }

        // Topic properties on the sensor target take the page's block id, title and layout code,
        // with "" for missing values and a fixed position of "0".
        mSensorTarget?.apply {
            putValue("topicID", mPage?.blockId ?: "")
            putValue("topicName", mPage?.blockTitle ?: "")
            putValue("topicPosition", "0")
            putValue("masterplateid", mPage?.layoutCode ?: "")
        }
        // The adapter shows update times only when hasBlockUpdateNewTime is exactly "1"; a null
        // page passes null.
        mInfoListAdapter?.setHasUpdateTime(mPage?.hasBlockUpdateNewTime?.equals("1"))
        // Program-set id for the ad request: the block id, or "" when it is null or empty.
        val pageSet = mPage?.blockId.let {
            if (it.isNullOrEmpty()) {
                ""
            } else {
                mPage?.blockId
            }
        }
        val data = mPage?.dataUrl

        // Flushes any earlier ad request before it is replaced. The field is nulled so the idle
        // handler below builds a fresh one.
        adRequestCreator?.send()
        adRequestCreator = null

        // 空闲时先请求广告，再加载列表数据
        Looper.myQueue().addIdleHandler {
            adRequestCreator = AdDispatcher.createRequest()
                .putAt("flow")
                .putProgramSet(pageSet)
                .putPanel()
                .putSecondPanel()
                .putApiVersion()
            adRequestCreator?.request(object : AdResultListener {
                // On ad failure the list still loads, using whatever mAdV2 currently holds.
                override fun onAdError(code: String?, desc: String?) {
                    TvLogHelper.error(
                        TAG,
                        "onAdResult onAdError=${code}${desc}"
                    )
                    //广告获取null的时候也需要进行一个数据的装载
                    requestListData(data)
                }

                override fun onAdResult(response: String?) {
                    TvLogHelper.error(TAG, response)
                    // Any result that is not an AdV2 becomes null through the safe cast; either
                    // way the list load follows.
                    mAdV2 =
                        AdDispatcher.getInstance().getValue(response, 5) as? AdV2
                    TvLogHelper.debug(
                        TAG,
                        "onAdResult: $mAdV2"
                    )
                    requestListData(data)
                }

            })

            false
        }
        // Runs synchronously, so the left poster is known before any list data or ad arrives.
        getLeftMorePosterData()
    }

    /**
     * 请求ad
     */
    var mAdV2: AdV2? = null

    /**
     * Builds the paged source: pages of 20, an initial load of 20, and placeholders on. The
     * factory reports each loaded page to pageDataCallback. The observer is bound to this block as
     * LifecycleOwner, so submissions follow the lifecycle getter below.
     */
    internal fun requestListData(dataUrl: String?) {
        val dataSourceFactory = BaseShortVideoListDataSourceFactory(
            dataUrl,
            mMainScope,
            pageDataCallback,
            mAdV2,
            mMenuStyle?.menuStyle ?: 0
        )
        val data = LivePagedListBuilder(
            dataSourceFactory,
            PagedList.Config.Builder()
                .setPageSize(20)
                .setEnablePlaceholders(true)
                .setInitialLoadSizeHint(20)
                .build()
        ).build()
        mLiveData = data
        mLiveData?.observe(this) {
            mInfoListAdapter?.submitList(it)
        }
    }

    /**
     * Central switch for the playing item. A repeat of the current index is ignored unless isFirst
     * is set. This is why the first page, which calls with 0 while mPlayIndex is already 0, passes
     * isFirst=true. The index and title change at once. The actual play is posted 500 ms later,
     * and any earlier pending play is cancelled, so fast scrolling from row 2 to 5 plays only row
     * 5.
     */
    internal fun changeVideoItem(
        playIndex: Int, isEpisodeChange: Boolean, playNotifyList: Boolean,
        isFirst: Boolean, isUserClickItem: Boolean = false
    ) {
        TvLogHelper.error(TAG, "changeVideoItem playIndex=$playIndex" + "mPlayIndex=" + mPlayIndex + "isUserClickItem=$isUserClickItem")
        if (mPlayIndex == playIndex && !isFirst) {
            return
        }
        // The index is stored even when no item exists there, so an out-of-range playNext leaves
        // mPlayIndex at that index with nothing posted.
        mPlayIndex = playIndex
        val itemBean = mShortVideoList.getOrNull(playIndex)
        if (itemBean != null) {
            val title = itemBean.title ?: ""
            setPlayerTitle(title)
            mSensorTarget?.apply {
                putValue("log_id", itemBean.logId ?: "")
                putValue("exp_id", itemBean.expId ?: "")
                putValue("strategy_id", itemBean.strategyId ?: "")
                putValue("retrieve_id", itemBean.retrieveId ?: "")
                // Sensor position is 1-based: playIndex 4 is reported as "5".
                putValue("recommendPosition", (playIndex + 1).toString())
            }

            removePlayRunnable()
            mPlayRunnable = Runnable {
                // For episode changes only live items are played here; for short videos on an
                // episode change this runnable skips play.
                if (!isEpisodeChange || checkLive(itemBean)) {
                    play(playIndex, isUserClickItem)
                }
                showRecommendListView(playIndex)
                PlayerObservable.getInstance()
                    .dispatchPlayList(mShortVideoList, null, playIndex, 10)
                // For focus-driven changes, onItemFocusChange has already selected the row, so the
                // list is moved only when asked or on the first load. Posting to the list lets the
                // selection apply after the list's pending layout.
                if (playNotifyList || isFirst) {
                    mInfoListView?.post {
                        updateInfoListSelect(playIndex)
                    }
                }
            }
            postDelayed(mPlayRunnable, 500)
        }
    }

    /**
     * Items of type "TX-TV" or "TV" need a content lookup before they can play live. Other types
     * hand the whole list and the index to the player, which plays from that position.
     */
    fun play(index: Int, isUserClickItem: Boolean) {
        if (mShortVideoList.size <= 0) {
            return
        }
        val itemBean = mShortVideoList.getOrNull(index) ?: return

        val contentType = itemBean.contentType
        if (contentType == "TX-TV" || contentType == "TV") {
            //上报日志
            TvLogHelper.error(TAG, "play requestTvColumnLiveInfo")
            requestTvColumnLiveInfo(itemBean, isUserClickItem)
        } else {
            //上报日志
            TvLogHelper.error(TAG, "play playShortVideo")
            mLivePlayView?.setShortData(mShortVideoList, index)
        }
    }

    /**
     * Same type test as play; a null item counts as not live.
     */
    fun checkLive(itemBean: ShortData?): Boolean {
        val contentType = itemBean?.contentType
        return contentType == "TX-TV" || contentType == "TV"
    }

    /**
     * A lookup that resolves after a newer one has started is ignored. onContentResult drops
     * results whose uuid differs from mLiveContentId, which holds the contentId of the latest
     * request.
     */
    private fun requestTvColumnLiveInfo(itemBean: ShortData?, isUserClickItem: Boolean) {
        // A contentId that is present but empty ends the lookup without touching the player.
        if (itemBean?.contentId != null && itemBean.contentId!!.isEmpty()) {
            return
        }

        val livePlayerView = mLivePlayView ?: return

        // Stops the previous presenter, so only the newest lookup stays active.
        cancelLiveRequest()

        val view = object : ContentContract.View {
            override fun onSubContentResult(uuid: String, result: ArrayList<SubContent>?) {
            }

            override fun onContentResult(uuid: String, content: Content?) {
                TvLogHelper.debug(TAG, "请求电视栏目直播数据onContentResult onSuccess isUserClickItem=$isUserClickItem")
                if (uuid != mLiveContentId) {
                    return
                }

                if (content != null) {
                    playLive(content, isUserClickItem)
                }
            }

            override fun onError(context: Context?, code: String?, desc: String?) {
                TvLogHelper.debug(TAG, "请求电视栏目直播数据onError")
                handleLiveError(isUserClickItem, desc ?: "", code)
            }
        }
        mPresenter = ContentContract.ContentPresenter(livePlayerView.context, view)
        mPresenter?.getContent(itemBean?.contentId, false)
        mLiveContentId = itemBean?.contentId
    }

    /**
     * The error shows in the player and as a long toast. Auto-advance happens only for plays the
     * user did not trigger, so a focused live row that fails stays put with its message, while an
     * automatic play moves on.
     */
    internal fun handleLiveError(isUserClickItem: Boolean, errorMsg: String, errorCode: String?) {
        mLivePlayView?.setHintMsg(errorMsg)
        ToastUtil.createToast(context, errorMsg, Toast.LENGTH_LONG).show()
        //只有用户没有点击才需要播放下一个
        if (!isUserClickItem) {
            playNext()
        }
    }

    /**
     * The LiveInfo carries the alternate stream URLs taken from the same content. Not-in-live-time
     * interruptions and live errors both go through handleLiveError with the original
     * isUserClickItem, and completion advances to the next item.
     */
    fun playLive(content: Content, isUserClickItem: Boolean) {
        mLivePlayView?.playLive(LiveInfo(content).apply {
            this.multiplePerspectivesList =
                MatchLivePresenter().getLiveUrlsFromContent(content)
        }, object : LiveListener {
            override fun interruptForNotInLiveTime(liveState: Int, defaultMsg: String) {
                TvLogHelper.debug(
                    TAG,
                    "interruptForNotInLiveTime liveState=$liveState;;defaultMsg=$defaultMsg"
                )
                handleLiveError(isUserClickItem, defaultMsg, "")
            }

            override fun needInterruptForNotInLiveTime(): Boolean {
                return true
            }

            override fun onComplete() {
                TvLogHelper.debug(TAG, "onComplete")
                playNext()
            }

            override fun onTimeChange(currentTime: String?, endTime: String?) {

            }

            override fun onLiveError(code: String?, desc: String) {
                TvLogHelper.debug(TAG, "onLiveError code=$code;;desc=$desc")
                handleLiveError(isUserClickItem, desc, code)
            }

            override fun needShowErrorInPlayerViewForLive(): Boolean {
                return true
            }
        })
    }

    override fun getFirstFocusView(): View {
        return mInfoListView ?: this
    }

    /**
     * Uses the host lifecycle from setAppLifeCycle when one is set, otherwise a LifecycleRegistry
     * for this view.
     */
    override val lifecycle: Lifecycle get() = mLifeCycle ?: LifecycleRegistry(this)

    /**
     * Order matters here. mVideoContainer must be found before prepareMediaPlayer, which does
     * nothing when it is null, and mInfoListView must exist before initAdapter configures it.
     * Registering with PlayerObservable here is undone in onDestroy.
     */
    private fun initialize(context: Context, attrs: AttributeSet?) {
        mSensorTarget = SensorDataSdk.getSensorTarget(getContext())
        LayoutInflater.from(context)
            .inflate(R.layout.information_list_block_layout, this, true)
        mSensorTarget = SensorDataSdk.getSensorTarget(getContext())
        mVideoContainer = findViewById(R.id.video_container)
        mVideoContainer?.tag = "player"
        prepareMediaPlayer()
        mInfoListView = findViewById(R.id.info_list)
        mPlayerTitle = findViewById(R.id.player_title)
        mPlayerTitleBg = findViewById(R.id.player_title_bg)
        mBottomRecommendList = findViewById(R.id.bottom_recommend_list)
        mBottomRecommendList?.setItemListener(this)
        PlayerObservable.getInstance().addObserver(this)
        initAdapter()
    }

    /**
     * The bottom strip gets the current page and menu style along with the new items.
     */
    internal fun refreshBottomRecommendList(data: List<Any>?) {
        mBottomRecommendList?.setMenuStyle(mMenuStyle)
        mBottomRecommendList?.setListData(mPage, data, true)
    }

    /**
     * Single-column list with fixed spacing and no item animations. This block is set as the
     * action handle, so row focus and clicks arrive at onItemFocusChange and onItemClick, and
     * interrupt-upload-item-click is switched on.
     */
    private fun initAdapter() {
        mInfoListView?.setNumColumns(1)
        mInfoListView?.setVerticalSpacing(
            resources.getDimensionPixelOffset(
                R.dimen.height_40px
            )
        )
        mInfoListView?.setItemAnimator(null)
        mInfoListAdapter = BaseShortVideoListAdapter(R.layout.item_immersive_block_list, mInfoListView)
        mInfoListAdapter?.setGridActionHandle(this)
        mInfoListView?.setAdapter(mInfoListAdapter)
        mInfoListAdapter?.setSensorTarget(mSensorTarget)
        mInfoListAdapter?.setInterruptUploadItemClick(true)
    }

    /**
     * At most one delayed play is pending; removePlayRunnable cancels and clears it.
     */
    private var mPlayRunnable: Runnable? = null

    /**
     * Cancels a delayed play that has not run yet, so a superseded item never starts.
     */
    private fun removePlayRunnable() {
        mPlayRunnable?.let {
            removeCallbacks(it)
            mPlayRunnable = null
        }
    }

    /**
     * Runs on host ON_DESTROY. After the shared teardown it unregisters from the lifecycle and
     * drops the adapter along with its handle back to this block.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun destroy() {
        onDestroy()
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
        mInfoListAdapter?.setGridActionHandle(null)
        mInfoListAdapter = null

    }

    /**
     * Can run twice, from detach and from destroy. Every step tolerates this because the fields
     * are nulled or cleared as it goes. The pending play is removed before the player is
     * destroyed, so a delayed runnable cannot reach a destroyed player.
     */
    private fun onDestroy() {
        mCurrentId = null
        adRequestCreator?.send()
        adRequestCreator = null
        mMainScope.cancel()
        destroyLiveRequest()
        viewTreeObserver.removeOnGlobalFocusChangeListener(this)
        PlayerObservable.getInstance().deleteObserver(this)
        mInfoListAdapter?.submitList(null)
        mLiveData?.removeObservers(this)
        mShortVideoList.clear()
        mRecommendList.clear()
        mLiveData = null
        removePlayRunnable()
        mLivePlayView?.onDestroy()
        mLivePlayView = null
        mPage = null
    }

    /**
     * Full teardown of the presenter, unlike cancelLiveRequest, which only stops it between
     * lookups.
     */
    private fun destroyLiveRequest() {
        mPresenter?.stop()
        mPresenter?.destroy()
        mPresenter = null
    }

    private fun cancelLiveRequest() {
        mPresenter?.stop()
        mPresenter = null
    }

    /**
     * Republishes the playlist and recommendations so the shared player state matches this block
     * again.
     */
    private fun resumePlayer() {
        dispatchChange()
    }

    /**
     * Both registrations are undone on detach: Navigation in onDetachedFromWindow, and the focus
     * listener in onDestroy.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        TvLogHelper.debug(TAG, "onAttachedToWindow: ")
        Navigation.get().attach(this)
        viewTreeObserver.addOnGlobalFocusChangeListener(this)
    }

    /**
     * Detaching runs the full teardown, including destroying the player and clearing all list
     * data.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TvLogHelper.debug(TAG, "onDetachedFromWindow: ")
        Navigation.get().detach(this)
        onDestroy()
    }

    override fun onFocusChange(program: Any?, position: Int, hasFocus: Boolean) {
        TvLogHelper.error(TAG, "RecommendList onFocusChange position =$position")
    }

    /**
     * Called by the bottom EightBlock. The click is handled first, then reported: as a content
     * click from MainActivity or SubNavActivity, as a special-page click from SpecialActivity, and
     * always as a page click.
     */
    override fun onItemClick(program: Any?, topicPosition: Int, position: Int) {
        TvLogHelper.error(TAG, "底部推荐列表 onItemClick position=$position")
        onRecommendItemClick(position)
        if (context is MainActivity || context is SubNavActivity) {
            InformationListBlockSensorUtil.uploadContentClickForRecommendItem(
                context,
                mPage,
                program,
                position
            )
        } else if (context is SpecialActivity) {
            InformationListBlockSensorUtil.uploadSpecialClickForRecommendItem(
                context,
                program,
                "内容"
            )
        }
        InformationListBlockSensorUtil.uploadPageClickForRecommendItem(
            context,
            mPage,
            program,
            position
        )
    }

    /**
     * Lets the player's delegate read which list index is playing.
     */
    override fun getIndex(): Int {
        return mPlayIndex
    }

    /**
     * Episode changes coming from the player move the list selection too, through
     * playNotifyList=true.
     */
    override fun onEpisodeChange(index: Int, position: Int) {
        changeVideoItem(index, true, true, false)
    }

    /**
     * A newly created player receives the current playlist and recommendations.
     */
    override fun onPlayerCreated() {
        dispatchChange()
    }

    /**
     * The left poster is shown while the list has focus, or when the list is missing, since a null
     * hasFocus() is not false. Outside full screen, the title shows only while the video container
     * has focus.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        TvLogHelper.error(
            TAG,
            "onGlobalFocusChanged list focus =${mInfoListView?.hasFocus()}"
        )
        setLeftMorePosterView(mInfoListView?.hasFocus() != false)
        if (mLivePlayView?.isFullScreen() == false) {
            setPlayerTitleVisible(mVideoContainer?.hasFocus() == true)
        }
    }

    /**
     * Clicking a list row enters full screen for that row.
     */
    override fun onItemClick(
        holder: BaseShortVideoListAdapter.ShortVideoItemViewHolder,
        data: ShortData?,
        position: Int,
    ) {
        TvLogHelper.error(TAG, "onItemClick position=$position")
        enterFullScreen(position)
    }

    /**
     * Focusing a row selects it and switches playback as a user action, so a failing live item
     * there does not auto-skip. playNotifyList is false because the selection is already set here.
     */
    override fun onItemFocusChange(
        holder: BaseShortVideoListAdapter.ShortVideoItemViewHolder,
        gainFocus: Boolean,
        data: ShortData?,
        position: Int,
    ) {
        TvLogHelper.error(
            TAG,
            "onItemFocusChange gainFocus=$gainFocus" + "position=$position" + "list focus=${mInfoListView?.hasFocus()}"
        )
        if (gainFocus) {
            mInfoListView?.setSelectedPosition(position)
            changeVideoItem(position, isEpisodeChange = false, false, isFirst = false, isUserClickItem = true)
        }
    }

    /**
     * The first resume is skipped because initial playback starts from the first page load; later
     * resumes republish the lists.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (!mFirstShowPage) {
            resumePlayer()
        } else {
            mFirstShowPage = false
        }
    }

    /**
     * Player events are handled only while this block's activity is on top. For PlayVideo,
     * isUserClickItem is true exactly when the item is live, so live failures there do not
     * auto-advance, while short videos do. AppendPlayList asks the adapter for the next page,
     * which comes back through pageDataCallback with a page number above 1.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg is PlayerObservable.PlayVideo) {
            if (isCurrentPage()) {
                changeVideoItem(
                    arg.playIndex,
                    isEpisodeChange = false,
                    playNotifyList = true,
                    false,
                    checkLive(mShortVideoList.getOrNull(arg.playIndex))
                )
            }
        } else if (arg is PlayerObservable.AppendPlayList) {
            if (isCurrentPage()) {
                mInfoListAdapter?.requestNextPage()
            }
        } else if (arg is PlayerObservable.ExitFullScreenEvent) {
            if (isCurrentPage()) {
                setPlayerTitleVisible(true)
            }
        } else if (arg is PlayerObservable.ClickRecommendItem) {
            if (isCurrentPage()) {
                onRecommendItemClick(arg.clickIndex)
            }
        } else if (arg is PlayerObservable.ClearEvent) {
            if (isCurrentPage()) {
                enterFullScreen(index)
            }
        }
    }

    /**
     * Shares the full list and current index, plus the recommendations starting at 0, with
     * PlayerObservable.
     */
    private fun dispatchChange() {
        PlayerObservable.getInstance().dispatchPlayList(mShortVideoList, null, mPlayIndex, 10)
        PlayerObservable.getInstance().dispatchRecommendList(mRecommendList, 0, 10)
    }

    private var mFirstShowPage = true

    /**
     * Compares by identity against the top activity; a null context counts as not current.
     */
    private fun isCurrentPage(): Boolean {
        val context = context ?: return false
        return context == ActivityStacks.get().currentActivity
    }

    /**
     * Outside big-screen mode the player is released when the host stops; in big-screen mode it is
     * kept.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        if (!SystemConfig.getLazyInstance().isBigScreen) {
            mLivePlayView?.releaseVideoPlayer()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        mLivePlayView?.dispatchWindowVisibilityChanged(visibility)
    }

    /**
     * Advances by one. At the end of the list, for example index 19 of 20, the selection stays and
     * changeVideoItem posts nothing, so playback stops there.
     */
    fun playNext() {
        val newPlayIndex = mPlayIndex + 1
        updateInfoListSelect(newPlayIndex)
        changeVideoItem(newPlayIndex, false, false, false)
    }

    /**
     * Builds the player and wires this block in as its delegate, callbacks and config. The player
     * is removed from any former parent before being added at index 0 of the container, so the
     * container's other children draw above it. Clicking the container opens full screen for
     * mPlayIndex, and its focus toggles the big-screen view.
     */
    fun prepareMediaPlayer() {
        if (mVideoContainer != null) {
            mLivePlayView = LivePlayerViewFactory.createLivePlayerView(context)
            mLivePlayView?.setOuterDelegate(this)
            mLivePlayView?.setDefaultBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.normalplayer_bg
                )
            )
            mLivePlayView?.setOnPlayerCreateListener(this)
            // 保证当小窗口运行时候Player尽可能的驻留在后台
            mLivePlayView?.setKeepLivePlayerAtWindow()
            // Window focus changes are interrupted only when not in big-screen mode.
            mLivePlayView?.setInterruptWindowFocusChanged(!SystemConfig.getLazyInstance().isBigScreen)
            mLivePlayView?.attachScreenListener(this)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
            mLivePlayView?.layoutParams = params
            (mLivePlayView?.parent as? ViewGroup)?.removeView(mLivePlayView)
            mVideoContainer?.addView(
                mLivePlayView, 0, params
            )
            mLivePlayView?.setPlayerCallback(this)
            mLivePlayView?.setLivePlayerConfig(this)
            mLivePlayView?.setBigScreenViewChangeListener(this)
            mLivePlayView?.setDefaultFocusViewChangeListener(this)

            mVideoContainer?.setCanShake(false)
            mVideoContainer?.setUseFocusable(false)

            mVideoContainer?.setOnClickListener {
                enterFullScreen(mPlayIndex)
            }

            mVideoContainer?.setOnFocusChangeListener { v, hasFocus ->
                mLivePlayView?.setShowBigScreen(hasFocus)
            }
        }
    }

    /**
     * Outside big-screen mode the cached commands are cleared and mPlayIndex is replayed as a user
     * action before going full screen. The report uses the passed position, which can differ from
     * mPlayIndex.
     */
    private fun enterFullScreen(position: Int) {
        TvLogHelper.error(
            TAG,
            "enterFullScreen position=$position"
        )
        setPlayerTitleVisible(false)
        if (!SystemConfig.getLazyInstance().isBigScreen) {
            mLivePlayView?.clearPlayCommandCache()
            play(mPlayIndex, true)
        }
        mLivePlayView?.enterFullScreen(
            ActivityStacks.get().currentActivity,
            false
        )

        val itemBean = mShortVideoList.getOrNull(position)
        InformationListBlockSensorUtil.uploadItemClickForEnterFullScreen(
            context,
            mPage,
            itemBean,
            position
        )
    }

    /**
     * Default focus is the list; without a list this returns false.
     */
    override fun requestDefaultFocus(): Boolean {
        return mInfoListView?.requestFocus() ?: false
    }

    /**
     * Remembers focus only if it is inside this block, so restoreFocus requests it back only in
     * that case.
     */
    override fun saveFocus() {
        if (this.hasFocus()) {
            KeepFocusUtil.keepFocus2(this)
            mKeepFocus = true
        }
    }

    override fun restoreFocus() {
        if (mKeepFocus) {
            requestDefaultFocus()
            mKeepFocus = false
        }
    }

    /**
     * Only ACTION_DOWN is handled; everything else goes to the default. LEFT from the player goes
     * to the list. LEFT from the list opens the visible left poster's cell after preparing sensor
     * data by action type. RIGHT from the list goes to the player, and RIGHT is swallowed at the
     * player. DOWN from the player is swallowed with a shake only when there are no
     * recommendations; otherwise it falls through so default navigation can reach the bottom
     * strip.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "interruptKeyEvent event$event")
        if (event == null) {
            return super<MainPageView>.interruptKeyEvent(null)
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (mVideoContainer?.hasFocus() == true) {
                        mInfoListView?.requestFocus()
                        return true
                    }
                    if (mInfoListView?.hasFocus() == true && mLeftPosterData != null && leftMorePosterViewIsVisible()) {
                        TvLogHelper.error(
                            TAG,
                            "左边推荐位跳转 title=${mPage?.blockTitle}"
                        )
                        // recommendPosition "0" marks the jump as coming from the left poster
                        // rather than a list row.
                        val sensorTarget = SensorDataSdk.getSensorTarget(context)
                        sensorTarget?.putValue("recommendPosition", "0")
                        when {
                            TextUtils.equals(mLeftPosterData?.l_actionType, "OPEN_SEARCH") -> {
                                sensorTarget?.setPubValue(
                                    SensorDataSdk.PubData(
                                        "searchWay", when (context) {
                                            is SubNavActivity -> {
                                                "副panel左键查看更多"
                                            }
                                            else -> {
                                                ""
                                            }
                                        }
                                    )
                                )
                            }
                            TextUtils.equals(
                                mLeftPosterData?.l_actionType,
                                "OPEN_VIPCENTER"
                            ) || TextUtils.equals(
                                mLeftPosterData?.l_actionType, "OPEN_POINT_MEMBERPURCHASE"
                            ) || TextUtils.equals(
                                mLeftPosterData?.l_actionType,
                                "OPEN_VIPPAY"
                            ) || TextUtils.equals(
                                mLeftPosterData?.l_actionType,
                                "OPEN_PRODUCT_BUY"
                            ) -> {
                                // For membership and purchase actions, the sub-panel id and name
                                // are passed on as both code page and referring page of the next
                                // screen.
                                val panelId = sensorTarget?.getValue("sublPanelID", "")
                                val panelName = sensorTarget?.getValue("sublPanelName", "")
                                val jsonObject = JSONObject()
                                jsonObject.put("codePageID", panelId)
                                jsonObject.put("codePageName", panelName)
                                jsonObject.put("codePageType", "副panel")
                                jsonObject.put("rePageID", panelId)
                                jsonObject.put("rePageName", panelName)
                                jsonObject.put("pageType", "副panel")
                                SensorDataSdk.setNextSensorData(jsonObject)
                            }
                            else -> {

                            }
                        }
                        mBlockBuilder?.processOpenCell(mPage?.blockTitle, mLeftPosterData)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (mVideoContainer?.hasFocus() == true) {
                        return true
                    }
                    if (mInfoListView?.hasFocus() == true) {
                        mVideoContainer?.requestFocus()
                        return true
                    }
                    if (mBottomRecommendList?.hasFocus() == true) {
                        // The bottom strip's edge shake decides whether the key is consumed.
                        return ShakeUtil.getInstance()
                            .shakeOnFocusEdgeWithFlags(
                                mBottomRecommendList, mBottomRecommendList,
                                event, false, false, false, true
                            )
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (mInfoListView?.hasFocus() == true) {
                        // Inside the list, DOWN is left to the list's own edge shake, which
                        // decides whether the key is consumed.
                        return ShakeUtil.getInstance()
                            .shakeOnFocusEdgeWithFlags(
                                mInfoListView, mInfoListView,
                                event, false, true, false, false
                            )
                    }
                    if (mVideoContainer?.hasFocus() == true && mRecommendList.isEmpty() == true) {
                        ShakeUtil.getInstance()
                            .shakeOnFocusEdgeWithFlags(
                                mVideoContainer, mVideoContainer,
                                event, false, true, false, false
                            )
                        return true
                    }
                    if (mBottomRecommendList?.hasFocus() == true) {
                        return ShakeUtil.getInstance()
                            .shakeOnFocusEdgeWithFlags(
                                mBottomRecommendList, mBottomRecommendList,
                                event, false, true, false, false
                            )
                    }
                }
            }
        }
        return super<MainPageView>.interruptKeyEvent(event)
    }

    /**
     * The host must implement IBlockView. The poster is shown only when it is both requested and
     * present; otherwise it is hidden, still passing the current data.
     */
    private fun setLeftMorePosterView(visible: Boolean) {
        if (context is IBlockView) {
            val parent = context as IBlockView
            if (visible && mLeftPosterData != null) {
                parent.setLeftMorePosterView(mLeftPosterData, true)
            } else {
                parent.setLeftMorePosterView(mLeftPosterData, false)
            }
        }
    }

    /**
     * Hosts that are not an IBlockView never report a visible poster, which blocks the LEFT jump.
     */
    private fun leftMorePosterViewIsVisible(): Boolean {
        return when (context) {
            is IBlockView -> {
                return (context as IBlockView).leftMorePosterViewIsVisible() ?: false
            }
            else -> false
        }
    }

    /**
     * Cleared first, so a page without a location-6 program leaves no poster from an earlier page.
     */
    private fun getLeftMorePosterData() {
        mLeftPosterData = null
        if (mPage == null) {
            return
        }
        if (mPage?.programs == null) {
            return
        }
        if (mPage?.programs?.isEmpty() == true) {
            return
        }
        val tmp = mutableListOf<Program>()
        mPage?.programs?.forEach {
            if (it.location == 6) {
                tmp.add(it)
            }
        }
        if (tmp.isEmpty()) {
            return
        }
        mLeftPosterData = tmp[0]
    }

    /**
     * INVISIBLE rather than GONE keeps the title's space, so the layout does not shift when it
     * toggles.
     */
    private fun setPlayerTitleVisible(visible: Boolean) {
        TvLogHelper.debug(
            TAG,
            "setPlayerTitleVisible: isVisible=$visible" + "title=${mPlayerTitle?.text}"
        )
        mPlayerTitle?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        mPlayerTitleBg?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Pages are appended in load order, and empty or null pages are ignored, so an empty first
     * page plays nothing. Page 1 starts playback at item 0 with isFirst=true. A later page, for
     * example page 2 with 20 items taking the list from 20 to 40, publishes the whole list along
     * with the new chunk.
     */
    private val pageDataCallback: (Int, List<ShortData>?) -> Unit = { page, data ->
        if (!data.isNullOrEmpty()) {
            mShortVideoList.addAll(mShortVideoList.size, data)
            when (page) {
                1 -> {
                    changeVideoItem(0, isEpisodeChange = false, playNotifyList = false, true)
                }
                else -> {
                    PlayerObservable.getInstance()
                        .dispatchPlayList(mShortVideoList, data, mPlayIndex, 10)
                }
            }
        }
    }

    override fun isShowBigScreen(): Boolean {
        return SystemConfig.getLazyInstance().isBigScreen
    }

    override fun setAppLifeCycle(lifeCycleStore: LifecycleStoreHolder?) {
        mLifeCycle = lifeCycleStore?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    /**
     * True only in big-screen mode, outside full screen, while the video container has focus.
     */
    override fun setBigScreenViewShow(): Boolean {
        if ((SystemConfig.getLazyInstance().isBigScreen && mLivePlayView?.isFullScreen() != true && mVideoContainer?.hasFocus() == true)) {
            return true
        }
        return false
    }

    /**
     * Old recommendations are cleared before the lookup. A result for a different index than the
     * one requested is ignored. Items without a menu style get the block's style, or 0, before
     * display. The result is published even when it is null or empty.
     */
    private fun showRecommendListView(playIndex: Int) {
        mRecommendList.clear()
        getBottomRecommendListData(
            playIndex,
            object : OnRequestRecommendListener {
                override fun onResult(data: List<Any>?, index: Int) {
                    TvLogHelper.error(
                        TAG,
                        "showRecommendListView onResult index=" + index + "playIndex=" + playIndex
                    )
                    if (playIndex != index) {
                        return
                    }
                    if (data.isNullOrEmpty()) {
                        mBottomRecommendList?.visibility = View.GONE
                    } else {
                        mBottomRecommendList?.visibility = View.VISIBLE
                        // 如果是底部推荐位 没有menu style 的话，添加一个默认值
                        data.forEach { any ->
                            when (any) {
                                is SeriessubDetail -> {
                                    any.menuStyle = mMenuStyle?.menuStyle ?: 0
                                }
                                is Program -> {
                                    any.setMenuStyle(mMenuStyle?.menuStyle ?: 0)
                                }
                                else -> {

                                }
                            }
                        }
                        mRecommendList.addAll(data)
                        refreshBottomRecommendList(data = data)
                    }
                    PlayerObservable.getInstance().dispatchRecommendList(data, 0, 10)
                }
            })
    }


    /**
     * Source priority is: ad items get an empty list; then subRecommends of the page's shortVideos
     * entry with the same contentId; then the item's own seriessubDetails; then the page's
     * location-7 programs; otherwise an empty list. With no page there is no callback at all, so
     * the strip keeps its previous visibility.
     */
    private fun getBottomRecommendListData(
        position: Int,
        dataSource: OnRequestRecommendListener?,
    ) {
        val pageData = mPage
        if (pageData != null) {
            val itemBean = mShortVideoList.getOrNull(position)
            if (itemBean != null) {
                // 如果是广告的话不进行推荐显示
                if (itemBean.contentType == "ad") {
                    dataSource?.onResult(mutableListOf(), position)
                    return
                }
                if (!pageData.shortVideos.isNullOrEmpty()) {
                    pageData.shortVideos?.forEachIndexed { index, content ->
                        if (itemBean.contentId == content.contentId
                            && !pageData.shortVideos?.get(index)?.subRecommends.isNullOrEmpty()
                        ) {
                            dataSource?.onResult(
                                pageData.shortVideos?.get(index)?.subRecommends,
                                position
                            )
                            // Returns from the whole function, not just the forEach lambda, so
                            // later sources are not consulted.
                            return@getBottomRecommendListData
                        }
                    }
                }
                // 条目自带子集详情时，推荐位使用其数据
                if (!itemBean.seriessubDetails.isNullOrEmpty()) {
                    dataSource?.onResult(itemBean.seriessubDetails, position)
                    return
                }
            }
            // 使用location为七的数据
            val rightList = getDefaultBottomRecommendList()
            if (rightList.isNullOrEmpty()) {
                dataSource?.onResult(mutableListOf<Any>(), position)
            } else {
                dataSource?.onResult(rightList, position)
            }
        }
    }

    /**
     * Page programs placed at location 7 form the fallback recommendations; null when the page or
     * its programs are absent.
     */
    private fun getDefaultBottomRecommendList(): List<Any>? {
        return mPage?.programs?.filter {
            it.location == 7
        }
    }

    /**
     * Out-of-range positions are ignored. For product-purchase programs opened from MainActivity
     * or SubNavActivity, the panel that leads to the purchase page is recorded for the next
     * screen. On MainActivity a non-empty second-level panel takes precedence over the first-level
     * one. Every item then jumps, with the playing item's ids and played duration attached; the
     * duration is 0 without a player.
     */
    private fun onRecommendItemClick(position: Int) {
        if (mRecommendList.isNullOrEmpty()) {
            return
        }
        if (position < 0 || position >= mRecommendList.size) {
            return
        }
        val data = mRecommendList[position]
        if (data is Program) {
            if (TextUtils.equals(data.l_actionType, "OPEN_PRODUCT_BUY")) {
                if (context is MainActivity || context is SubNavActivity) {
                    val sensorTarget = SensorDataSdk.getSensorTarget(context)
                    if (sensorTarget != null) {
                        var pageId =
                            sensorTarget.findValue(if (context is MainActivity) "firstLevelPanelID" else "sublPanelID", "")
                        var pageName =
                            sensorTarget.findValue(if (context is MainActivity) "firstLevelPanelName" else "sublPanelName", "")
                        try {
                            if (context is MainActivity && !TextUtils.isEmpty(sensorTarget.findValue("secondLevelPanelID", "").toString())) {
                                pageId = sensorTarget.findValue("secondLevelPanelID", "")
                                pageName = sensorTarget.findValue("secondLevelPanelName", "")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val jsonObject = JSONObject()
                        jsonObject.put("rePageID", pageId)
                        jsonObject.put("rePageName", pageName)
                        jsonObject.put("pageType", if (context is SubNavActivity) "副panel" else "推荐位")
                        jsonObject.put("codePageID", pageId)
                        jsonObject.put("codePageName", pageName)
                        jsonObject.put("codePageType", if (context is SubNavActivity) "副panel" else "推荐位")
                        sensorTarget.setNextSensorParam(jsonObject)
                    }
                }
            }
        }
        // 跳转时附带当前播放条目的信息
        JumpScreenUtils.jumpWithCallback(data) { params ->
            val playing = mShortVideoList.getOrNull(mPlayIndex)
            if (playing != null) {
                params.putString("highlightVid", playing.vid)
                params.putString("playFocusId", playing.contentId)
                params.putString("isShortVideo", playing.isShortVideo)
                params.putInt(
                    "shortVideoPlayedDuration",
                    mLivePlayView?.getPlayedDuration() ?: 0
                )
            }
        }
    }

    /**
     * Callback used by getBottomRecommendListData to return a recommendation list along with the
     * position it was requested for.
     */
    interface OnRequestRecommendListener {
        fun onResult(data: List<Any>?, index: Int)
    }

    /**
     * Only the uuid is kept and passed to the player; blockId and layoutCode are not used.
     */
    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
        mPageUUID = uuid
        mLivePlayView?.setPageUUID(mPageUUID)
    }

    /**
     * Returns the selected row's view when the list has focus, the container when it has focus,
     * otherwise null. The row lookup can also return null if that row is not laid out.
     */
    override fun updateDefaultFocusView(): View? {
        TvLogHelper.error(TAG, "updateDefaultFocusView InfoList selectedPosition=" + mInfoListView?.selectedPosition + "::mPlayIndex=$mPlayIndex")
        return if (mInfoListView?.hasFocus() == true && mInfoListView != null) {
            mInfoListView?.layoutManager?.findViewByPosition(mInfoListView!!.selectedPosition)
        } else if (mVideoContainer != null && mVideoContainer!!.hasFocus()) {
            mVideoContainer
        } else null
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. With init last,
     * every field above, including pageDataCallback and mFirstShowPage, is set before initialize
     * runs.
     */
    init {
        initialize(context, attrs)
    }

    companion object {
        private const val TAG = "InformationListBlock"
    }
}
