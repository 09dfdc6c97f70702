/*
 * Shows a block of short videos: a selectable list grid, a second grid that tracks the same items,
 * and a live player embedded in the layout. Items come from the page's programs in setData, or
 * later through onResult when AutoData loads them; either path fills both adapters with the same
 * list, so a position means the same item in both grids. Selecting a list row calls
 * prepareVideoPlayer, which notifies the shared ShortVideoObservable and, after a delay, scrolls
 * the player grid and hands the list to the player. Item impressions are reported once per item
 * through an isUpload flag, and that flag is reset whenever focus leaves the block.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.LivePlayerView
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SensorAutoShortData
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.factory.AutoData
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.VideoPlayer
import com.renrofen.libs.callback.NavigationChange
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.player2.LivePlayerViewFactory
import com.renrofen.ProgramPlayer
import com.renrofen.utils.ShakeUtil

import java.util.Observable
import java.util.Observer

import com.renrofen.lib.sensor.SensorDataSdk
import tv.newtv.cboxtv.MainActivity

import com.renrofen.invoker.Navigation
import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.shortvideo.ShortVideoLayer
import tv.newtv.cboxtv.v2.widget.block.shortvideo.ShortVideoListPresenter
import tv.newtv.cboxtv.v2.widget.block.shortvideo.ShortVideoObservable
import tv.newtv.cboxtv.v2.widget.block.shortvideo.ShortVideoPlayerPresenter
import tv.newtv.plugin.mainpage.R

/**
 * Acts as a page block, a navigation and lifecycle listener, an observer of its own
 * ShortVideoObservable, the AutoData result listener and the player's callback and delegate.
 */
