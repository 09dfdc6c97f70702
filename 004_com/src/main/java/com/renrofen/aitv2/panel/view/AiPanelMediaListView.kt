/*
 * A leanback vertical grid of media "floors" that tracks which floor is showing, in
 * mShowingFloorIndex, and drives playback through the activity-scoped PlayerViewModel.
 * Scroll-idle, the back key, a selected index from AiPanelViewModel and list updates all go
 * through sendChangeFloorAction. It sets currentMediaId at once and posts a delayed message; the
 * handler then reports the floor's top edge to the callback. The view is its own LifecycleOwner,
 * STARTED on attach and DESTROYED on detach, so its LiveData observers receive values only while
 * attached. On attach and on layout it also works out itemAlignmentOffset from the grandparent
 * container's screen position.
 */
package com.renrofen.aitv2.panel.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.aitv2.R
import com.renrofen.aitv2.panel.callback.IPanelViewCallback
import com.renrofen.aitv2.panel.viewmodel.AiPanelViewModel
import com.renrofen.aitv2.bean.mediaDiff
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.pow

/**
 * des:节目单列表
 */
class AiPanelMediaListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr), LifecycleOwner, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Message codes for FloorHandler, each paired with a 500 ms delay so that quick repeated
     * requests collapse into one delayed action.
     */
    companion object {
        const val TAG = "AiPanelMediaListView"

        const val CHANGE_FLOOR_WHAT = 1000
        const val CHANGE_FLOOR_DELAY = 500L

        const val CHANGE_PROGRAM_WHAT = 2000
        const val CHANGE_PROGRAM_DELAY = 500L
    }

    /**
     * The cast needs the view's context to be a FragmentActivity, or the first access throws;
     * every view in that activity shares the same PlayerViewModel instance.
     */
    internal val playerViewModel by lazy {
        ViewModelProviders.of(context as FragmentActivity).get(PlayerViewModel::class.java)
    }
    var mPanelViewCallback: IPanelViewCallback? = null

    /**
     * Moved to STARTED in onAttachedToWindow and to DESTROYED in onDetachedFromWindow; observers
     * registered with `this` follow that state.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Each item is read back with a cast to Media, so an item of another type makes the delayed
     * actions throw.
     */
    private val mediaAdapter = ArrayObjectAdapter(MediaFloorPresenter(this))

    /**
     * Posts the delayed floor and program actions; it holds this view only weakly.
     */
    private val handler = FloorHandler(this)

    /**
     * While the list moves, pending floor and program actions are cancelled and the callback is
     * told the floor is changing; once the list is idle, the floor action is re-armed for the
     * current mShowingFloorIndex, which this listener does not change.
     */
    private val mOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            Logger2.instance.info(TAG, "onScrollStateChanged: $newState")
            if (newState == SCROLL_STATE_IDLE) {
                sendChangeFloorAction()
            } else {
                handler.removeMessages(CHANGE_FLOOR_WHAT)
                handler.removeMessages(CHANGE_PROGRAM_WHAT)
                mPanelViewCallback?.onMediaFloorChanged()
            }
        }
    }

    init {

        setItemSpacing(resources.getDimensionPixelOffset(R.dimen.height_28px))

        val itemBridgeAdapter = MediaListItemBridgeAdapter(this, mediaAdapter)
        adapter = itemBridgeAdapter

        setOnScrollListener(mOnScrollListener)
    }

    /**
     * Position in mediaAdapter of the floor treated as showing; written by the back key, observers
     * and list updates, and read by every delayed action.
     */
    var mShowingFloorIndex = 0

    /**
     * A back key-down while focus is inside the list scrolls to the top, resets the floor to 0
     * (announcing it only if it changed), forwards to the callback and consumes the event; other
     * keys go to the grid.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK && hasFocus()) {
                scrollToPosition(0)
                if (mShowingFloorIndex != 0) {
                    mShowingFloorIndex = 0
                    sendChangeFloorAction()
                }
                mPanelViewCallback?.onBackPressed()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Moves focus to the player_area of the showing floor's row, then on the next frame reports
     * that row's top; top is null if the row is not laid out.
     */
    fun exitFullScreen() {
        Logger2.instance.info(TAG, "exitFullScreen: ")
        layoutManager?.findViewByPosition(
            mShowingFloorIndex
        )?.findViewById<ConstraintLayout>(R.id.player_area)?.requestFocus()
        post {
            val top = layoutManager?.findViewByPosition(mShowingFloorIndex)?.top
            mPanelViewCallback?.onMediaFloorSelected(top)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Marking STARTED here lets the observers below and the ones added in the setters begin
        // receiving values.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)

        playerViewModel.currentMediaId.observe(this, mPlayMediaObserver)
        GlobalConfig.locationLiveData().observe(this, mLocationObserver)
        val location = IntArray(2)
        val group = this.parent?.parent as? ConstraintLayout
        group?.getLocationOnScreen(location)
        // Stored so the first onGlobalLayout at the same position does not redo this calculation.
        groupScreenY = location[1]
        val top = (group?.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        Logger2.instance.debug(
            TAG,
            "onAttachedToWindow location: ${location[0]} ========${location[1]} ========$top===${resources.getDimensionPixelOffset(
                R.dimen.height_141px
            ) - (location[1] + top) / 2}height"
        )
        // Builds a dimen name from height_141px minus half of (screen Y plus top margin): for
        // example 141 − (100 + 40) / 2 = 71 gives "height_71px"; getIdentifier returns 0 when no
        // such resource exists.
        var topName = resources.getIdentifier(
            "height_${resources.getDimensionPixelOffset(R.dimen.height_141px) - (location[1] + top) / 2}px",
            "dimen",
            context.packageName
        )

        // Fallback when the name is not found: 22 scaled by the square of the screen height over
        // 1080, e.g. 1080 px gives 22 and 720 px gives (0.667)² × 22 ≈ 9.
        itemAlignmentOffset = if (topName == 0) {
            topName = 22
            (resources.displayMetrics.heightPixels / 1080F).pow(2).times(topName).toInt()
        } else {
            resources.getDimensionPixelOffset(topName)
        }

        Logger2.instance.debug(TAG, "onAttachedToWindow:  location====${itemAlignmentOffset}")
        viewTreeObserver.addOnGlobalLayoutListener(this)

    }

    /**
     * The location observer is removed by hand; moving to DESTROYED also lets LiveData drop the
     * observers bound to this lifecycle.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger2.instance.debug(TAG, "onDetachedFromWindow")
        GlobalConfig.locationLiveData().removeObserver(mLocationObserver)
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * Screen Y of the grandparent container at the last offset calculation.
     */
    private var groupScreenY: Int = 0
    override fun onGlobalLayout() {
        val location = IntArray(2)
        val group = this.parent?.parent as? ConstraintLayout
        group?.getLocationOnScreen(location)

        /**
         *这里会有两次回调，通过屏幕的值区分，避免进行多余的滑动操作
         */
        if (groupScreenY != location[1] && location[1] >= 0) {
            val measuredHeight = measuredHeight
            Logger2.instance.debug(
                TAG,
                "onGlobalLayout measuredHeight=${measuredHeight}  height_654px=${resources.getDimensionPixelSize(
                    R.dimen.height_654px
                )}"
            )
            when {
                // A list shorter than height_654px gets a negative offset of half the shortfall,
                // e.g. (600 − 654) / 2 = −27.
                measuredHeight < resources.getDimensionPixelSize(R.dimen.height_654px) -> {
                    /**
                     * 这里会有两次回调，通过屏幕的值区分，避免进行多余的滑动操作
                     */
                    itemAlignmentOffset =
                        (measuredHeight - resources.getDimensionPixelSize(R.dimen.height_654px)) / 2
                    groupScreenY = location[1]
                }
                else -> {
                    Logger2.instance.debug(
                        TAG,
                        "onGlobalLayout location: ${location[0]} ========${location[1]} ==========="
                                + (resources.getDimensionPixelOffset(R.dimen.height_141px)
                                - (location[1] / 2)) + "height"
                    )
                    // Unlike onAttachedToWindow, no top margin is added here; the sign of this
                    // offset is applied after the lookup.
                    val offset = resources.getDimensionPixelOffset(R.dimen.height_141px) -
                            (location[1] / 2)

                    // The name uses the absolute value so a negative difference still finds a
                    // resource: with 141 and Y = 400, 141 − 200 = −59 looks up height_59px and the
                    // result is negated below.
                    var topName = resources.getIdentifier(
                        "height_${abs(
                            resources.getDimensionPixelOffset(R.dimen.height_141px) - (location[1] / 2)
                        )}px",
                        "dimen",
                        context.packageName
                    )

                    // The fallback is positive whatever the sign of offset.
                    itemAlignmentOffset = if (topName == 0) {
                        topName = 22
                        (resources.displayMetrics.heightPixels / 1080F).pow(2).times(topName).toInt()
                    } else {
                        if (offset >= 0)
                            resources.getDimensionPixelOffset(topName)
                        else
                            -resources.getDimensionPixelOffset(topName)
                    }

                    Logger2.instance.debug(
                        TAG,
                        "onGlobalLayout:  location====" + itemAlignmentOffset
                    )
                    groupScreenY = location[1]
                }
            }
        }
    }

    /**
     * Becoming visible reasserts the showing floor's mediaId so its observers fire again and drops
     * a pending floor report; becoming hidden clears every pending message and posted callback.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        Logger2.instance.debug(TAG, "onWindowVisibilityChanged: $visibility")
        if (visibility == View.VISIBLE) {
            if (mediaAdapter.size() > mShowingFloorIndex) {
                handler.removeMessages(CHANGE_FLOOR_WHAT)
                playerViewModel.currentMediaId.value = (mediaAdapter[mShowingFloorIndex] as Media).mediaId
            }
        } else {
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun setPanelViewCallBack(callback: IPanelViewCallback) {
        mPanelViewCallback = callback
    }

    /**
     * Scrolls to the first floor whose mediaId matches and makes it the showing floor; a null or
     * unmatched id leaves the index unchanged, and no floor action is sent from here.
     */
    private val mPlayMediaObserver = Observer<String?> { playMediaId ->
        Logger2.instance.info(TAG, "playMedia onChanged: $playMediaId")
        playMediaId?.apply {
            for (index in 0 until mediaAdapter.size()) {
                val media = mediaAdapter[index] as Media
                if (this == media.mediaId) {
                    scrollToPosition(index)
                    mShowingFloorIndex = index
                    break
                }
            }
        }
    }

    /**
     * On a non-null address, finds the first LOCAL item in the global subscribe list, removes its
     * media data from PlayerViewModel, refreshes the row at that same index in this view's
     * adapter, and stops.
     */
    private val mLocationObserver = Observer<String> { address ->
        Logger2.instance.info(TAG, "mLocationObserver onChanged: $address")
        address?.apply {
            AiSubscribeListUtil.subscribeListLiveData?.value?.let { dataList ->
                dataList.forEachIndexed { index, media ->
                    if (media.mediaType == MediaType.LOCAL) {
                        playerViewModel.removeMediaData(media.mediaId)
                        adapter?.notifyItemChanged(index)
                        return@Observer
                    }
                }
            }
        }
    }

    private var panelViewModel: AiPanelViewModel? = null

    /**
     * Both `!!` throw if the view model or its LiveData is null. A new index scrolls to it, makes
     * it the showing floor, focuses its player area after layout and sends the floor action; the
     * same index only refocuses.
     */
    fun setPanelViewModel(panelViewModel: AiPanelViewModel) {
        this.panelViewModel = panelViewModel

        this.panelViewModel!!.selectedIndexLiveData()!!.observe(this, Observer {
            Logger2.instance.info(TAG, "mSubscriberListClickIndex onChange $it ")
            if (it != null) {
                if (it != mShowingFloorIndex) {
                    scrollToPosition(it)
                    mShowingFloorIndex = it
                    post {
                        layoutManager?.findViewByPosition(mShowingFloorIndex)
                            ?.findViewById<ConstraintLayout>(R.id.player_area)
                            ?.requestFocus()
                    }
                    sendChangeFloorAction()
                } else {
                    post {
                        layoutManager?.findViewByPosition(mShowingFloorIndex)
                            ?.findViewById<ConstraintLayout>(R.id.player_area)
                            ?.requestFocus()
                    }
                }
            }
        })

    }

    /**
     * 节目列表数据源。
     */
    fun setSubscribeListLiveData(subscribeListLiveData: LiveData<List<Media>>?) {
        Logger2.instance.debug(TAG, "setSubscribeListLiveData: ")
        // The observer is bound to this view's lifecycle, so lists arrive only while the view is
        // attached.
        subscribeListLiveData?.observe(this, Observer { mediaList ->
            mediaList?.apply {
                // The displayed list is the source list passed through appendMoreEntry, so
                // positions and sizes below refer to that result.
                val newDate = AiSubscribeListUtil.appendMoreEntry(this)
                newDate.forEach {
                    Logger2.instance.debug(TAG, "setSubscribeList: $it")
                }
                // On the first fill the floor action is sent for the current index; later updates
                // keep the index apart from the shrink case below and send nothing.
                if (mediaAdapter.size() == 0) {
                    mediaAdapter.setItems(newDate, mediaDiff)
                    sendChangeFloorAction()
                } else {
                    // If the item before the last is showing, or the index is past the new list's
                    // end, and the list shrinks, the index moves to the new list's item before the
                    // last. For example, old size 6 at index 4 with a new size of 5 moves to index 3.
                    if ((mShowingFloorIndex == mediaAdapter.size() - 2 || mShowingFloorIndex >= newDate.size) && newDate.size < mediaAdapter.size()) {
                        scrollToPosition(newDate.size - 2)
                        mShowingFloorIndex = newDate.size - 2
                    }
                    mediaAdapter.setItems(newDate, mediaDiff)
                }

            }
        })
    }

    /**
     * Returns quietly when the index is out of range or the item is not a Media. Otherwise it
     * tells the callback the floor is changing and restarts the 500 ms floor timer. It also sets
     * currentMediaId at once, which makes mPlayMediaObserver scroll to that floor. Exceptions are
     * printed and swallowed.
     */
    private fun sendChangeFloorAction() {
        try {
            if (mShowingFloorIndex < 0
                || mediaAdapter.size() == 0
                || mShowingFloorIndex >= mediaAdapter.size()
                || mediaAdapter.get(mShowingFloorIndex) !is Media
            ) {
                return
            }
            val playMediaValue = mediaAdapter[mShowingFloorIndex] as Media

            Logger2.instance.info(
                TAG,
                "sendChangeFloorAction: playMediaValue====${playMediaValue.mediaId}"
            )
            mPanelViewCallback?.onMediaFloorChanged()
            if (mediaAdapter.size() > mShowingFloorIndex) {
                handler.removeMessages(CHANGE_FLOOR_WHAT)
                handler.sendEmptyMessageDelayed(CHANGE_FLOOR_WHAT, CHANGE_FLOOR_DELAY)
                playerViewModel.currentMediaId.value = (mediaAdapter[mShowingFloorIndex] as Media).mediaId
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Calls within 500 ms of each other collapse into one program change for whatever floor is
     * showing when the timer fires.
     */
    fun sendChangeProgramAction() {
        Logger2.instance.info(TAG, "sendChangeProgramAction: ")
        if (mShowingFloorIndex < 0) {
            return
        }
        handler.removeMessages(CHANGE_PROGRAM_WHAT)
        handler.sendEmptyMessageDelayed(CHANGE_PROGRAM_WHAT, CHANGE_PROGRAM_DELAY)
    }

    /**
     * 延迟切换回调
     */
    private fun doChangeFloorAction() {
        if (mShowingFloorIndex < 0) {
            mShowingFloorIndex = 0
        }
        Logger2.instance.info(TAG, "doChangeFloorAction: $mShowingFloorIndex")
        val top = layoutManager?.findViewByPosition(mShowingFloorIndex)?.top
        mPanelViewCallback?.onMediaFloorSelected(top)

        val mediaData = playerViewModel.getOrCreateMediaData((mediaAdapter[mShowingFloorIndex] as Media).mediaId)
        if (mediaData.playIndex.value == mediaData.startIndex.value) {
            mediaData.playIndex.value = mediaData.playIndex.value
        }
    }

    /**
     * 执行播放切换
     */
    private fun doChangeProgramAction() {
        // Cancels the pending floor report, then sets the showing floor's playIndex to its
        // startIndex.
        Logger2.instance.info(TAG, "doChangeProgramAction: ")
        handler.removeMessages(CHANGE_FLOOR_WHAT)

        val mediaData = playerViewModel.getOrCreateMediaData((mediaAdapter.get(mShowingFloorIndex) as Media).mediaId)
        val startIndex = mediaData.startIndex.value
        playerViewModel.getOrCreateMediaData((mediaAdapter.get(mShowingFloorIndex) as Media).mediaId)
            .playIndex.value = startIndex
    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the view. The weak
     * reference keeps queued messages from holding the view alive: if it has been collected, the
     * message is dropped, and unknown codes are ignored.
     */
    class FloorHandler(listView: AiPanelMediaListView) : Handler() {

        private val listViewRef = WeakReference(listView)

        override fun handleMessage(msg: Message) {
            val listView = listViewRef.get()
            if (listView == null) {
                return
            }
            when (msg.what) {
                CHANGE_FLOOR_WHAT -> listView.doChangeFloorAction()
                CHANGE_PROGRAM_WHAT -> listView.doChangeProgramAction()
                else -> {
                }
            }
        }
    }

}
