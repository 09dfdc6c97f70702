/*
 * Runs a TV home-page block that shows a horizontal row of up to 20 programs, a small custom-sized
 * video window and a text area with a title, subtitle and catalog introduction. When the host page
 * becomes current (onChange with a matching page UUID), the block is first in the list and it is
 * fully on screen, it shows the selected program and starts a coroutine carousel that advances
 * every autoTime milliseconds. Each step goes through updateProgram and updateBlockInfo, which
 * fade the text and ask PlayerLayerHolder to prepare the player. Focusing an item stops the
 * carousel, and focus moves outside a fixed set of transitions reset the block. Player callbacks
 * and the full-screen ad popup's start and end callbacks resume the carousel, show a pay tip or
 * release and re-prepare the player.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.FocusObserverRegistry
import com.renrofen.MainThreadPoster
import com.renrofen.ProgramPlayer
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ShowInfo
import com.renrofen.components.widget.KSelectorView
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LiveListener
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.callback.NavigationChange
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.callback.ScreenListener
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.details.views.AdPosView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.JsonUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.abs

import tv.newtv.cboxtv.BackGroundController
import tv.newtv.cboxtv.MainActivity
import com.renrofen.invoker.Navigation
import tv.newtv.cboxtv.NavCallbacks
import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock
import tv.newtv.cboxtv.v2.widget.block.eight.OnItemListener
import tv.newtv.cboxtv.v2.widget.block.immersiveList.ImmersiveListPlayCallback
import tv.newtv.cboxtv.v2.widget.block.lowvip.delegate.ImmersiveItemPosterDelegate
import tv.newtv.cboxtv.v2.widget.menu.GrayMenuContainer
import tv.newtv.cboxtv.views.BlockPlayPayTipView
import tv.newtv.cboxtv.views.BullyingScreenAdPopupWindow
import tv.newtv.cboxtv.views.PlayerLayerHolder
import tv.newtv.plugin.mainpage.R

/**
 * Acts as its own listener for navigation, item, player, ad-popup and focus events. It registers
 * with BullyingScreenAdPopupWindow and FocusObserverRegistry during construction, registers again
 * on attach and unregisters on detach.
 */