class ShortVideoBlock : RelativeLayout, Destroyable, MainPageView, NavigationChange, Observer,
    AutoData.AutoResultListener, PlayerCallback, VideoPlayer.OuterDelegate, ShortVideoListPresenter.OnFocusChangeListener, LifecycleObserver {

    private val TAG = "ShortVideoBlock"
    private var mContentView: View? = null
    private var mPlayerContainer: ScaleRelativeLayout? = null
    private var mPlayerGridView: VerticalGridView? = null
    private var mPlayeListGridView: VerticalGridView? = null

    private var mShortVideoLayer: ShortVideoLayer? = null
    private var page: Page? = null
    var mPage: List<Any>? = null
    /**
     * Index of the item currently prepared for playback; -1 means none, both initially and after
     * resetData.
     */
    private var mPosition: Int = -1
    /**
     * Set by onEpisodeChange so that the next list-selection callback, caused by its own
     * scrollToPosition, does not prepare the player again.
     */
    var onEpisodeChange = false

    /**
     * True once the adapters hold data for the current page; setData skips reloading the same
     * block while it is set.
     */
    private var mDataComplete: Boolean = false
    private var mPageUUID: String? = ""
    private var mLivePlayView: LivePlayerView? = null
    private var mAutoData: AutoData? = null
    private var mLifeCycle: Lifecycle? = null
    private var onGlobalFocusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null
    private var mFullScreen: View? = null
    /**
     * Holds the player-grid adapter first, then the list-grid adapter, in the order initPresenter
     * is called; onResult, setData and resetData update both together.
     */
    private var mAdapterList = arrayListOf<ArrayObjectAdapter>()
    private val mObservable = ShortVideoObservable()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        initialize(context, attrs)
    }

    /**
     * Binds a presenter to a grid through an ArrayObjectAdapter wrapped in an ItemBridgeAdapter,
     * with 20px item spacing (0 if resources are unavailable), and keeps the adapter so later data
     * loads can fill it.
     */
    private fun initPresenter(gridView: VerticalGridView?, presenter: Presenter) {
        gridView?.setItemSpacing(context?.resources?.getDimensionPixelSize(R.dimen.height_20px)?: 0)
        val adapter = ArrayObjectAdapter(presenter)
        val bridgeAdapter = ItemBridgeAdapter(adapter)
        gridView?.adapter = bridgeAdapter
        mAdapterList.add(adapter)
    }

    @SuppressLint("RestrictedApi")
    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Registering here lets update receive the EnterFullScreen events that the list presenter
        // raises on the same observable.
        mObservable.addObserver(this)
        mContentView = LayoutInflater.from(context).inflate(R.layout.player_short_video_layout, this, true)
        mFullScreen = findViewById(R.id.full_screen)
        mPlayerContainer = findViewById(R.id.player_area)
        mPlayerContainer?.setCanShake(false)
        mPlayerContainer?.setUseFocusable(false)
        // Clicking the player area passes the click to the live player, together with the activity
        // at the top of ActivityStacks.
        mPlayerContainer?.setOnClickListener {
            if (mLivePlayView != null) {
                mLivePlayView!!.dispatchClick(ActivityStacks.get().currentActivity)
            }
        }
        mPlayerGridView = findViewById(R.id.player_list)
        mPlayerGridView?.setGravity(Gravity.START)
        mPlayerGridView?.isFocusable = false
        // The player grid itself cannot take focus, so any focus goes to its children.
        mPlayerGridView?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS

        mPlayeListGridView = findViewById(R.id.play_list)
        mPlayeListGridView?.addOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // Records the selected panel position for sensor reporting, but only inside
                // MainActivity: the 1-based position, for example "1" for position 0, or the
                // program's cellCode when that is non-empty.
                if (context is MainActivity) {
                    var recommendContent = (position + 1).toString()
                    TvLogHelper.error("ShortVideoBlock", "onChildViewHolderSelected: $recommendContent")
                    val program = mPage?.getOrNull(position)
                    if (program is Program) {
                        recommendContent =
                            if (TextUtils.isEmpty(program.cellCode)) recommendContent else program.cellCode.toString()
                    }

                    val sensor  = SensorDataSdk.getSensorTarget(context)
                    sensor?.putValue("recommendPosition_panel", recommendContent)
                }
                // The position is still recorded above, but playback is not restarted for an
                // episode change the player already made.
                if (onEpisodeChange) {
                    onEpisodeChange = false
                    return
                }
                prepareVideoPlayer(position)
            }

            override fun onChildViewHolderSelectedAndPositioned(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition)
            }
        })
        // Both grids get their presenters here, so mAdapterList ends up as [player adapter, list
        // adapter].
        initPresenter(mPlayerGridView, ShortVideoPlayerPresenter())
        initPresenter(mPlayeListGridView, ShortVideoListPresenter(mObservable, this))

        // The player fills video_container and reports back through setOuterDelegate and
        // setPlayerCallback.
        mLivePlayView = LivePlayerViewFactory.createLivePlayerView(context)
        mLivePlayView?.setOuterDelegate(this)
        val playerContainer = findViewById<ViewGroup>(R.id.video_container)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        mLivePlayView?.layoutParams = params
        playerContainer.addView(mLivePlayView, params)
        mLivePlayView?.setPlayerCallback(this)
    }

    /**
     * Wraps the item at position in a ShortVideoItemChange; getOrNull passes null when the
     * position is out of range or there is no data.
     */
    private fun notifyItemChange(position: Int) {
        mObservable.notifyItemChange(
            ShortVideoObservable.ShortVideoItemChange(
                mPage?.getOrNull(
                    position
                )
            )
        )
    }

    /**
     * Resets the upload flag on every ShortData or Program item so that uploadItemShow reports
     * impressions again; other item types are left as they are.
     */
    fun clearUpload() {
        if (mPage != null) {
            var i = 0
            val size = mPage!!.size
            while (i < size) {
                val data = mPage!![i] as? ShortData
                val program = mPage!![i] as? Program
                data?.let {
                    data.isUpload = 0
                }

                program?.let {
                    program.setUpload(0)
                }
                ++i
            }
        }
    }

    /**
     * Clamps the requested position into the data range, stores it and notifies observers at once,
     * then starts playback after 500 ms. A call with the current mPosition returns immediately, so
     * onChange with mPosition still at -1 does nothing, and the first playback comes from the
     * list's selection callback.
     */
    fun prepareVideoPlayer(position: Int) {
        if (mPosition == position) {
            return
        }
        var index = 0
        val ds = mPage?.size ?: 0
        // NO_POSITION maps to 0, and an index past the end maps to the last item. For example,
        // with 3 items a position of 5 becomes 2, and with no items it becomes 0, never negative.
        if (position != RecyclerView.NO_POSITION) {
            index = if (position >= ds) {
                //当ds为零时，保证不产生负数
                if (ds > 0) ds - 1 else 0
            } else {
                position
            }
        }
        mPosition = index

        notifyItemChange(mPosition)

        // The smooth scroll's callback receives the player-grid holder that was reached.
        postDelayed({
            mPlayerGridView?.setSelectedPositionSmooth(index) {
                val position = it.adapterPosition
                // If another selection changed mPosition during the delay or scroll, this stale
                // callback is dropped. Otherwise the whole list is passed to the player starting
                // at this index, and the player area becomes focusable.
                if (position == mPosition) {
                    mPage?.let { programs ->
                        mLivePlayView?.setShortData(programs, it.adapterPosition, true)
                        mPlayerContainer?.isFocusable = true
                        mPlayerContainer?.isFocusableInTouchMode = true
                    }
                }
            }
        }, 500)
    }

    private fun releasePlayerView(position: Int) {
        mShortVideoLayer?.releasePlayer()
    }

    /**
     * Releases references, observers, the navigation registration, the focus listener and the
     * lifecycle observer; it also runs on the lifecycle's ON_DESTROY event.
     */
    override fun destroy() {
        mPage = null
        mContentView = null
        mPlayeListGridView = null
        mAdapterList.clear()
        mShortVideoLayer = null
        mPlayerGridView = null
        mPlayeListGridView = null
        mAutoData = null
        mObservable.deleteObservers()
        mLivePlayView = null
        Navigation.get().detach(this)
        viewTreeObserver.removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
    }

    override fun focusSearch(direction: Int): View? {
        return super.focusSearch(direction)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        return super.focusSearch(focused, direction)
    }

    /**
     * Returns the view of the list grid's selected row, or the block itself when that row has no
     * laid-out holder or the grid is gone.
     */
    override fun getFirstFocusView(): View {
        if (mPlayeListGridView != null) {
            val holder =
                mPlayeListGridView!!.findViewHolderForAdapterPosition(mPlayeListGridView!!.selectedPosition)
            return holder?.itemView ?: this
        }

        return this
    }

    override fun getIndex(): Int {
        return mPosition
    }

    /**
     * Maps the key through the DML key mapper first. A left-press while the player area has focus
     * shakes the full-screen view and consumes the event; everything else passes through.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            val code: Int = SystemConfig.getDmlCenter().getKeyMapper(event)
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (mPlayerContainer?.hasFocus() == true) {
                        ShakeUtil.getInstance().startKeyHorizontalShake(mFullScreen, event)
                        return true
                    }
                }
            }
        }

        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Navigation.get().attach(this)
        // The listener is created once and added again on each attach, because detach and onChange
        // remove it. Any focus change that leaves this block without focus clears the upload
        // flags.
        if (onGlobalFocusChangeListener == null) {
            onGlobalFocusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
                if (!hasFocus()) {
                    clearUpload()
                }
            }
        }
        viewTreeObserver.addOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
    }

    /**
     * When the page with this block's UUID is current, re-runs prepareVideoPlayer for mPosition;
     * otherwise the focus listener is removed.
     */
    override fun onChange(uuid: String?) {
        if (Navigation.get().isCurrentPage(mPageUUID)) {
            prepareVideoPlayer(mPosition)
        } else {
            viewTreeObserver.removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        destroy()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Navigation.get().detach(this)
        viewTreeObserver.removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
    }

    /**
     * Called when the player moves to another item. The list grid is synced to that index without
     * restarting playback, by marking the coming selection callback to be ignored.
     */
    override fun onEpisodeChange(index: Int, position: Int) {
        notifyItemChange(index)
        mPosition = index
        mPlayeListGridView?.scrollToPosition(index)
        onEpisodeChange = true
    }

    /**
     * On a load error only the AutoData request is dropped; any existing data stays as it is.
     */
    override fun onError(code: String?, desc: String?) {
        TvLogHelper.error(TAG, "Error: code=$code desc=$desc")
        mAutoData?.destroy()
        mAutoData = null
    }

    /**
     * Reports impressions around the focused item. If it is among the first five, every one of the
     * first five items is reported, as positions "1" to "5"; if it is at index 7, for example,
     * only that item is reported as "8".
     */
    override fun onFocusChange(arg: Any?, hasFocus: View?) {
        val index = mPage?.indexOf(arg)
        if (index == null || index == -1 || index >= 5) {
            uploadItemShow(arg, (index?.plus(1)).toString())
        } else {
            for (i in 0 until 5) {
                if (i < mPage?.size!!) {
                    val data = mPage?.getOrNull(i)
                    uploadItemShow(data, (i + 1).toString())
                }
            }
        }

    }

    /**
     * Takes the item list from whichever of the four known result types arrives. Any other type
     * leaves mPage as setData set it, and the block is still filled and marked complete.
     */
    override fun onResult(autoData: AutoData, data: Any?) {
        if (data is AutoSuggest) {
            mPage = data.data
        } else if (data is AutoBlock) {
            mPage = data.rows
        } else if (data is SensorAutoData) {
            mPage = data.data
        } else if (data is SensorAutoShortData) {
            mPage = data.data
        }

        // The same list is inserted into both adapters, which keeps positions aligned between the
        // list grid and the player grid.
        if (mPage != null) {
            for (adapter in mAdapterList) {
                adapter.addAll(0, mPage!!)
            }
        }
        onChange(mPageUUID)
        mDataComplete = true
        mAutoData?.destroy()
        mAutoData = null
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        mLivePlayView?.dispatchWindowVisibilityChanged(visibility)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        TvLogHelper.debug(TAG, "child=$child focused=$focused")
    }

    override fun requestDefaultFocus(): Boolean {
        return getFirstFocusView().requestFocus()
    }

    /**
     * Returns the block to its empty state: no data, no selection, empty adapters, no pending
     * AutoData, and an empty list for the player.
     */
    fun resetData() {
        mPage = null
        mDataComplete = false
        mPosition = -1
        for (adapter in mAdapterList) {
            adapter.clear()
        }
        mAutoData?.destroy()
        mAutoData = null
        mLivePlayView?.setShortData(null, 0)
    }

    /**
     * Also passes the lifecycle to an AutoData already in progress, because setData may have
     * created it before this call.
     */
    override fun setAppLifeCycle(lifecycleHolder: LifecycleStoreHolder?) {
        mLifeCycle = lifecycleHolder?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
        mAutoData?.setLifeCycle(mLifeCycle)
    }

    /**
     * Loads a page once per block. A different blockId after a completed load resets everything
     * first, while the same blockId is ignored.
     */
    override fun setData(page: Page?) {
        TvLogHelper.error(TAG, "setData: $mDataComplete")
        // For example, if block "A" was loaded and then "B" arrives, resetData runs and "B" loads;
        // if "A" arrives again, the early return below skips it.
        if (mDataComplete && !TextUtils.equals(this.page?.blockId, page?.blockId)) {
            resetData()
        }

        if (mDataComplete) {
            return
        }
        this.page = page
        mPage = page?.programs
        mAutoData?.destroy()
        mAutoData = AutoData(context, page, "", this)
        mAutoData!!.setLifeCycle(mLifeCycle)
        // Static data fills the adapters right away. Automatic data is left to onResult or
        // onError, and mDataComplete stays false until then.
        if (!mAutoData!!.isAutoData()) {
            if (mPage != null) {
                for (adapter in mAdapterList) {
                    adapter.addAll(0, mPage!!)
                }
            }
            onChange(mPageUUID)
            mDataComplete = true
        }
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
        mPageUUID = uuid
        mLivePlayView?.setPageUUID(uuid)
    }

    /**
     * On an EnterFullScreen event, clicks the player and reports the click with the item's 1-based
     * index in the current list.
     */
    override fun update(observable: Observable?, arg: Any?) {
        if (arg is ShortVideoObservable.EnterFullScreen) {
            mLivePlayView?.dispatchClick(ActivityStacks.get().currentActivity)
            val index = mPage?.indexOf(arg.data)
            SensorIntelligentItemLog.reportItemClick(context, arg.data, (index?.plus(1)).toString(), page)
        }
    }

    /**
     * Reports an item's impression only while its flag is unset, then sets it to 1. For ShortData,
     * a null flag also counts as unreported.
     */
    fun uploadItemShow(data: Any?, position: String?) {
        if (data is ShortData) {
            if ((data.isUpload == 0) or (data.isUpload == null)) {
                SensorIntelligentItemLog.reportItemShow(context, data, position, page)
                data.isUpload = 1
            }
        } else if (data is Program) {
            if (data.isUpload() == 0) {
                SensorIntelligentItemLog.reportItemShow(context, data, position, page)
                data.setUpload(1)
            }
        }
    }

    /**
     * The remaining player, navigation and builder callbacks take no action in this block.
     */
    override fun allPlayComplete(complete: Boolean, info: String?, player: ProgramPlayer?) {
    }

    override fun onPlayerClick(player: ProgramPlayer?) {
    }

    override fun onScrollStateChange(state: Int) {
    }

    override fun onTitleChange(title: String?) {
    }

    override fun programChange() {
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
    }

    override fun setMenuStyle(style: PageConfig?) {
    }
}
