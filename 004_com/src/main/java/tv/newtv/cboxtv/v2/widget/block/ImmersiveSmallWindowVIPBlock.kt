/*
 * Runs a TV home-page block that plays a small-window video beside a VIP row and a horizontal
 * program list, and fades title and subtitle text in and out as the shown program changes. The
 * list data is the sub programs of the page's second program entry. A lifecycle coroutine carousel
 * steps through them every autoTime until it reaches an item that can play. Focus moves,
 * navigation page changes, window focus, full-screen ad callbacks and player callbacks start, stop
 * or reset that carousel and the player. These paths share currentPosition, currentId, isRunning,
 * isPlayCompleted and isAlreadyFocus. setAppLifeCycle must run before startScroll has any effect.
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
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.ProgramPlayer
import com.renrofen.FocusObserverRegistry
import com.renrofen.MainThreadPoster
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ShowInfo
import com.renrofen.components.widget.KSelectorView
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.lib.sensor.ISensorTarget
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
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.JsonUtil
import tv.newtv.cboxtv.BackGroundController
import tv.newtv.cboxtv.MainActivity
import com.renrofen.invoker.Navigation
import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.focus.FocusHelper
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock
import tv.newtv.cboxtv.v2.widget.block.eight.OnItemListener
import tv.newtv.cboxtv.v2.widget.block.immersiveList.ImmersiveListPlayCallback
import tv.newtv.cboxtv.v2.widget.block.lowvip.delegate.ImmersiveItemPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.other.AutoSelectorLayout
import tv.newtv.cboxtv.v2.widget.block.other.AutoSelectorView
import tv.newtv.cboxtv.v2.widget.block.vip.SmallVipBlock
import tv.newtv.cboxtv.v2.widget.menu.GrayMenuContainer
import tv.newtv.cboxtv.views.BlockPlayPayTipView
import tv.newtv.cboxtv.views.BullyingScreenAdPopupWindow
import tv.newtv.cboxtv.views.PlayerLayerHolder
import tv.newtv.plugin.mainpage.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 小窗口沉浸式播放控件
 */
