/*
 * Hosts an EightBlock list and asks BackGroundController to show the page's background image for
 * this block when focus or page navigation lands on it. Focus, navigation and key events set
 * flags. updateProgram and updateBackgroundForFocusChange then feed updateBackground, which
 * debounces through a 300 ms runnable on MainThreadPoster. The block at list position 0 sets the
 * background when its page becomes current, and any other block sets it only while it holds focus.
 * currentId is the block id being requested and currentPaperId the one applied; both are cleared
 * on detach or loss of focus. Item clicks are reported to the sensor SDK and then opened through
 * the IBlockBuilder.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.renrofen.MainThreadPoster
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.NavigationChange
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder

import tv.newtv.cboxtv.BackGroundController
import com.renrofen.invoker.Navigation
import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock
import tv.newtv.cboxtv.v2.widget.block.eight.OnItemListener
import tv.newtv.cboxtv.v2.widget.block.eightSeven.CellListener
import tv.newtv.cboxtv.views.PlayerLayerHolder
import tv.newtv.plugin.mainpage.R

class BackGroundBlock @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : SwapRelativeLayout(context, attrs, defStyleAttr), Destroyable, MainPageView,
    CellListener, OnItemListener, NavigationChange, LifecycleObserver {

    /**
     * Whether the list last reported focus; it is read when the delayed runnable fires, not when
     * the runnable is posted.
     */
    private var mHasFocus = false
    /**
     * Stays -1 until the first focus event; onChange treats -1 as index 0.
     */
    private var currentPosition = -1   //用户焦点所在
    private var mPage: Page? = null
    /**
     * Set only by setPageUUID; matched against onChange's uuid and used for the video player
     * lookup and background reporting.
     */
    private var mPageUUID: String? = null
    /**
     * Block id being requested, set by updateProgram; non-null also means that losing focus must
     * reset the block.
     */
    private var currentId: String? = null
    /**
     * Id last handed to BackGroundController.onFocus; while non-null, clearBlockPaper will pass it
     * to onPlayUrl.
     */
    private var currentPaperId: String? = null
    /**
     * Makes onChange act once; only resetImmersiveBlock sets it back to false.
     */
    private var isOnChange = false
    private var mEightBlock: EightBlock? = null
    /**
     * Comes from PageConfig; 0 selects the enter-page path and any other value selects the
     * focus-change path.
     */
    private var mBlockPositionInList: Int = 0
    private var mBlockBuilder: IBlockBuilder<*>? = null
    /**
     * Pending delayed update; posting a new one removes the older one, so only the latest focus
     * within 300 ms applies.
     */
    private var mBackGroundRunnable: Runnable? = null
    /**
     * True when the last key down was DPAD left or right, which makes onFocusChange skip all
     * background work.
     */
    private var isLeftOrRight = false
    /**
     * Owner lifecycle this view observes for ON_DESTROY, kept so the view can unregister itself.
     */
    private var mLifeCycle: Lifecycle? = null

    init {
        initialize(context, attrs)
    }

    companion object {
        const val TAG = "BackGroundBlock"
    }

    /**
     * Does nothing when no background was applied; otherwise passes the id to onPlayUrl and
     * forgets it, so a second call is a no-op.
     */
    private fun clearBlockPaper() {
        TvLogHelper.d(TAG, "clearBlockPaper this = $this ,currentPaperId = $currentPaperId")
        if (currentPaperId != null) {
            BackGroundController.getController(context)?.onPlayUrl(currentPaperId)
            currentPaperId = null
        }
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Turns off clipping so child views may draw beyond this layout's bounds and padding.
        clipChildren = false
        setClipToPadding(false)
        LayoutInflater.from(context).inflate(R.layout.immersive_block_layout_253, this, true)
        mEightBlock = findViewById(R.id.immersive_list)
        // Configures the list with a forced layout, at most 20 items, no title and scroll strategy
        // 1; this block receives item focus and clicks.
        mEightBlock?.setForceUseLayout("layout_002")
        mEightBlock?.setMaxDataCount(20)
        mEightBlock?.setHasNoTitle()
        mEightBlock?.setFocusScrollStrategy(1)
        mEightBlock?.setItemListener(this)
    }

    /**
     * Undoes an applied background: lets onChange act again, releases the page's video player and
     * clears the applied id.
     */
    private fun resetImmersiveBlock() {
        isOnChange = false
        currentId = null
        PlayerLayerHolder.findFor(context, mPageUUID)?.releaseVideoPlayer(mPageUUID)
        TvLogHelper.d(TAG, "resetImmersiveBlock this = $this ,currentPaperId = $currentPaperId")
        clearBlockPaper()
    }

    /**
     * Non-Program values are ignored. Example: focus moves to item A, then to item B 100 ms later;
     * A's runnable is removed, and only B's runs, 300 ms after B gained focus.
     */
    private fun updateBackground(program: Any?) {
        if (program is Program) {
            mBackGroundRunnable?.let { MainThreadPoster.getInstance().removeCallback(it) }
            mBackGroundRunnable = Runnable {
                TvLogHelper.e(
                    TAG,
                    "updateBackground mBlockPositionInList = $mBlockPositionInList ,mHasFocus = $mHasFocus"
                )
                // Checked when the runnable runs: the first block always applies, and other blocks
                // apply only if they are still focused.
                if (mBlockPositionInList == 0 || mHasFocus) {
                    mPage?.backgroundImage?.let {
                        // Records the id before onFocus so later focus events and clearBlockPaper
                        // know what is showing; the mask flag is true only when isMask() equals
                        // "1".
                        currentPaperId = currentId
                        BackGroundController.getController(context)?.onFocus(currentId, program.isMask().equals("1"))
                        BackGroundController.getController(context)?.onReport(it, mPageUUID, currentId)
                    } ?: if (currentPaperId != null) {
                        TvLogHelper.d(
                            TAG,
                            "updateBackground this = $this ,currentPaperId = $currentPaperId"
                        )
                        clearBlockPaper()
                    } else Unit
                }
            }
            MainThreadPoster.getInstance().postDelayed(mBackGroundRunnable!!,300)
        }
    }

    private fun updateBackgroundForEnterPage(program: Any?) {
        TvLogHelper.d(TAG, "updateBackgroundForEnterPage program = $program")
        // Only the first block applies its background on page entry; other blocks wait for focus.
        if (mBlockPositionInList == 0) {

            updateBackground(program)
        }
    }

    //焦点变化时更新背景
    private fun updateBackgroundForFocusChange(program: Any?) {
        // The first block is handled by the enter-page path, so it is skipped here.
        if (mBlockPositionInList == 0) {
            return
        }
        if (mHasFocus) {
            TvLogHelper.d(TAG, "updateBackgroundForFocusChange program = $program")
            updateBackground(program)
        }else{
            // Losing focus cancels a pending update that has not fired yet.
            mBackGroundRunnable?.let {
                MainThreadPoster.getInstance().removeCallback(it)
                mBackGroundRunnable = null
            }
        }
    }

    private fun updateProgram(program: Any?, autoPlayVideo: Boolean) {
        if (program is Program) {
            // Sets currentId even when the enter-page path then schedules nothing, so a later loss
            // of focus still triggers a reset.
            currentId = mPage?.blockId
            TvLogHelper.d(TAG, "updateProgram program = $program")
            updateBackgroundForEnterPage(program)
        }
    }

    override fun getFirstFocusView(): View {
        // Falls back to this view when the list is missing or has no first focus view.
        return mEightBlock?.firstFocusView ?: this
    }

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            // Only key-down events update the flag; key-up events leave it as it was.
            isLeftOrRight = event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
        }
        return super<MainPageView>.interruptKeyEvent(event)
    }

    /**
     * Re-applies the background from the first program, but only while this block's page is the
     * current navigation page.
     */
    fun invokeToMenuBar() {
        if (Navigation.get().isCurrentPage(mPageUUID)) {
            updateProgram(mPage?.programs?.getOrNull(0), false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        TvLogHelper.d(TAG, "onAttachedToWindow this = $this")
        // Registers for onChange callbacks; the view detaches again in onDetachedFromWindow.
        Navigation.get().attach(this)
    }

    //切换到当前页面时按焦点位置更新背景
    override fun onChange(uuid: String?) {
        // Example: with currentPosition -1 and three programs, index 0 is used; a position at or
        // past the list size applies nothing.
        if (TextUtils.equals(mPageUUID, uuid) && !isOnChange) {
            isOnChange = true
            mPage?.let { page ->
                page.programs?.let {
                    var position = this.currentPosition
                    if (position == -1) position = 0
                    if (position < it.size) {
                        TvLogHelper.d(TAG, "onChange this = $this ,currentPaperId = $currentPaperId")
                        updateProgram((it[position]), false)
                    }
                }
            }
        } else {
            // A different page, or a repeat call after the page was already handled, clears the
            // requested id.
            currentId = null
        }
    }

    /**
     * Drops the page and builder references and stops observing, so the owner lifecycle no longer
     * holds this view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        this.mBlockBuilder = null
        this.mPage = null
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Navigation.get().detach(this)
        // Resets after detaching so the background and video player do not outlive the view, and
        // onChange can act again on reattach.
        resetImmersiveBlock()
    }

    override fun onFocusChange(program: Any?, position: Int, hasFocus: Boolean) {
        this.mHasFocus = hasFocus
        if (hasFocus) {
            this.currentPosition = position
            // Horizontal moves only record the position; the background stays as it is.
            if (isLeftOrRight) {
                return
            }
            if (currentPaperId == mPage?.blockId) {  //防止重复设置背景
                return
            }
            TvLogHelper.d(TAG, "onFocusChange this = $this ,currentPaperId = $currentPaperId")
            // Only one of these two calls can schedule an update; mBlockPositionInList decides
            // which.
            updateProgram(program, true)
            updateBackgroundForFocusChange(program)
        } else {
            if (isLeftOrRight) {
                return
            }
            TvLogHelper.d(TAG, "onFocusChange this = $this")
            updateBackgroundForFocusChange(program)
            // Resets only when a block id was requested, so repeated loss-of-focus events do
            // nothing.
            if (currentId != null) {
                currentId = null
                resetImmersiveBlock()
            }
        }
    }

    override fun onItemClick(program: Any?, topicPosition: Int, position: Int) {

        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(context)  //查找绑定的ISensorTarget
        // The position is 0-based, so item 2 without a cellCode reports "3"; a non-empty cellCode
        // replaces that number.
        var recommendPosition: String = "${position + 1}" //推荐位位置
        sensorTarget?.run {
            if (program is Program) {
                recommendPosition = if (TextUtils.isEmpty(program.cellCode)) {
                    "${position + 1}"
                } else {
                    program.cellCode
                }
            }
            putValue("recommendPosition", recommendPosition)
        }

        sensorTarget?.run {
            // topicName uses blockImg when it is non-empty and blockTitle otherwise; topicPosition
            // is read from the target, with "0" as the default.
            setPubValue(
                SensorDataSdk.PubData("topicID", mPage?.blockId),
                SensorDataSdk.PubData("topicName",
                    if (TextUtils.isEmpty(mPage?.blockImg)) mPage?.blockTitle else mPage?.blockImg)
                , SensorDataSdk.PubData("recommendPosition",
                    if (program is Program && !TextUtils.isEmpty(program.cellCode)) program.cellCode else (position + 1).toString()),  //此处传入的position为0开头，故增1
                SensorDataSdk.PubData("masterplateid", mPage?.layoutCode)
                , SensorDataSdk.PubData("topicPosition", findValue("topicPosition", "0"))
            )
        }

        if (program != null) {
            var flag = true
            if (program is AdBeanV2) {
                // An ad goes on to the generic open only when processOpenCellAd returns false; a
                // null builder also leaves flag false.
                flag = mBlockBuilder?.processOpenCellAd(program) == false
            }
            if (flag) {
                mBlockBuilder?.processOpenCell(mPage?.blockTitle, program)
            }
        }
    }

    override fun processOpenCell(program: Program?) {
        mBlockBuilder?.processOpenCell(mPage?.blockTitle, program)
    }

    override fun requestDefaultFocus(): Boolean {
        return mEightBlock?.requestFocus() ?: false
    }

    fun requestDownFocusView(): Boolean {
        // Tries the list first and falls back to its first focusable view; when the list takes
        // focus, the default request is made a second time.
        return if (!requestDefaultFocus()) {
            getFirstFocusView().requestFocus()
        } else {
            requestDefaultFocus()
        }
    }

    fun requestUpFocusView(): Boolean {
        // Works like requestDownFocusView, but tries the first focusable view first.
        return if (!getFirstFocusView().requestFocus()) {
            requestDefaultFocus()
        } else {
            getFirstFocusView().requestFocus()
        }
    }

    override fun setAppLifeCycle(holder: LifecycleStoreHolder?) {
        // Subscribes to the holder's lifecycle so onDestroy runs at ON_DESTROY; a null holder
        // leaves nothing observed.
        mLifeCycle = holder?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        mBlockBuilder = blockBuilder
    }

    override fun setData(page: Page?) {
        mPage = page
        // Keeps the page for background, reporting and click handling, and passes it on to the
        // list.
        mEightBlock?.setData(page)
    }

    override fun setMenuStyle(config: PageConfig) {
        mEightBlock?.setMenuStyle(config)
        // Fixes whether later events take the enter-page path or the focus-change path.
        mBlockPositionInList = config.blockPositionInList
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
        // Only the uuid is kept; blockId and layoutCode are ignored.
        mPageUUID = uuid
    }

    override fun destroy() {

    }

    override fun onScrollStateChange(state: Int) {

    }

    override fun onTitleChange(title: String?) {

    }

}