class ImmersiveSmallWindowBlock(
        context: Context,
        attrs: AttributeSet?,
        @AttrRes
        defStyleAttr: Int
) : SwapRelativeLayout(context, attrs, defStyleAttr), Destroyable,
    MainPageView, NavigationChange, LifecycleObserver,
    OnItemListener, ScreenListener, LiveListener, PlayerCallback,
    ImmersiveListPlayCallback, ViewTreeObserver.OnGlobalFocusChangeListener, FocusObserverRegistry.FocusObserver,
    BullyingScreenAdPopupWindow.ShowCallback {

    /**
     * Chains to the full constructor with no attributes and a default style attribute of 0.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        const val TAG = "ImmersiveSmallWindowBlock"
    }

    /**
     * Row of program posters inflated from the layout; most list and selection operations go
     * through its first focus view.
     */
    internal var mEightBlock: EightBlock? = null
    private var mBlockBuilder: IBlockBuilder<*>? = null
    /**
     * True once onChange has matched this block's page UUID, so repeated notifications for the
     * same page do not reset and restart the block.
     */
    private var inPage: Boolean = false
    private var mHasFocus = false

    private var textContainer: View? = null

    private var mBackGroundRunnable: Runnable? = null
    /**
     * Set through the playAlphaAnimation callback so removeAllRunnable can cancel a fade-in that
     * is still pending.
     */
    internal var mTextAlphaRunnableForShow: Runnable? = null
    internal var mTextAlphaRunnableForHide: Runnable? = null
    /**
     * Delayed show step of updateBlockInfo, posted through MainThreadPoster and removed there by
     * removeAllRunnable.
     */
    private var mShowViewRunnable: Runnable? = null
    private var mPosterAlphaRunnableForShow: Runnable? = null
    private var mPosterAlphaRunnableForHide: Runnable? = null

    /**
     * Set by allPlayComplete and onLiveError and cleared by onStart or a newly shown program;
     * invokeToMenuBar reads it to decide whether a stopped carousel should move on.
     */
    private var isPlayCompleted: Boolean = false

    /**
     * resultIdStorey of the program last passed to updateBlockInfo; updateProgram skips a program
     * with the same id unless forced, and resets clear it so the next update always runs.
     */
    private var currentId: String? = null
    private var mPageUUID: String? = null

    private var currentProgram: Program? = null

    /**
     * Carousel flag: set when a carousel job is launched and cleared only by stopScroll.
     */
    private var isRunning = false

    /**
     * Poster selected last, kept so its ripple can be turned off when another poster is selected.
     */
    private var lastChildPosterView: StandardPosterView? = null
    /**
     * Focused descendant captured when an item gains focus; onGlobalFocusChanged compares focus
     * moves against it.
     */
    private var currentFocusView: View? = null
    /**
     * Index into mPage.programs used by the carousel and the right-key wrap; the carousel keeps it
     * below min(programs size, 20).
     */
    private var currentPosition: Int = 0
    /**
     * True while a row item holds focus; completion and live-error callbacks then leave the
     * carousel stopped.
     */
    private var isAlreadyFocus: Boolean = false
    private var posterDelegate: IStandardPosterDelegate<*>? = null

    /**
     * Size and left margin of the small-window player, read from dimensions; stays null when no
     * context is given.
     */
    private var mPlayerLayoutParams: RelativeLayout.LayoutParams? = null

    /**
     * Lifecycle from setAppLifeCycle; the carousel runs in its coroutine scope, so startScroll
     * does nothing before it is set.
     */
    private var mLifeCycle: Lifecycle? = null

    /**
     * The running carousel loop, cancelled by stopScroll.
     */
    private var autoJob: Job? = null

    private var handler: Handler? = Handler()

    /**
     * Milliseconds between carousel steps; setData derives it from the page's cellAutoInterval in
     * seconds.
     */
    internal var autoTime = 5000L

    private var currentPaperId: String? = null

    /**
     * Position of the item that last gained focus; invokeToMenuBar resumes from it.
     */
    private var currentFocusIndex = 0

    private var mIsAttachedToWindow = false
    /**
     * Index of this block in the page list from setMenuStyle; automatic display and the carousel
     * only run when it is 0.
     */
    private var mBlockPositionInList = 0

    /**
     * Posted update step of updateBlockInfo, kept so removeAllRunnable can remove it from this
     * view's queue.
     */
    private var mUpdateBlockInfoRunnable: Runnable? = null

    /**
     * Window focus state: -1 initially and after detach, 0 after losing window focus, 1 while it
     * is held; only a gain that follows a loss refreshes the program.
     */
    private var windowFocus = -1

    internal var mPage: Page? = null

    private var mBlockPlayPayTipView: BlockPlayPayTipView? = null

    /**
     * Declared after all property initializers, so handler, autoTime and the other defaults are
     * already set when initialize runs.
     */
    init {
        initialize(context, attrs)
    }

    /**
     * Runs only while a paper id is set: it passes the id to the context's NavCallbacks through
     * onPlayUrl and then clears it, so each id is handed over once.
     */
    private fun clearBlockPaper(){
        currentPaperId?.let {
            var mCallbacks: NavCallbacks?=BackGroundController.getController(context)
            mCallbacks?.onPlayUrl(it)
            currentPaperId=null
        }
    }

    /**
     * Callers cast the result to LeanHorizontalGridView and do nothing when it is another type or
     * null.
     */
    private fun getVisibleRecyclerView(): View? {
        return mEightBlock?.getFirstFocusView()
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // Lets scaled or animated children draw outside this layout's bounds.
        clipChildren = false
        clipToPadding = false

        BullyingScreenAdPopupWindow.addCallBack(this)

        // Inflates straight into this view (attach true), so the findViewById calls below see the
        // block's children.
        LayoutInflater.from(context).inflate(R.layout.immersive_block_layout_sm_window, this, true)
        FocusObserverRegistry.addFocusObserver(this)

        textContainer = findViewById(R.id.immersive_container)

        mEightBlock = findViewById(R.id.immersive_list_025)
        // Caps the row at 20 items, the same bound the carousel uses in startScroll.
        mEightBlock?.setMaxDataCount(20)

        mEightBlock?.setHasNoTitle()
        mEightBlock?.setFocusScrollStrategy(0)
        mEightBlock?.setItemListener(this)
        // Player layout params are built only when a context is present; otherwise null is later
        // passed to prepareCustomSizeVideoPlayer.
        context?.resources?.let { resources ->
            mPlayerLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mPlayerLayoutParams?.width = resources.getDimensionPixelOffset(R.dimen.width_1552px)
            mPlayerLayoutParams?.height = resources.getDimensionPixelOffset(R.dimen.height_872px)
            mPlayerLayoutParams?.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_368px)
        }

        mBlockPlayPayTipView = findViewById(R.id.block_play_pay_tip_view)

        // The tip is hidden and focus returns to the row only when the player reports
        // willGoToBuy() as true; any other result leaves the tip showing.
        mBlockPlayPayTipView?.setPayBtnClickListener {
            if (context != null) {
                val goToBuy = PlayerLayerHolder.findFor(context, mPage?.blockId)?.playView?.willGoToBuy()
                TvLogHelper.debug(TAG, "blockPlayPayTipView click goToBuy = $goToBuy")
                if (goToBuy == true) {
                    val firstFocusView = mEightBlock?.getFirstFocusView()
                    firstFocusView?.requestFocus()
                    mBlockPlayPayTipView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Compares the view's screen rectangle with the default display size. For example, a view at x
     * 368 with width 1552 on a 1920-pixel-wide display ends at 1920 and passes. If no
     * WindowManager is returned, the display rect stays 0×0 and any view with a positive size
     * fails.
     */
    private fun isFullyVisibleOnScreen(view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        val elementLeft = location[0]
        val elementTop = location[1]
        val elementRight = elementLeft + view.width
        val elementBottom = elementTop + view.height

        val displayMetrics = Rect()
        val windowManager = view.context.getSystemService(Context.WINDOW_SERVICE)
        if (windowManager is WindowManager) {
            windowManager.defaultDisplay.getRectSize(displayMetrics)
        }

        val screenWidth = displayMetrics.width()
        val screenHeight = displayMetrics.height()

        return elementLeft >= 0 && elementRight <= screenWidth &&
                elementTop >= 0 && elementBottom <= screenHeight
    }


    /**
     * Builds a runnable that animates alpha and both scales together from their current values to
     * the targets, so an interrupted animation continues from where it stopped. The runnable is
     * handed to runnableBlock before it is posted so the caller can keep it for cancellation. A
     * null view posts nothing and never calls runnableBlock.
     */
    private fun playAlphaAnimation(view: View?, to: Float, scaleTo: Float, duration: Long, delay: Long, runnableBlock: (Runnable) -> Unit) {
        view?.let { view ->
            val runnable = Runnable {
                val animatorSet = AnimatorSet()
                val objectAnimator = ObjectAnimator.ofFloat(view, "alpha", view.alpha, to)
                val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", view.scaleX, scaleTo)
                val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", view.scaleY, scaleTo)

                animatorSet.playTogether(objectAnimator, scaleXAnimator, scaleYAnimator)
                animatorSet.duration = duration
                animatorSet.start()
            }
            runnableBlock(runnable)
            view.postDelayed(runnable, delay)
        }
    }

    /**
     * Cancels pending handler messages, the text fade-in, the delayed show step and the posted
     * update step, so an earlier program's update cannot land after a newer one.
     */
    private fun removeAllRunnable() {
        handler?.removeCallbacksAndMessages(null)
        textContainer?.let {
            mTextAlphaRunnableForShow?.let { runnable -> it.removeCallbacks(runnable) }
        }
        MainThreadPoster.getInstance().removeCallback(mShowViewRunnable)

        removeCallbacks(mUpdateBlockInfoRunnable)
    }

    private fun resetBlockPayTipView() {
        TvLogHelper.debug(TAG, "resetBlockPayTipView  hasFocus()=${mBlockPlayPayTipView?.hasFocus()}")
        // Focus moves back to the row before the tip is hidden, so it does not stay on a view that
        // is gone.
        if (mBlockPlayPayTipView?.hasFocus() == true) {
            mEightBlock?.getFirstFocusView()?.requestFocus()
        }
        mBlockPlayPayTipView?.visibility = View.GONE
    }

    // 重置该点位数据：释放小窗播放器、重置背景并停止轮播
    private fun resetImmersiveBlock() {
        currentId = null
        TvLogHelper.error(
                TAG,
                "resetImmersiveBlock blockTitle = ${mPage?.blockTitle} ,blockId = ${mPage?.blockId} ," +
                        "mPageUUID = $mPageUUID"
        )
        // The player is found by block id but the background by page UUID; both lookups tolerate a
        // missing holder.
        PlayerLayerHolder.findFor(context, mPage?.blockId)?.releaseVideoPlayer(mPageUUID)
        PlayerLayerHolder.findFor(context, mPageUUID)?.resetBackground()
        stopScroll()
        clearBlockPaper()
    }

    // 处理剧集块的选中位置, 以及选中项 ripple 的展示
    private fun scrollAndShowIcon(itemView: View?, recyclerView: LeanHorizontalGridView, position: Int) {
        if (itemView is StandardPosterView) {
            val standardPosterView: StandardPosterView = itemView
            posterDelegate = standardPosterView.getPosterDelegate()
            // Same delegate as the field just assigned, held locally for the smart-cast check
            // below.
            val posterDelegate = standardPosterView.getPosterDelegate()
            // Turns off the ripple on the previously selected poster before turning it on for the
            // new one.
            lastChildPosterView?.getPosterDelegate()?.let {
                if (it is ImmersiveItemPosterDelegate<*>) {
                    it.showRipper(false)
                }
            }
            if (posterDelegate is ImmersiveItemPosterDelegate<*>) {
                posterDelegate.showRipper(true)
            }
            lastChildPosterView = standardPosterView
        }
        TvLogHelper.error(TAG, "position = $position ,itemView = $itemView")
        recyclerView.setSelectedPosition(position)
    }

    /**
     * Selects the index smoothly and then immediately. Each call installs a selection listener
     * that routes later selections to scrollAndShowIcon, which moves the ripple.
     */
    internal fun scrollToPosition(index: Int) {
        getVisibleRecyclerView()?.let {
            if (it is LeanHorizontalGridView) {
                val recyclerView = it
                recyclerView.setSelectedPositionSmooth(index)
                recyclerView.setSelectedPosition(index)
                recyclerView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                    override fun onChildViewHolderSelected(
                            parent: RecyclerView?,
                            child: RecyclerView.ViewHolder?,
                            position: Int,
                            subposition: Int
                    ) {
                        TvLogHelper.info(TAG, "onChildViewHolderSelected position = $position ")
                        scrollAndShowIcon(child?.itemView, recyclerView, position)
                    }
                })
            }
        }
    }

    /**
     * Returns early unless the context is MainActivity, the tip view allows showing, the tip is
     * not already visible and a player view exists for this block. Otherwise it adds a fresh
     * ImageView to the player view, loads the current program's playerImg into it and fills the
     * tip with the player's current video data.
     */
    private fun setBlockPlayPayTipVisible(payTipType: Int, ticketCheck: Boolean = false) {
        TvLogHelper.debug(TAG, "setBlockPlayPayTipVisible payTipType = $payTipType ticketCheck = $ticketCheck")
        if (context !is MainActivity) {
            TvLogHelper.debug(TAG, "setBlockPlayPayTipVisible not MainActivity return")
            return
        }
        if (mBlockPlayPayTipView?.isBlockPlayTipShow() != true) {
            TvLogHelper.debug(TAG, "setBlockPlayPayTipVisible isBlockPlayTipViewShow=false return")
            return
        }

        if (mBlockPlayPayTipView?.visibility == View.VISIBLE) {
            TvLogHelper.debug(TAG, "setBlockPlayPayTipVisible mBlockPlayPayTipView.visibility=View.VISIBLE return")
            return
        }
        val playerView = PlayerLayerHolder.findFor(context, mPage?.blockId)?.playView
        if (playerView == null) {
            TvLogHelper.debug(TAG, "setBlockPlayPayTipVisible playView is null return")
            return
        }

        val imageView = ImageView(context)
        playerView.addView(imageView)
        currentProgram?.playerImg?.let {
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(imageView, context, it)
                    .setCallback(object : LoadCallback<Drawable> {
                        override fun onFailed(result: Drawable?) {
                            TvLogHelper.debug(TAG, "setBlockPlayPayTipVisible playerImg onFailed")
                        }

                        override fun onSuccess(result: Drawable?) {
                            TvLogHelper.debug(TAG, "setBlockPlayPayTipVisible playerImg onSuccess")
                        }
                    })
            )
        }

        val videoDataStruct = PlayerLayerHolder.findFor(context, mPage?.blockId)?.playView?.getCurrentVideoDataStruct()
        mBlockPlayPayTipView?.setData(payTipType, ticketCheck, videoDataStruct, null)
        mBlockPlayPayTipView?.visibility = View.VISIBLE
    }

    // 按 autoTime 间隔自动轮播到下一个节目, 遇到需要播完的视频节目时停止
    private fun startScroll() {
        // The first step waits the full autoTime; later steps re-read autoTime, or use 0 right
        // after wrapping.
        var delayTime = autoTime
        mLifeCycle?.coroutineScope?.launch {
            // The guard sits inside the outer coroutine, and the inner job uses launchWhenResumed,
            // so the loop suspends while the lifecycle is below RESUMED.
            if (isRunning) {
                TvLogHelper.error("ImmersiveScroll", "正在轮播：isRunning.....")
                return@launch
            }
            isRunning = true
            autoJob?.cancel()
            autoJob = mLifeCycle?.coroutineScope?.launchWhenResumed {
                if (!isActive) return@launchWhenResumed
                delay(delayTime)
                while (true) {
                    delayTime = autoTime
                    withContext(Dispatchers.Main) {
                        TvLogHelper.error("ImmersiveScroll", "开始轮播：startScroll.....$autoTime")
                        // Trace with 3 programs and autoTime 5000: after 5 s it shows 0, then 1,
                        // then 2 at 5 s intervals; at position 3 it wraps to 0 with zero delay, so
                        // program 0 is shown on the next pass without waiting.
                        if (currentPosition < minOf(mPage?.programs?.size ?: 0, 20)) {
                            scrollToPosition(currentPosition)
                            updateProgram(mPage?.programs?.get(currentPosition), false)
                            // Stopping cancels autoJob, which is this coroutine, so the isActive
                            // check below ends the loop; allPlayComplete or onLiveError later
                            // advance currentPosition and restart it.
                            if (mPage?.programs?.get(currentPosition)?.video != null && mPage?.programs?.get(currentPosition)?.recommendedType == "10") {
                                stopScroll()
                                return@withContext
                            }
                            currentPosition++
                        } else {
                            currentPosition = 0
                            delayTime = 0L
                        }
                    }
                    if (!isActive) return@launchWhenResumed
                    delay(delayTime)
                }
            }
        }
    }

    internal fun stopScroll() {
        TvLogHelper.debug("ImmersiveScroll", "停止轮播：stopScroll.....")
        // Clearing the flag lets the next startScroll launch a new loop.
        isRunning = false
        autoJob?.cancel()
        autoJob = null
    }

    /**
     * 爆款大片数据设置：先隐藏文字区域，延迟后更新标题、副标题、简介并准备小窗播放
     */
    private fun updateBlockInfo(program: Program?) {
        program?.let {
            // Drops any earlier program's pending steps so only the latest program's update shows.
            removeAllRunnable()
            val runnable = Runnable {
                // The text fades out and shrinks to 0.9 over 200 ms. The show step runs 200 ms
                // later, swaps the content and fades it back in over 700 ms.
                playAlphaAnimation(textContainer, 0f, 0.9f, 200, 0L) {
                    mTextAlphaRunnableForHide = it
                }
                val showRunnable = Runnable {
                    currentProgram = program
                    isPlayCompleted = false
                    PlayerLayerHolder.findFor(context, mPageUUID)?.setImmersiveListPlayCallback(this)

                    TvLogHelper.debug(TAG, "BullyingScreenAdPopupWindow = ${BullyingScreenAdPopupWindow.showed}")
                    // While the full-screen ad popup has been shown, the text still updates but no
                    // player is prepared; endShow prepares it afterwards.
                    if (!BullyingScreenAdPopupWindow.showed) {
                        PlayerLayerHolder.findFor(context, mPage?.blockId)?.prepareCustomSizeVideoPlayer(
                                mPage?.blockId,
                                mPageUUID,
                                program,
                                mPlayerLayoutParams
                        )
                    }

                    playAlphaAnimation(textContainer, 1.0f, 1.0f, 700, 0L) {
                        mTextAlphaRunnableForShow = it
                    }
                    val titleImg = program.getTitleImg()
                    val imageView = findViewById<ImageView>(R.id.immersive_title_image)
                    val textView = findViewById<TextView>(R.id.immersive_title_text)
                    // With a title image the image is shown and the text hidden; if loading fails,
                    // the callback switches back to the plain title text.
                    if (titleImg != null) {
                        imageView?.visibility = View.VISIBLE
                        imageView?.let { titleImageView ->
                            ImageLoader.loadImage(
                                IImageLoader.Builder<Drawable>(titleImageView, titleImageView.context, titleImg)
                                    .setCallback(object : LoadCallback<Drawable> {
                                        override fun onFailed(result: Drawable?) {
                                            textView?.let {
                                                it.text = program.title
                                                it.visibility = View.VISIBLE
                                            }
                                            titleImageView.visibility = View.INVISIBLE
                                        }

                                        override fun onSuccess(result: Drawable?) {
                                        }
                                    })
                            )
                        }
                        textView?.visibility = View.INVISIBLE
                    } else {
                        textView?.text = program.title
                        textView?.visibility = View.VISIBLE
                        imageView?.visibility = View.INVISIBLE
                    }
                    // A zero-length titleImg passes the null check above, so this overrides it and
                    // shows the text title.
                    if (titleImg?.length == 0) {
                        textView?.text = program.title
                        textView?.visibility = View.VISIBLE
                        imageView?.visibility = View.INVISIBLE
                    }

                    val subtitle = findViewById<TextView>(R.id.immersive_sub_title_text)
                    // Each '&' in the subtitle becomes a line break; for example "A&B" shows as
                    // two lines.
                    subtitle?.text = program.subTitle?.replace('&', '\n')
                    // A null subtitle makes the expression null, which is not false, so the view
                    // becomes INVISIBLE just as with an empty one.
                    subtitle?.visibility = if (program.subTitle?.isNullOrEmpty() != false) View.INVISIBLE else View.VISIBLE

                    val introduction = findViewById<TextView>(R.id.immersive_text)
                    val showInfo = with(JsonUtil) {
                        // showInfo is a JSON string parsed into ShowInfo; only its catalog is
                        // used, and a null or empty catalog removes the introduction from layout
                        // with GONE.
                        fromJsonType<ShowInfo?>(program.showInfo, object : TypeToken<ShowInfo?>() {}.type)
                    }
                    val catalog = showInfo?.catalog
                    introduction?.text = catalog
                    introduction?.visibility = if (catalog.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                MainThreadPoster.getInstance().postDelayed(showRunnable.also { mShowViewRunnable = it }, 200)
            }
            // Posted on this view and stored so removeAllRunnable can remove it with
            // removeCallbacks.
            mUpdateBlockInfoRunnable = runnable
            post(runnable)
        }
    }

    /**
     * Items that are not Program, such as ad beans, are ignored. The same resultIdStorey is
     * skipped unless force is true, which avoids reloading the player for the program already
     * shown.
     */
    private fun updateProgram(program: Any?, force: Boolean = false) {
        (program as? Program)?.let {
            TvLogHelper.debug(TAG, "updateProgram currentId = $currentId ,program.l_id = ${program.resultIdStorey} ,forceUpdate = $force")
            if (currentId != program.resultIdStorey || force) {
                this.currentId = program.resultIdStorey
                updateBlockInfo(program)
            }
        }
    }

    override fun allPlayComplete(isLive: Boolean, contentId: String?, player: ProgramPlayer?) {
        isPlayCompleted = true
        TvLogHelper.debug(TAG, "allPlayComplete...currentPosition = $currentPosition ,isAlreadyFocus = $isAlreadyFocus")
        // Moves past the finished program only when no item has focus; startScroll then waits
        // autoTime before showing the next one.
        if (!isAlreadyFocus) {
            currentPosition++
            startScroll()
        }
    }

    /**
     * Once the ad popup ends, the player is prepared for the first program directly, and the
     * carousel restarts from position 0.
     */
    override fun endShow() {
        TvLogHelper.debug(TAG, "霸屏广告。。。endShow...")

        stopScroll()
        PlayerLayerHolder.findFor(context, mPage?.blockId)?.prepareCustomSizeVideoPlayer(
                mPage?.blockId,
                mPageUUID,
                mPage?.programs?.get(0),
                mPlayerLayoutParams
        )
        currentPosition = 0
        scrollToPosition(0)
        startScroll()
    }

    override fun enterFullScreen() {
    }

    override fun exitFullScreen(isLiving: Boolean) {
    }

    /**
     * Falls back to this block when the row has no focus view.
     */
    override fun getFirstFocusView(): View {
        val recyclerView = mEightBlock?.getFirstFocusView()
        return recyclerView ?: this
    }

    override fun interruptKeyEvent(keyEvent: KeyEvent?): Boolean {
        if (keyEvent?.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // The elvis applies to the last-index expression, so a missing page compares against
            // 0. With 5 programs and currentPosition 4, a right press selects item 0 and the key
            // is consumed.
            if (currentPosition == (mPage?.programs?.size?.minus(1)) ?: 0) {
                val recyclerView = getVisibleRecyclerView()
                if (recyclerView is LeanHorizontalGridView) {
                    recyclerView.setSelectedPosition(0)
                    return true
                }
            }
        }
        return super.interruptKeyEvent(keyEvent)
    }

    /**
     * Stops the carousel and, only when this block's page is current, syncs currentPosition with
     * the row's selected position.
     */
    fun invokeToMenuBar() {
        TvLogHelper.debug(TAG, "invokeToMenuBar mPageUUID = $mPageUUID")

        stopScroll()

        if (Navigation.get().isCurrentPage(mPageUUID)) {
            mPage?.let { page ->
                getVisibleRecyclerView()?.let {
                    if (it is LeanHorizontalGridView) {
                        val recyclerView = it
                        currentPosition = recyclerView.selectedPosition
                        TvLogHelper.error(TAG, "invokeToMenuBar currentPosition = $currentPosition ,currentFocusIndex = $currentFocusIndex")
                    }
                }

                page.programs?.let { programs ->
                    val setPosition = if (currentPosition == -1) 0 else currentPosition
                    // The bound check uses the selected position, while the shown program and
                    // resume point come from currentFocusIndex.
                    if (setPosition < programs.size && mBlockPositionInList == 0) {
                        (posterDelegate as? ImmersiveItemPosterDelegate<*>)?.showRipper(true)
                        updateProgram(programs[currentFocusIndex])
                        TvLogHelper.info(TAG, "invokeToMenuBar position = $setPosition")
                        // For a video program with recommendedType "10": if it already finished,
                        // the carousel resumes from the next item; otherwise the item stays
                        // selected and the carousel stays stopped until playback ends.
                        if (mPage?.programs?.get(currentFocusIndex)?.video != null && mPage?.programs?.get(currentFocusIndex)?.recommendedType == "10") {
                            TvLogHelper.debug(TAG, "invokeToMenuBar remove callbacks video is not null ...isPlayCompleted = $isPlayCompleted")
                            if (isPlayCompleted) {
                                TvLogHelper.debug(TAG, "invokeToMenuBar current poster has play completed ...")
                                currentPosition = currentFocusIndex + 1
                                startScroll()
                            } else {
                                scrollToPosition(currentFocusIndex)
                                stopScroll()
                            }
                            return
                        }
                        scrollToPosition(currentFocusIndex)
                        startScroll()
                    }
                }
            }
        }
    }

    fun isAttached(): Boolean {
        return mIsAttachedToWindow
    }

    /**
     * True only when the local visible rect covers the whole measured size and the window location
     * is positive on both axes. Edges within 5 px of zero count as zero; for example, a left edge
     * of 3 is treated as 0.
     */
    fun View.isVisible(): Boolean {
        var mVisible = false
        run {
            val rect = Rect()
            val local = IntArray(2)

            this@isVisible.getLocalVisibleRect(rect)
            this@isVisible.getLocationInWindow(local)
            if (abs(rect.left) < 5) {
                rect.left = 0
            }
            if (abs(rect.top) < 5) {
                rect.top = 0
            }
            TvLogHelper.error(
                    TAG,
                    "left = ${rect.left} ,right = ${rect.right} ,bottom = ${rect.bottom} ,top = ${rect.top} " +
                            "\n,measuredWidth = ${this@isVisible.measuredWidth} ,measuredHeight = ${this@isVisible.measuredHeight} ,0 =${local[0]} " +
                            ",1 =${local[1]}"
            )
            if (rect.left == 0 && rect.right == this@isVisible.measuredWidth && rect.top == 0 &&
                    rect.bottom == this@isVisible.measuredHeight && local[0] > 0 && local[1] > 0) {
                mVisible = true
            }
        }
        return mVisible
    }

    override fun onAdStart() {
        TvLogHelper.debug(TAG, "onAdStart...")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mIsAttachedToWindow = true
        Navigation.get().attach(this)
        // Starts receiving focus moves from the whole view tree, which drive resets in
        // onGlobalFocusChanged.
        viewTreeObserver.addOnGlobalFocusChangeListener(this)
        // Removing and then adding re-registers a view that onDetachedFromWindow unregistered when
        // it was detached earlier.
        FocusObserverRegistry.removeFocusObserver(this)
        FocusObserverRegistry.addFocusObserver(this)
        BullyingScreenAdPopupWindow.removeCallBack(this)
        BullyingScreenAdPopupWindow.addCallBack(this)
    }

    override fun onChange(uuid: String?) {
        TvLogHelper.debug(TAG, "onChange mPageUUID = $mPageUUID ,uuid = $uuid ,mBlockPositionInList = $mBlockPositionInList ,inPage = $inPage")
        val isInPage = TextUtils.equals(mPageUUID, uuid)
        // Entering the page stops and resets the block first. It then shows the program at the
        // current position only when the block is first in the list and fully on screen; the
        // carousel is started only when that position is 0.
        if (isInPage) {
            if (inPage) {
                return
            }
            stopScroll()
            handler?.removeCallbacksAndMessages(null)
            resetImmersiveBlock()
            inPage = true
            BullyingScreenAdPopupWindow.removeCallBack(this)
            BullyingScreenAdPopupWindow.addCallBack(this)
            mPage?.programs?.let { programs ->
                val setPosition = if (currentPosition == -1) 0 else currentPosition
                TvLogHelper.error(TAG, "onChange currentPosition = $currentPosition ,currentFocusIndex = $currentFocusIndex")
                if (setPosition < programs.size && mBlockPositionInList == 0 && isFullyVisibleOnScreen(this)) {
                    updateProgram(programs[setPosition])
                    if (setPosition == 0) {
                        if (mPage?.programs?.get(0)?.video != null && mPage?.programs?.get(0)?.recommendedType == "10") {
                            TvLogHelper.debug(TAG, "onChange remove callbacks video is not null ...")
                            scrollToPosition(0)
                            startScroll()
                            return@let
                        }
                        scrollToPosition(0)
                        startScroll()
                    }
                }
            }
        } else {
            // Leaving the page releases the player, clears state and unregisters the ad callback,
            // so ad start and end no longer touch this block.
            PlayerLayerHolder.findFor(context, mPage?.blockId)?.releaseVideoPlayer(mPageUUID)
            inPage = false
            currentId = null
            removeAllRunnable()
            resetImmersiveBlock()

            BullyingScreenAdPopupWindow.removeCallBack(this)
        }
    }

    override fun onComplete() {
        TvLogHelper.debug(TAG, "onComplete...")
    }

    /**
     * Called through the lifecycle registration made in setAppLifeCycle.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        TvLogHelper.error(TAG, "页面销毁：onDestroy.....")
        stopScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mIsAttachedToWindow = false
        isAlreadyFocus = false
        Navigation.get().detach(this)
        viewTreeObserver.removeOnGlobalFocusChangeListener(this)
        // Resets window focus to unknown so a later gain is not treated as a return after a loss.
        windowFocus = -1
        resetImmersiveBlock()

        FocusObserverRegistry.removeFocusObserver(this)

        BullyingScreenAdPopupWindow.removeCallBack(this)
    }

    /**
     * 记录当前block的焦点位置, 获得焦点时停止轮播并更新节目信息
     */
    override fun onFocusChange(program: Any?, position: Int, hasFocus: Boolean) {
        mHasFocus = hasFocus
        if (hasFocus) {
            stopScroll()
            TvLogHelper.debug(TAG, "onFocusChange hasFocus currentId = $currentId")
            // findFocus returns the focused descendant of this block, which onGlobalFocusChanged
            // later compares against.
            currentFocusView = findFocus()
            isAlreadyFocus = true
            currentPosition = position
            currentFocusIndex = position
            updateProgram(program)
        } else {
            TvLogHelper.debug(TAG, "onFocusChange unFocus currentId = $currentId")
            isAlreadyFocus = false
        }
    }

    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        TvLogHelper.error(TAG, "currentFocusView = $currentFocusView \noldFocus = $oldFocus \nnewFocus = $newFocus ")
        // 以下焦点切换保留当前状态, 其余情况重置该点位
        if (!((oldFocus == currentFocusView || oldFocus?.id == R.id.block_play_pay_tip_btn) && (newFocus is GrayMenuContainer) ||
                ((oldFocus is GrayMenuContainer) && (newFocus == currentFocusView || newFocus?.id == R.id.block_play_pay_tip_btn)) ||
                ((oldFocus is GrayMenuContainer) && (newFocus is ScaleRelativeLayout || newFocus?.id == R.id.block_play_pay_tip_btn)) ||
                ((oldFocus is KSelectorView) && (newFocus is ScaleRelativeLayout || newFocus?.id == R.id.block_play_pay_tip_btn)) ||
                ((oldFocus is ScaleRelativeLayout) && newFocus?.id == R.id.block_play_pay_tip_btn) ||
                (oldFocus?.id == R.id.block_play_pay_tip_btn && newFocus is ScaleRelativeLayout) ||
                ((oldFocus is ScaleRelativeLayout || oldFocus?.id == R.id.block_play_pay_tip_btn) && newFocus is KSelectorView) ||
                ((oldFocus is KSelectorView) && (newFocus is KSelectorView) && mBlockPositionInList == 0) ||
        (oldFocus is AdPosView || newFocus is AdPosView))
        ) {
            TvLogHelper.info(TAG, "onGlobalFocusChanged currentId = $currentId")
            resetImmersiveBlock()
            removeAllRunnable()
            currentId = null
        }
    }

    override fun onItemClick(program: Any?, topicPosition: Int, position: Int) {
        // Releases the small-window player before opening the clicked item.
        PlayerLayerHolder.findFor(context, mPage?.blockId)?.releaseVideoPlayer(mPageUUID)
        if (program != null) {
            if (program is AdBeanV2) {
                // An ad item stops here unless processOpenCellAd returns false; a null builder
                // also stops here, because the null result is not false.
                if (mBlockBuilder?.processOpenCellAd(program) != false) {
                    return
                }
            }
            mBlockBuilder?.processOpenCell((mPage?.blockTitle), program)
        }
    }

    override fun onLiveError(code: String?, desc: String?) {
        isPlayCompleted = true
        TvLogHelper.error(TAG, "onLiveError...currentPosition = $currentPosition ,code = $code ,desc = $desc ,isAlreadyFocus = $isAlreadyFocus")
        if (!isAlreadyFocus) {
            currentPosition++
            startScroll()
        }
        // Descriptions other than the three below show no tip; the advance above happens either
        // way.
        when (desc) {
            //会员内容/付费，提示获取观看权益
            "本内容为会员专享/付费内容，按【确认键】获取观看权益！" -> {
                setBlockPlayPayTipVisible(10002)
            }
            //会员内容/付费，提示用户登录
            "本内容为会员专享/付费内容，按【确认键】登录后再试" -> {
                setBlockPlayPayTipVisible(10002)
            }
            //用户已经购买，显示检票提示
            "您已购买，按【确认键】检票观看" -> {
                setBlockPlayPayTipVisible(10003, true)
            }
        }
    }

    override fun onRelease() {
        TvLogHelper.debug(TAG, "onRelease")
        // Hides the pay tip whenever the player is released.
        resetBlockPayTipView()
    }

    override fun onStart() {
        isPlayCompleted = false
        TvLogHelper.debug(TAG, "onStart...currentPosition = $currentPosition ")
    }

    override fun onViewFocusChanged(hasFocus: Boolean) {
        TvLogHelper.debug(TAG, "顶部功能栏落焦了 hasFocus = $hasFocus")
        if (hasFocus) {
            resetImmersiveBlock()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        TvLogHelper.info(TAG, "onWindowFocusChanged $hasWindowFocus windowFocus $windowFocus hasFocus() ${hasFocus()}")

        // Refreshes only when window focus comes back after a loss while this block holds focus;
        // force is on only for one build flavor.
        if (hasWindowFocus && windowFocus == 0 && hasFocus()) {
            val p = mPage?.programs?.getOrNull(currentPosition)
            updateProgram(p, Libs.get().flavor == "konka")
        }

        if (hasWindowFocus) {
            windowFocus = 1
        } else {
            // Losing window focus overwrites currentId and marks windowFocus 0, which is what the
            // check above waits for on the next gain.
            currentId = ""
            windowFocus = 0
        }
    }

    override fun playTrySeeEnd(isLive: Boolean, ticketCheck: Boolean) {
        TvLogHelper.debug(TAG, "playTrySeeEnd...currentPosition = $currentPosition isAlreadyFocus = $isAlreadyFocus isLive=${isLive} ticketCheck=$ticketCheck")
        // Shows tip type 10001 when the trial viewing ends, passing the player's ticketCheck
        // through.
        setBlockPlayPayTipVisible(10001, ticketCheck)
    }

    override fun programChange() {
        TvLogHelper.debug(TAG, "programChange...")
    }

    override fun requestDefaultFocus(): Boolean {
        return mEightBlock?.requestFocus() == true
    }

    override fun setAppLifeCycle(holder: LifecycleStoreHolder?) {
        // Must be called before startScroll can run, because the carousel is launched in this
        // lifecycle's coroutine scope; it also registers onDestroy.
        mLifeCycle = holder?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    override fun setBlockBuilder(builder: IBlockBuilder<*>?) {
        mBlockBuilder = builder
    }

    override fun setData(page: Page?) {
        // Copies the page's layoutCode and hasContinuations into each program so the row items can
        // read them.
        page?.programs?.forEach { program ->
            program.layoutCode = page.layoutCode
            program.hasContinuations = page.hasContinuations
        }
        this.mPage = page
        // cellAutoInterval is in seconds: "8" gives 8000 ms, while a missing or non-numeric value
        // gives 5000 ms.
        autoTime = (page?.cellAutoInterval?.toLongOrNull() ?: 5L) * 1000
        TvLogHelper.debug(TAG, "setData autoTime = $autoTime")
        mEightBlock?.setVisibility(VISIBLE)
        // Only styleCode "layout_025" uses the row's default item layout; any other style uses
        // item_layout_4_284.
        if ("layout_025" == page?.styleCode) {
            mEightBlock?.setData(page)
        } else {
            mEightBlock?.setData(page, R.layout.item_layout_4_284)
        }

        val trackerData = SensorDataSdk.getSensorTarget(context)
        val topicPosition = trackerData?.getValue("topicPosition")

        // Shows the first program's info right away when this is the first block and the sensor
        // target's topicPosition is "0"; it does not start the carousel.
        if (mBlockPositionInList == 0 && topicPosition == "0") {
            val program = page?.programs?.getOrNull(0)
            updateBlockInfo(program)
        }
    }

    override fun setMenuStyle(setting: PageConfig) {
        mEightBlock?.setMenuStyle(setting)
        // Stores the block index that gates automatic display and the carousel in onChange and
        // invokeToMenuBar.
        mBlockPositionInList = setting.blockPositionInList
    }

    override fun onEpisodeChange(index: Int, position: Int) {
    }

    override fun onPlayerClick(player: ProgramPlayer?) {
    }

    override fun onScrollStateChange(state: Int) {
    }

    override fun onTimeChange(currentTime: String?, endTime: String?) {
    }

    override fun onTitleChange(title: String?) {
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
        TvLogHelper.debug(TAG, "setPageUUID uuid = $uuid ,blockId = $blockId ,layoutCode = $layoutCode")
        // Only the page UUID is kept; block id lookups use mPage.blockId.
        mPageUUID = uuid
    }

    override fun startShow() {
        TvLogHelper.debug(TAG, "霸屏广告。。。startShow...")
        // While the ad popup shows, the player is released and the carousel stopped; endShow
        // restores both.
        PlayerLayerHolder.findFor(context, mPage?.blockId)?.releaseVideoPlayer(mPageUUID)
        stopScroll()
    }

    override fun isAllowShakeRight(): Boolean {
        // Always refuses the shake-right behavior for this block.
        return false
    }
}