@NBSInstrumented
class ImmersiveSmallWindowVIPBlock(
        context: Context,
        attrs: AttributeSet?,
        @AttrRes defStyleAttr: Int
) : SwapRelativeLayout(context, attrs, defStyleAttr), MainPageView, Destroyable, NavigationChange,
    LifecycleObserver, OnItemListener, ScreenListener, LiveListener, PlayerCallback,
    ImmersiveListPlayCallback, ViewTreeObserver.OnGlobalFocusChangeListener,
    FocusObserverRegistry.FocusObserver, BullyingScreenAdPopupWindow.ShowCallback {

    /**
     * Delegates to the three-argument constructor with no attributes and a zero default style, so
     * init still inflates the layout and registers the callbacks.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Page given to setData; every data lookup in the block reads programs[1].subPrograms from it.
     */
    var mPage: Page? = null
    /**
     * Set true in onAttachedToWindow and false in onDetachedFromWindow; it is read only through
     * isAttached.
     */
    private var mIsAttachedToWindow = false
    private var mVipBlock: SmallVipBlock? = null
    var mBlockPlayPayTipView: BlockPlayPayTipView? = null
    /**
     * Last top page id received in onChange, compared with mPageUUID to decide whether this
     * block's page is on top.
     */
    private var mCurrentPageId: String? = ""

    var mEightBlock: EightBlock? = null
    private var mSpaceView: View? = null
    private var currentFocusView: View? = null
    private var textContainer: View? = null
    private var mGridContainer:CustomImmersiveView? = null
    /**
     * True while a list item or the pay button holds focus; while it is set, allPlayComplete and
     * onLiveError leave the carousel alone so it does not move away from the user's choice.
     */
    private var isAlreadyFocus = false
    private var posterDelegate: IStandardPosterDelegate<*>? = null//当前焦点控件的代理
    private var lastChildPosterView: StandardPosterView? = null//最后一个焦点控件
    internal var currentPosition = 0//横向焦点下标
    /**
     * Program whose info was last shown by updateBlockInfo; the pay button opens it, and the pay
     * tip loads its playerImg.
     */
    private var currentProgram: Program? = null
    var mTextAlphaRunnableForShow: Runnable? = null
    var mTextAlphaRunnableForHide: Runnable? = null
    private var mPosterAlphaRunnableForShow: Runnable? = null
    private var mPosterAlphaRunnableForHide: Runnable? = null
    private var mUpdateBlockInfoRunnable: Runnable? = null
    private var mShowViewRunnable: Runnable? = null
    /**
     * resultIdStorey of the program on screen, used by updateProgram to skip repeats; it is set to
     * null on reset and to "" when the window loses focus, so the next update always runs.
     */
    private var currentId: String? = null
    private var currentPaperId: String? = null
    /**
     * Carousel step in milliseconds; setData recomputes it from the page's cellAutoInterval
     * seconds.
     */
    var autoTime = 5 * 1000L
    private var mPageUUID: String? = null
    /**
     * True while this block's page is the top page in onChange, so a repeated onChange for the
     * same page does nothing.
     */
    private var inPage = false
    /**
     * -1 before any window focus event, 1 while the window has focus, 0 after it lost focus; only
     * a change from 0 back to focused re-shows the program.
     */
    private var windowFocus = -1
    private var handler: Handler? = Handler()
    private var mBackGroundRunnable: Runnable? = null
    private var currentFocusIndex = 0
    /**
     * Fixed size and left margin for the small player window, handed to
     * prepareCustomSizeVideoPlayer; it stays null if the context has no resources.
     */
    private var mPlayerLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * Set by allPlayComplete and onLiveError and cleared by onStart and by each shown program;
     * focus handlers use it to move on to the next item instead of replaying the finished one.
     */
    private var isPlayCompleted = false
    private var mHasFocus = false
    private var currentChildImageView: ImageView? = null
    private var mBlockBuilder: IBlockBuilder<*>? = null
    private var autoJob: Job? = null
    /**
     * Guard that keeps startScroll from starting a second carousel job; only stopScroll clears it.
     */
    private var isRunning = false
    /**
     * Position of this block in the page list from setMenuStyle; auto-show and auto-play happen
     * only when it is 0.
     */
    private var mBlockPositionInList = 0

    companion object {
        const val TAG = "ImmersiveSmallWindowVIPBlock"
    }

    init {
        initialize(context, attrs)
    }

    /**
     * The list view of the eight block; the grid-specific code checks that it is a
     * LeanHorizontalGridView before using it.
     */
    private fun getVisibleRecyclerView(): View? = mEightBlock?.getFirstFocusView()

    /**
     * Inflates the layout, finds the child views, configures the list and wires the VIP row and
     * pay-tip listeners; it runs once from init.
     */
    private fun initialize(context: Context?, attrs: AttributeSet?) {
        clipChildren = false
        clipToPadding = false
        // Registered here and again on attach; onAttachedToWindow removes it first so the block is
        // not added a second time.
        BullyingScreenAdPopupWindow.addCallBack(this)
        FocusObserverRegistry.addFocusObserver(this)
        LayoutInflater.from(context).inflate(R.layout.immersive_block_layout_sm_window_vip, this, true)

        textContainer = findViewById(R.id.immersive_container)
        mVipBlock = findViewById(R.id.vip_block)
        mEightBlock = findViewById(R.id.immersive_list_025)
        mGridContainer = findViewById(R.id.grid_container)
        mSpaceView = findViewById(R.id.space_view)
        // The list holds at most 40 items, shows no title and uses focus scroll strategy 0.
        mEightBlock?.setMaxDataCount(40)
        mEightBlock?.setHasNoTitle()
        mEightBlock?.setFocusScrollStrategy(0)
        mEightBlock?.setItemListener(this)
        // Sizes come from dimension resources, so the player window scales with the density
        // buckets those resources define.
        context?.resources?.let { resource ->
            mPlayerLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                width = resource.getDimensionPixelOffset( R.dimen.width_1272px)
                height = resource.getDimensionPixelOffset(R.dimen.height_716px)
                leftMargin = resource.getDimensionPixelOffset(R.dimen.width_648px)
            }
        }
        // When a VIP item gains focus, currentPosition is synced to the grid selection and the
        // current poster's ripple is shown. The program there is shown unless focus came from the
        // menu container, a KSelectorView or an ad view. The carousel is then restarted.
        mVipBlock?.setOnItemFocusChangeListener(object : SmallVipBlock.OnItemFocusChangeListener{
            override fun onVipItemFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    TvLogHelper.info(TAG, "onVipItemFocusChange currentPosition = $currentPosition ,oldFocus = ${mOldFocus}")
                    // The grid selection is the truth for currentPosition, because focus may have
                    // left the list at a different item than the carousel last set.
                    if (mEightBlock?.getFirstFocusView() is LeanHorizontalGridView){
                        currentPosition = (mEightBlock?.getFirstFocusView() as LeanHorizontalGridView).selectedPosition
                    }
                    (posterDelegate as? ImmersiveItemPosterDelegate<*>)?.showRipper(true)
                    if (mOldFocus !is GrayMenuContainer
                            && mOldFocus !is KSelectorView
                            && mOldFocus !is AdPosView) {
                        // After playback finished, the post-increment shows the item at
                        // currentPosition and then moves on; for example, with currentPosition 3,
                        // item 3 is shown and the carousel continues from 4.
                        if (isPlayCompleted) {
                            updateProgram(mPage?.programs?.get(1)?.subPrograms?.getOrNull(currentPosition++), false)
                        } else {
                            updateProgram(mPage?.programs?.get(1)?.subPrograms?.getOrNull(currentPosition), false)
                        }
                    }
                    startScroll()
                }
            }
        })
        (context is SpecialActivity).let {
            // The spacer is shown only when the block is hosted by SpecialActivity.
            mSpaceView?.visibility = if (it) View.VISIBLE else View.GONE
        }

        mBlockPlayPayTipView = findViewById(R.id.block_play_pay_tip_view)
        mBlockPlayPayTipView?.setPayBtnClickListener {
            // Open the currently shown program so that it can be paid for
            currentProgram?.let { program -> mBlockBuilder?.processOpenCell(mPage?.blockTitle, program) }
        }
        // Focus on the pay button stops the carousel and marks the block as user-focused, so
        // playback end does not jump away from the tip.
        mBlockPlayPayTipView?.setPayBtnFocusChangeListener { hasFocus ->
            if (hasFocus) {
                stopScroll()
                TvLogHelper.debug(TAG, "onPayBtnFocusChange hasFocus currentId = $currentId")
                isAlreadyFocus = true
            }else{
                TvLogHelper.debug(TAG, "onPayBtnFocusChange unFocus currentId = $currentId")
                isAlreadyFocus = false
                currentFocusView = null
            }
        }
    }

    /**
     * Lifecycle that owns the carousel coroutines; while it is null, startScroll does nothing.
     */
    private var mLifeCycle: Lifecycle? = null
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        TvLogHelper.debug(TAG, "onResume...")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        TvLogHelper.debug(TAG, "onPause...")
    }

    /**
     * Stops the carousel when the owning lifecycle is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        TvLogHelper.error(TAG, "页面销毁：onDestroy.....")
        stopScroll()
    }

    /**
     * Starts the auto-advance loop unless one is already running. Each tick waits, wraps
     * currentPosition back to 0 when it is out of range, selects and shows that item, and stops at
     * the first item with a video whose recommendedType is "10". Otherwise it moves on. Example:
     * autoTime 5000, three items, currentPosition 2 without video; after 5 s item 2 is shown, then
     * position 3 wraps to 0 on the next tick.
     */
    fun startScroll(){
        // The delay is read once when startScroll is called, so a later change to autoTime only
        // affects the next carousel.
        var delayTime = autoTime
        mLifeCycle?.coroutineScope?.launch {
            if (isRunning) {
                TvLogHelper.error("ImmersiveScroll", "正在轮播：isRunning.....")
                return@launch
            } else {
                isRunning = true
                // Any earlier job is cancelled before the new one is stored, leaving one loop at a
                // time.
                autoJob?.cancel()
                // launchWhenResumed suspends the loop while the owner is below RESUMED, so the
                // carousel does not advance on a paused page.
                autoJob = mLifeCycle?.coroutineScope?.launchWhenResumed {
                    // Moves through the sub programs until one with a playable video is reached
                    while (isRunning) {
                        delay(delayTime)
                        val subPrograms = mPage?.programs?.get(1)?.subPrograms
                        if (subPrograms.isNullOrEmpty()) break
                        if (currentPosition !in subPrograms.indices) currentPosition = 0
                        val program = subPrograms[currentPosition]
                        scrollToPosition(currentPosition)
                        updateProgram(program, false)
                        if (program?.video != null && program.recommendedType == "10") {
                            stopScroll()
                            break
                        }
                        currentPosition++
                    }
                }
            }
        }
    }

    /**
     * Clears isRunning first, so a loop that is still iterating exits at its while check, and then
     * cancels the job.
     */
    internal fun stopScroll() {
        TvLogHelper.debug("ImmersiveScroll", "停止轮播：stopScroll.....")
        isRunning = false
        autoJob?.cancel()
        autoJob = null
    }

    /**
     * Stores the owner's lifecycle and observes it so onDestroy can stop the carousel.
     */
    override fun setAppLifeCycle(lifecycleHolder: LifecycleStoreHolder?) {
        mLifeCycle = lifecycleHolder?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
        TvLogHelper.debug(TAG,"uuid = $uuid ,blockId = $blockId ,layoutCode = $layoutCode")
        this.mPageUUID = uuid
    }

    /**
     * Player callback for playback end: the block marks playback as complete and, unless the user
     * is on an item or the pay button, moves to the next item and restarts the carousel, which
     * shows it after autoTime.
     */
    override fun allPlayComplete(isEnd: Boolean, contentid: String?, cornerType: ProgramPlayer?) {
        isPlayCompleted = true
        TvLogHelper.debug(TAG,"allPlayComplete...currentPosition = $currentPosition ,isAlreadyFocus = $isAlreadyFocus")
        if (!isAlreadyFocus){
            currentPosition++
            startScroll()
        }
    }

    /**
     * Full-screen ad popup is showing: the small player is released and the carousel keeps the
     * list moving meanwhile.
     */
    override fun startShow() {
        TvLogHelper.debug(TAG, "霸屏广告。。。startShow...")
        PlayerLayerHolder.findFor(context, mPage?.blockId)?.releaseVideoPlayer(mPageUUID)
        startScroll()
    }

    /**
     * Ad popup closed: the carousel is stopped, the player is prepared with the first sub program,
     * and the list is reset to item 0 before the carousel is restarted.
     */
    override fun endShow() {
        TvLogHelper.debug(TAG, "霸屏广告。。。endShow...")
        stopScroll()
        PlayerLayerHolder.findFor(context, mPage?.blockId)?.prepareCustomSizeVideoPlayer(mPage?.blockId,mPageUUID, mPage?.programs?.get(1)?.subPrograms?.get(0),mPlayerLayoutParams)
        currentPosition = 0
        scrollToPosition(currentPosition)
        startScroll()
    }

    /**
     * Falls back to the block itself when the VIP row is missing or has no focus target.
     */
    override fun getFirstFocusView(): View {
        return mVipBlock?.firstFocusView ?: this
    }

    override fun requestDefaultFocus(): Boolean {
        return mVipBlock?.requestDefaultFocus() ?: false
    }

    /**
     * Handles only key-down events; each handled case returns true to consume the key, and
     * anything else falls through to MainPageView's default.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Up from the list goes straight to the pay button when the tip is visible,
                    // instead of leaving focus in the list.
                    if (mEightBlock?.getFirstFocusView()?.hasFocus() == true && mBlockPlayPayTipView?.visibility == View.VISIBLE) {
                        mBlockPlayPayTipView?.requestPayBtnFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    mVipBlock?.let {
                        if (it.hasFocus()) {
                            // Down moves from the VIP row to the list only when the VIP row
                            // reports that it did not handle the key itself.
                            if (mVipBlock != null && mVipBlock!!.interruptDownKeyEvent(event)) {
                                mEightBlock?.getFirstFocusView()?.requestFocus()
                                return true
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // Right on the last list item wraps the selection to item 0; for example, with
                    // 8 items and currentPosition 7 it selects 0. With no items, programSize - 1
                    // is -1, which currentPosition never equals here.
                    if (mVipBlock?.hasFocus() == false) {
                        val programSize = mPage?.programs?.get(1)?.subPrograms?.size ?: 0
                        if (currentPosition == programSize - 1) {
                            val mChild = getVisibleRecyclerView()
                            if (mChild is LeanHorizontalGridView) {
                                TvLogHelper.debug(TAG, "childView = ${mChild.getChildAt(0)}")
                                mChild.setSelectedPosition(0)
                                return true
                            }
                        }
                    } else {
                        TvLogHelper.debug(TAG,"interruptKeyEvent KEYCODE_DPAD_RIGHT BlockPlayPayTipView?.visibility = ${mBlockPlayPayTipView?.visibility == View.VISIBLE}")
                        // Right inside the VIP row moves focus to the pay button while the tip is
                        // shown.
                        if (mBlockPlayPayTipView?.visibility == View.VISIBLE) {
                            mBlockPlayPayTipView?.requestPayBtnFocus()
                            return true
                        }
                    }
                }
                else -> {}
            }
        }
        return super<MainPageView>.interruptKeyEvent(event)
    }

    fun isAttached() = mIsAttachedToWindow

    /**
     * Focus that was left by the last global focus change; the VIP row listener reads it to tell
     * where focus came from.
     */
    private var mOldFocus: View? = null

    /**
     * VIP-side focus targets: a scaled poster inside a StandardPosterView, an AutoSelectorView, or
     * the pay button.
     */
    private fun isVipView(view: View?) = (view is ScaleRelativeLayout && view.parent is StandardPosterView)
            || view is AutoSelectorView || (view?.id == R.id.block_play_pay_tip_btn)

    /**
     * List-item focus targets: a scaled layout whose parent is a RelativeLayout.
     */
    private fun isItemView(view: View?) = (view is ScaleRelativeLayout && view.parent is RelativeLayout)

    /**
     * Runs for every focus change in the window. Moves between the block's own parts, the menu
     * container, selectors and ad views keep the current playback. Any other change resets the
     * block, releasing the player and stopping the carousel, and clears currentId so the next
     * focused item is shown again.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        TvLogHelper.error(TAG, "isShowComplete = ${FocusHelper.isShowComplete(this)} \ncurrentFocusView = $currentFocusView \noldFocus = $oldFocus \nnewFocus = $newFocus \nparent = ${findFocus()?.parent}\nfindFocus = ${findFocus()}")
        mOldFocus = oldFocus
        // KSelectorView-to-KSelectorView moves are kept only for the first block in the list; the
        // findFocus checks require focus to still be inside this block.
        if ((newFocus is GrayMenuContainer && oldFocus !is GrayMenuContainer)
                || (oldFocus is GrayMenuContainer && isVipView(newFocus))
                || (isVipView(oldFocus) && isItemView(newFocus) && findFocus() != null)
                || (isItemView(oldFocus) && isVipView(newFocus) && findFocus() != null)
                || (isVipView(oldFocus) && isVipView(newFocus) && findFocus() != null)
                || (isVipView(oldFocus) && newFocus is AutoSelectorLayout)
                || (isVipView(newFocus) && oldFocus is AutoSelectorLayout)
                || (oldFocus is AutoSelectorLayout && isItemView(newFocus))
                || (newFocus is AutoSelectorLayout && isItemView(oldFocus))
                || (oldFocus is KSelectorView && newFocus is ScaleRelativeLayout)
                || (oldFocus is ScaleRelativeLayout && newFocus is KSelectorView)
                || (oldFocus is KSelectorView && newFocus is KSelectorView && mBlockPositionInList == 0)
                || (isVipView(oldFocus) && newFocus is KSelectorView)
                || (isVipView(newFocus) && oldFocus is KSelectorView)
                || (oldFocus is KSelectorView && newFocus is AutoSelectorView)
                || (oldFocus is AutoSelectorView && newFocus is KSelectorView)
                || oldFocus is AdPosView
                || newFocus is AdPosView
                || (isVipView(newFocus) && findFocus() != null)
        ) {
            TvLogHelper.info(TAG, "onGlobalFocusChanged isReturn")
            return
        }
        TvLogHelper.info(TAG, "onGlobalFocusChanged currentId = $currentId")
        resetImmersiveBlock()
        removeAllRunnable()
        currentId = null
    }

    /**
     * Cancels the pending handler messages, the text fade-in runnable, the delayed show runnable
     * and the queued update runnable, so a program change in progress does not finish after a
     * newer one.
     */
    private fun removeAllRunnable() {
        handler?.removeCallbacksAndMessages(null)
        textContainer?.let { container ->
            mTextAlphaRunnableForShow?.let { container.removeCallbacks(it) }
        }
        // The show runnable was posted through MainThreadPoster, not this view, so it has to be
        // removed there.
        MainThreadPoster.getInstance().removeCallback(mShowViewRunnable)
        removeCallbacks(mUpdateBlockInfoRunnable)
    }

    /**
     * When the window regains focus after losing it while focus is inside the block, the current
     * item is shown again; force is true only for one build flavor, which bypasses the currentId
     * check.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        TvLogHelper.info("ImmersiveBlock", "onWindowFocusChanged $hasWindowFocus windowFocus $windowFocus hasFocus() ${hasFocus()}")
        if (hasWindowFocus && windowFocus == 0 && hasFocus()) {
            val program = mPage?.programs?.get(1)?.subPrograms?.getOrNull(currentPosition)
            updateProgram(program, Libs.get().flavor == "konka")
        }
        windowFocus = if (hasWindowFocus) {
            1
        } else {
            // Losing window focus sets currentId to "", so the re-show on regain is not skipped as
            // a duplicate.
            currentId = ""
            0
        }
    }

    /**
     * When the top function bar gains focus, playback and the carousel are reset.
     */
    override fun onViewFocusChanged(hasFocus: Boolean) {
        TvLogHelper.debug(TAG,"顶部功能栏落焦了 hasFocus = $hasFocus")
        if (hasFocus) {
            resetImmersiveBlock()
        }
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        this.mBlockBuilder = blockBuilder
    }

    /**
     * Copies the page's layoutCode and hasContinuations onto each sub program, stores the page,
     * and feeds the VIP row. The list is shown only for styleCode "layout_025". The first item's
     * info is shown right away only for the first block when the sensor topicPosition is 0.
     */
    override fun setData(page: Page?) {
        TvLogHelper.debug(TAG, "setData...")
        page?.programs?.get(1)?.subPrograms?.forEach {
            it.layoutCode = page.layoutCode
            it.hasContinuations = page.hasContinuations
        }
        mPage = page
        // cellAutoInterval is in seconds: "3" gives 3000 ms, while null or a non-numeric value
        // gives the default of 5000 ms.
        autoTime = (page?.cellAutoInterval?.toLongOrNull() ?: 5L) * 1000
        mVipBlock?.setData(page)
        if (page?.styleCode == "layout_025") {
            mEightBlock?.visibility = View.VISIBLE
            mEightBlock?.setData(page)
        }
        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(context)
        val topicPosition = sensorTarget?.getValue("topicPosition")
        if (mBlockPositionInList == 0 && topicPosition == 0) {
            // Calls updateBlockInfo directly, so the currentId duplicate check in updateProgram is
            // not applied and currentId is not set.
            updateBlockInfo(page?.programs?.get(1)?.subPrograms?.getOrNull(0))
        }
    }

    /**
     * List item focus callback: gaining focus stops the carousel, records the item's position and
     * shows its program; losing focus clears the user-focus state so playback end can advance
     * again.
     */
    override fun onFocusChange(program: Any?, position: Int, hasFocus: Boolean) {
        mHasFocus = hasFocus
        if (hasFocus) {
            stopScroll()
            TvLogHelper.debug(TAG, "onFocusChange hasFocus currentId = $currentId")
            currentFocusView = findFocus()
            isAlreadyFocus = true
            currentPosition = position
            currentFocusIndex = position
            updateProgram(program, false)
        } else {
            TvLogHelper.debug(TAG, "onFocusChange unFocus currentId = $currentId")
            isAlreadyFocus = false
            currentFocusView = null
        }
    }

    /**
     * Releases the small player before opening. An AdBeanV2 goes to processOpenCellAd first and
     * falls through to processOpenCell only when that returns false; a true or null result ends
     * the click.
     */
    override fun onItemClick(data: Any?, topicPosition: Int, position: Int) {
        val mBlockPlayPool = PlayerLayerHolder.findFor(context, mPage?.blockId)
        mBlockPlayPool?.releaseVideoPlayer(mPageUUID)
        data?.let {
            if (it is AdBeanV2) {
                if (!(mBlockBuilder?.processOpenCellAd(it) == false)) {
                    return
                }
            }
            mBlockBuilder?.processOpenCell(mPage?.blockTitle, it)
        }
    }

    override fun programChange() {
        TvLogHelper.debug(TAG,"programChange...")
    }

    /**
     * Trial viewing ended: the try-see-over tip is shown, with hasPermission passed on as
     * ticketCheck.
     */
    override fun playTrySeeEnd(openPlay: Boolean, hasPermission: Boolean) {
        TvLogHelper.debug(TAG,"playTrySeeEnd...currentPosition = $currentPosition isAlreadyFocus = $isAlreadyFocus isLive=$openPlay ticketCheck=$hasPermission")
        setBlockPlayPayTipVisible(PAY_TIP_TRY_SEE_OVER, hasPermission)
    }

    /**
     * Live error counts as playback end, so the carousel advances unless the user is focused. The
     * pay tip type is then chosen by the exact message text: either of the first two messages
     * shows the live-error tip, and the third shows the confirmed tip with ticketCheck set.
     */
    override fun onLiveError(code: String?, msgInfo: String?) {
        isPlayCompleted = true
        TvLogHelper.error(TAG,"onLiveError...currentPosition = $currentPosition ,code = $code ,desc = $msgInfo ,isAlreadyFocus = $isAlreadyFocus")
        if (!isAlreadyFocus){
            currentPosition++
            startScroll()
        }
        when (msgInfo) {
            "本内容为会员专享/付费内容，按【确认键】获取观看权益！", "本内容为会员专享/付费内容，按【确认键】登录后再试" -> {
                setBlockPlayPayTipVisible(PAY_TIP_LIVE_ERROR)
            }
            "您已购买，按【确认键】检票观看" -> {
                setBlockPlayPayTipVisible(PAY_TIP_TRANSFORM_CONFRIMED, true)
            }
        }
    }

    /**
     * Tip type codes passed unchanged to BlockPlayPayTipView.setData.
     */
    private val PAY_TIP_LIVE_ERROR = 10002
    private val PAY_TIP_TRY_SEE_OVER = 10001
    private val PAY_TIP_TRANSFORM_CONFRIMED = 10003
    /**
     * Shows the pay tip over the player only when hosted in MainActivity, the tip is not already
     * visible, the tip view allows showing, and a player view exists. Each guard returns early and
     * logs. The current program's player image is loaded into an ImageView added to the player
     * view before the tip is filled.
     */
    private fun setBlockPlayPayTipVisible(payTipType: Int, ticketCheck: Boolean = false) {
        TvLogHelper.debug(TAG, "setBlockPlayPayTipVisible payTipType = $payTipType ticketCheck = $ticketCheck")
        if (context !is MainActivity) {
            TvLogHelper.debug(TAG, "setBlockPlayPayTipVisible not MainActivity return")
            return
        }
        if (mBlockPlayPayTipView?.visibility == View.VISIBLE) {
            TvLogHelper.debug(TAG, "setBlockPlayPayTipVisible mBlockPlayPayTipView.visibility=View.VISIBLE return")
            return
        }
        if (mBlockPlayPayTipView == null || !mBlockPlayPayTipView!!.isBlockPlayTipShow()) {
            TvLogHelper.debug(TAG,"setBlockPlayPayTipVisible isBlockPlayTipViewShow=false return")
            return
        }
        val playView = PlayerLayerHolder.findFor(context, mPage?.blockId)?.playView
        if (null == playView) {
            TvLogHelper.debug(TAG, "setBlockPlayPayTipVisible playView is null return")
            return
        }
        val iv = ImageView(context)
        playView.addView(iv)
        currentProgram?.playerImg?.let {
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(iv, context, it)
                    .setCallback(object : LoadCallback<Drawable> {
                        override fun onSuccess(result: Drawable?) { }

                        override fun onFailed(result: Drawable?) { }
                    })
            )
        }
        // The player view's current video data is handed to the tip so it can describe the content
        // being played.
        val videoDataStruct = PlayerLayerHolder.findFor(context, mPage?.blockId)?.playView?.currentVideoDataStruct
        mBlockPlayPayTipView?.setData(
            payTipType,
            ticketCheck,
            videoDataStruct,
            null)
        mBlockPlayPayTipView?.visibility = View.VISIBLE
    }

    /**
     * If a paper id is recorded, it is passed to the background controller and then cleared, so
     * the call happens at most once for each id.
     */
    private fun clearBlockPaper() {
        currentPaperId?.let {
            BackGroundController.getController(context)?.onPlayUrl(it)
            currentPaperId = null
        }
    }

    /**
     * Focus is moved to the list before the tip is hidden, so it is not left on a view that is
     * gone.
     */
    private fun resetBlockPayTipView() {
        TvLogHelper.debug(TAG,"resetBlockPayTipView  hasFocus()=${mBlockPlayPayTipView?.hasFocus()}")
        if (mBlockPlayPayTipView?.hasFocus() == true) {
            mEightBlock?.getFirstFocusView()?.requestFocus()
        }
        mBlockPlayPayTipView?.visibility = GONE
    }

    /**
     * Stops everything the block started: clears currentId, releases the player keyed by block id,
     * resets the background keyed by page UUID, stops the carousel and clears the paper.
     */
    private fun resetImmersiveBlock() {
        currentId = null
        TvLogHelper.error(TAG, "resetImmersiveBlock blockTitle = ${mPage?.blockTitle} ,blockId = ${mPage?.blockId} ,mPageUUID = ${mPageUUID}")
        val mBlockPlayPool = PlayerLayerHolder.findFor(context, mPage?.blockId)
        mBlockPlayPool?.releaseVideoPlayer(mPageUUID)
        PlayerLayerHolder.findFor(context, mPageUUID)?.resetBackground()
        stopScroll()
        clearBlockPaper()
    }

    /**
     * Shows a program in two queued steps. First the text container fades to alpha 0 and scale 0.9
     * over 200 ms. Then, after 200 ms, the player is started and the texts are replaced and faded
     * back in over 700 ms. Null programs are ignored. Pending runnables are removed first so only
     * the newest program completes.
     */
    private fun updateBlockInfo(program: Program?) {
        if (null == program)
            return
        removeAllRunnable()
        mUpdateBlockInfoRunnable = Runnable {
            playAlphaAnimation(textContainer, 0F, 0.9F, 200, 0) { mTextAlphaRunnableForHide = it }
            // Stored in a field so removeAllRunnable can cancel it before it runs.
            mShowViewRunnable = Runnable {
                currentProgram = program
                isPlayCompleted = false
                PlayerLayerHolder.findFor(context, mPageUUID)?.setImmersiveListPlayCallback(this@ImmersiveSmallWindowVIPBlock)
                TvLogHelper.debug(TAG, "BullyingScreenAdPopupWindow = ${BullyingScreenAdPopupWindow.showed}")
                // The player is not prepared while the full-screen ad popup is shown; endShow
                // prepares it afterwards.
                if (!BullyingScreenAdPopupWindow.showed) {
                    PlayerLayerHolder.findFor(context, mPage?.blockId)?.prepareCustomSizeVideoPlayer(mPage?.blockId,mPageUUID, program,mPlayerLayoutParams)
                }
                playAlphaAnimation(textContainer, 1F, 1F, 700, 0) { mTextAlphaRunnableForShow = it }

                val titleImage = findViewById<ImageView>(R.id.immersive_title_image)
                val titleText = findViewById<TextView>(R.id.immersive_title_text)
                val titleImg = program.titleImg
                // A non-null title image hides the text and shows the image, and a failed load
                // falls back to the text title.
                if (titleImg != null) {
                    titleImage?.visibility = View.VISIBLE
                    titleImage?.let {
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, titleImg)
                                .setCallback(object : LoadCallback<Drawable> {
                                    override fun onSuccess(result: Drawable?) { }

                                    override fun onFailed(result: Drawable?) {
                                        titleText?.let {
                                            it.text = program.title
                                            it.visibility = View.VISIBLE
                                        }
                                        titleImage?.visibility = View.INVISIBLE
                                    }

                                }))
                    }
                    titleText?.visibility = View.INVISIBLE
                } else {
                    titleText?.let {
                        it.text = program.title
                        it.visibility = View.VISIBLE
                    }
                    titleImage?.visibility = View.INVISIBLE
                }
                // An empty titleImg string has passed the non-null branch above, so here it is
                // switched to the text title as well.
                if (titleImg != null && titleImg.isNullOrEmpty()) {
                    titleText?.let {
                        it.text = program.title
                        it.visibility = View.VISIBLE
                    }
                    titleImage?.visibility = View.INVISIBLE
                }

                val textView = findViewById<TextView>(R.id.immersive_text)
                // catalog comes from the program's showInfo JSON; the catalog line is removed from
                // layout when it is empty.
                val showInfo: ShowInfo? = JsonUtil.fromJsonType<ShowInfo?>(program.showInfo, object : TypeToken<ShowInfo>() {}.type)
                val catalog = showInfo?.catalog
                textView?.text = catalog
                textView?.visibility = if (catalog.isNullOrEmpty()) View.GONE else View.VISIBLE

                val subTitleText = findViewById<TextView>(R.id.immersive_sub_title_text)
                // Without a catalog the subtitle may use two lines, and each '&' becomes a line
                // break; for example, "A&B" shows as "A" over "B".
                subTitleText.maxLines = if (catalog.isNullOrEmpty()) 2 else 1
                if (catalog.isNullOrEmpty()) {
                    subTitleText?.text = program.subTitle?.replace('&', '\n')
                } else {
                    subTitleText?.text = program.subTitle
                }
                // INVISIBLE rather than GONE keeps the subtitle's space in the layout when it is
                // empty.
                subTitleText?.visibility = if (program.subTitle.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }
            MainThreadPoster.getInstance().postDelayed(mShowViewRunnable, 200)
        }
        // The first step is queued on this view's message queue, so it runs after the current
        // event finishes.
        post(mUpdateBlockInfoRunnable)
    }

    /**
     * Animates alpha and both scales together from the view's current values. The runnable is
     * handed to runnableBlock first so callers can store it for later removal, and is then posted
     * with animDelay; nothing happens for a null view.
     */
    private fun playAlphaAnimation(view: View?, alpha: Float, scale: Float, animDuration: Long, animDelay: Long, runnableBlock: (Runnable) -> Unit) {
        view?.let {
            val action = Runnable {
                TvLogHelper.info("ImmersiveBlock", "playAlphaAnimation to $alpha scaleTo $scale")
                AnimatorSet().apply {
                    playTogether(
                        ObjectAnimator.ofFloat(view, "alpha", view.alpha, alpha),
                        ObjectAnimator.ofFloat(view, "scaleX", view.scaleX, scale),
                        ObjectAnimator.ofFloat(view, "scaleY", view.scaleY, scale)
                    )
                    duration = animDuration
                    start()
                }
            }
            runnableBlock.invoke(action)
            view.postDelayed(action, animDelay)
        }
    }

    /**
     * Only Program objects are shown; any other item type is ignored. A program equal to currentId
     * is skipped unless force is true.
     */
    internal fun updateProgram(program: Any?,force:Boolean = false) {
        if (program is Program){
            TvLogHelper.debug(TAG,"updateProgram currentId = $currentId ,program.l_id = ${program.resultIdStorey}")
            if (currentId == program.resultIdStorey && !force)  return
            currentId = program.resultIdStorey
            updateBlockInfo(program)
        }

    }

    /**
     * Selects index in the list grid and installs a selection listener that tracks the playing
     * icon of the selected child and moves the poster ripple to it; other view types are left
     * untouched.
     */
    internal fun scrollToPosition(index:Int) {
        getVisibleRecyclerView()?.let {
            if (it is LeanHorizontalGridView) {
                it.setSelectedPositionSmooth(index)
                it.setSelectedPosition(index)
                it.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                    override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                        currentChildImageView = child?.itemView?.findViewById(R.id.iv_style_playing)
                        TvLogHelper.info(TAG,"onChildViewHolderSelected positioin = $position ,currentChildImageView = ${currentChildImageView.toString()}")
                        scrollAndShowIcon(child?.itemView, it ,position)
                    }
                })
            }
        }
    }

    /**
     * Playback started, so the completed flag from the previous item is cleared.
     */
    override fun onStart() {
        isPlayCompleted = false
        TvLogHelper.debug(TAG,"onStart...currentPosition = $currentPosition ,currentChildImageView = ${currentChildImageView}")
    }

    override fun onEpisodeChange(curIndex: Int, oldIndex: Int) {}

    override fun onTitleChange(title: String?) {}

    override fun onPlayerClick(cornerType: ProgramPlayer?) {}

    /**
     * Player released: the pay tip is hidden, and focus is first moved off it if needed.
     */
    override fun onRelease() {
        TvLogHelper.debug(TAG,"onRelease")
        resetBlockPayTipView()
    }

    /**
     * Computes the selected child's offset from the grid centre. For example, child left 600 and
     * width 200 give centre 700, and a grid width of 1000 gives centre 500, so the offset is 200;
     * it is logged. The ripple moves from the previous poster to this one, and the position is
     * selected again.
     */
    private fun scrollAndShowIcon(child: View?, horizontalGridView: LeanHorizontalGridView,position: Int) {
        val scrollX = child?.let {
            val childLeft = it.left
            val childWidth = child.width
            val childCenterX = childLeft + childWidth / 2

            val screenWidth = horizontalGridView.width
            val screenCenterX = screenWidth / 2
            val scrollX = childCenterX - screenCenterX
             scrollX
        }
        if (child is StandardPosterView) {
            posterDelegate = child.getPosterDelegate()
            val lastPosterDelegate = lastChildPosterView?.getPosterDelegate()
            TvLogHelper.error(TAG,"changeRipper position = ${position} ")
            (lastPosterDelegate as? ImmersiveItemPosterDelegate<*>)?.showRipper(false)
            (posterDelegate as? ImmersiveItemPosterDelegate<*>)?.showRipper(true)
            lastChildPosterView = child
        }
        TvLogHelper.error(TAG, "position = $position ,itemView = ${child} ,offset = ${scrollX}")
        horizontalGridView.setSelectedPosition(position)
    }

    /**
     * Re-syncs and resumes the block for the current page: the carousel is stopped,
     * currentPosition is taken from the grid, and for the first block the program there is shown.
     * A playable item either advances after a finished playback or holds the selection with the
     * carousel stopped; any other item restarts the carousel.
     */
    fun invokeToMenuBar() {
        TvLogHelper.debug(TAG,"invokeToMenuBar mPageUUID = $mPageUUID")
        stopScroll()
        // Acts only when this block's page is the current navigation page and data has been set.
        if (Navigation.get().isCurrentPage(mPageUUID) && mPage != null) {
            getVisibleRecyclerView()?.let {
                if (it is LeanHorizontalGridView) {
                    currentPosition = it.selectedPosition
                    TvLogHelper.error("ImmersiveSmallWindowVIPBlock","invokeToMenuBar currentPosition = $currentPosition")
                }
            }
            mPage?.programs?.get(1)?.subPrograms?.let {
                if (mBlockPositionInList == 0) {
                    (posterDelegate as? ImmersiveItemPosterDelegate<*>)?.showRipper(true)
                    updateProgram(it.getOrNull(currentPosition),false)
                    if (it.getOrNull(currentPosition)?.video != null && it.getOrNull(currentPosition)?.recommendedType == "10") {
                        TvLogHelper.debug(TAG,"invokeToMenuBar remove callbacks video is not null ...isPlayCompleted = $isPlayCompleted")
                        if (isPlayCompleted) {
                            TvLogHelper.debug(TAG,"invokeToMenuBar current poster has play completed ...")
                            currentPosition++
                            startScroll()
                        } else {
                            scrollToPosition(currentPosition)
                            stopScroll()
                        }
                        return
                    }
                    scrollToPosition(currentPosition)
                    startScroll()
                }
            }
        }
    }

    /**
     * Registers for navigation changes, global focus changes, focus observers and full-screen ad
     * callbacks while attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        TvLogHelper.debug(TAG,"onAttachedToWindow currentId=$currentId")
        mIsAttachedToWindow = true
        Navigation.get().attach(this)
        viewTreeObserver.addOnGlobalFocusChangeListener(this)
        // init already registered this block, so it is removed before being added again.
        FocusObserverRegistry.removeFocusObserver(this)
        FocusObserverRegistry.addFocusObserver(this)
        BullyingScreenAdPopupWindow.removeCallBack(this)
        BullyingScreenAdPopupWindow.addCallBack(this)
    }

    /**
     * Undoes every attach registration and resets playback, so a detached block keeps no player or
     * carousel running.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TvLogHelper.debug(TAG,"onDetachedFromWindow currentId=$currentId")
        mIsAttachedToWindow = false
        isAlreadyFocus = false
        Navigation.get().detach(this)
        viewTreeObserver.removeOnGlobalFocusChangeListener(this)
        resetImmersiveBlock()
        handler?.removeCallbacksAndMessages(null)
        FocusObserverRegistry.removeFocusObserver(this)
        BullyingScreenAdPopupWindow.removeCallBack(this)
    }

    /**
     * Navigation top-page change. On this block's page (once per entry), playback is reset and,
     * for the first block fully on screen, the current item is shown. Item 0 either holds when it
     * can play or starts the carousel. On any other page, the player and runnables are released
     * and the ad callback is removed.
     */
    override fun onChange(newTopPageId: String?) {
        TvLogHelper.debug(TAG,"onChange mPageUUID = $mPageUUID ,uuid = $newTopPageId ,this = $this")
        mCurrentPageId = newTopPageId
        if (TextUtils.equals(mPageUUID, mCurrentPageId)) {
            if (inPage) return
            stopScroll()
            handler?.removeCallbacksAndMessages(null)
            resetImmersiveBlock()
            inPage = true
            BullyingScreenAdPopupWindow.removeCallBack(this)
            BullyingScreenAdPopupWindow.addCallBack(this)
            mPage?.programs?.get(1)?.subPrograms?.let {
                var position = currentPosition
                // A position of -1 is treated as the first item.
                if (position == -1) {
                    position = 0
                }
                if (position < it.size && mBlockPositionInList == 0 && isFullyVisibleOnScreen(this)) {
                    updateProgram(it[position],false)
                    // Playability is checked on item 0, and is acted on only when position is 0.
                    val isCanPlay = mPage?.programs?.get(1)?.subPrograms?.get(0)?.video != null && mPage?.programs?.get(1)?.subPrograms?.get(0)?.recommendedType == "10"
                    if (position == 0) {
                        if (isCanPlay) {
                            TvLogHelper.debug(TAG,"onChange remove callbacks video is not null ...")
                            scrollToPosition(0)
                            stopScroll()
                            return
                        } else {
                            TvLogHelper.debug(TAG, "autoTime = $autoTime")
                            scrollToPosition(0)
                            startScroll()
                        }
                    }
                }
            }
        } else {
            // Leaving the page clears inPage, so the next return is handled again.
            PlayerLayerHolder.findFor(context, mPage?.blockId)?.releaseVideoPlayer(mPageUUID)
            inPage = false
            currentId = null
            removeAllRunnable()
            resetImmersiveBlock()
            BullyingScreenAdPopupWindow.removeCallBack(this)
        }
    }

    /**
     * True only when the whole view lies within the default display's size. For example, a
     * 1920x600 view at (0, 100) on a 1920x1080 display gives right 1920 and bottom 700, both
     * within bounds. Without a window manager the frame stays empty, so a view of any size is
     * rejected.
     */
    private fun isFullyVisibleOnScreen(itemView: View): Boolean {
        val location = IntArray(2)
        itemView.getLocationOnScreen(location)

        val left = location[0]
        val top = location[1]
        val right = left + itemView.width
        val bottom = top + itemView.height

        val displayFrame = Rect()
        val wm = itemView.context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (null != wm) {
            wm.defaultDisplay.getRectSize(displayFrame)
        }

        return left >= 0 && right <= displayFrame.width() && top >= 0 && bottom <= displayFrame.height()
    }

    /**
     * Forwards the menu style to the list and records this block's list position, which gates
     * auto-show in setData, invokeToMenuBar and onChange.
     */
    override fun setMenuStyle(config: PageConfig) {
        val midBlock = mEightBlock
        midBlock?.setMenuStyle(config)
        mBlockPositionInList = config.blockPositionInList
    }

    /**
     * Full-screen, ad, completion, scroll-state and time callbacks are accepted with no action;
     * right shake is never allowed.
     */
    override fun enterFullScreen() {}
    override fun exitFullScreen(isLiving: Boolean) {}
    override fun isAllowShakeRight(): Boolean = false
    override fun onAdStart() {}
    override fun onComplete() {}
    override fun onScrollStateChange(state: Int) {}
    override fun onTimeChange(current: String?, end: String?) {}
}
