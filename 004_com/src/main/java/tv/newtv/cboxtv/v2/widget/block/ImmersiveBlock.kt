/*
 * An immersive page block that pairs a large poster and player view with a title, subtitle and
 * catalog text area above a horizontal program list. Focus moves in the list go through
 * updateProgram and updateBlockInfo. These fade the poster and text out, swap in the new program's
 * content after HIDDEN_DURATION, and fade back in over SHOW_DURATION, while a debounced runnable
 * reports the program's full-screen image to BackGroundController. The player layer calls back
 * through ImmersiveListPlayCallback to show or hide the pay tip view. Pending animation steps are
 * kept in Runnable fields so removeAllRunnable can cancel them, and Navigation page changes,
 * detaching and the lifecycle ON_DESTROY event drive reloads and teardown.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.renrofen.MainThreadPoster
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.ShowInfo
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.callback.NavigationChange
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.JsonUtil

import tv.newtv.cboxtv.BackGroundController
import tv.newtv.cboxtv.MainActivity
import com.renrofen.invoker.Navigation
import tv.newtv.cboxtv.cms.mainPage.Destroyable
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock
import tv.newtv.cboxtv.v2.widget.block.eight.OnItemListener
import tv.newtv.cboxtv.v2.widget.block.eightSeven.CellListener
import tv.newtv.cboxtv.v2.widget.block.immersiveList.ImmersiveListPlayCallback
import tv.newtv.cboxtv.views.BlockPlayPayTipView
import tv.newtv.cboxtv.views.BlockPosterView
import tv.newtv.cboxtv.views.PlayerLayerHolder
import tv.newtv.plugin.mainpage.R

/**
 * Implements many page and list interfaces; most MainPageView methods simply forward to
 * MainPageEvents, while focus, click and player callbacks carry the block's own logic.
 */
class ImmersiveBlock : SwapRelativeLayout,
        Destroyable, MainPageView, CellListener, OnItemListener, NavigationChange, LifecycleObserver, ImmersiveListPlayCallback {
    /**
     * Opens cells and ads on click; cleared in onDestroy, after which clicks open nothing.
     */
    private var mBlockBuilder: IBlockBuilder<*>? = null
    var mPage: Page? = null
    private var mBlockPosterView: BlockPosterView? = null
    var mEightBlock: EightBlock? = null
    var mBlockPlayPayTipView: BlockPlayPayTipView? = null
    private var textContainer: View? = null
    /**
     * l_id of the program currently shown; null means the next focus or page entry does a full
     * reload rather than a quick re-play.
     */
    private var currentId: String? = null
    private var currentProgram: Program? = null
    /**
     * The four alpha runnables are stored only so removeAllRunnable and removeHideAlphaRunnable
     * can cancel them before they run.
     */
    var mPosterAlphaRunnableForShow: Runnable? = null
    var mTextAlphaRunnableForShow: Runnable? = null
    var mPosterAlphaRunnableForHide: Runnable? = null
    var mTextAlphaRunnableForHide: Runnable? = null
    private var mShowViewRunnable: Runnable? = null
    /**
     * Set from PageConfig in setMenuStyle; 0 lets the background follow the shown program without
     * focus, any other value only while the list has focus.
     */
    private var mBlockPositionInList: Int = 0
    private var mUpdateBlockInfoRunnable: Runnable? = null
    private var mBackGroundRunnable: Runnable? = null
    /**
     * Id passed to BackGroundController for the wallpaper last reported; cleared by
     * clearBlockPaper so the release call is sent once.
     */
    private var currentPaperId: String? = null
    private var mLifeCycle: Lifecycle? = null
    /**
     * True while Navigation reports this block's page as current, so repeated onChange calls for
     * the same uuid do not reload the program.
     */
    private var inPage = false
    /**
     * Last list position that gained focus; -1 until then, which setData and onChange read as
     * "show the first program".
     */
    private var currentPosition = -1
    private var mPageUUID: String? = null
    /**
     * -1 unknown (after detach), 0 window focus lost, 1 window focus held; used by
     * onWindowFocusChanged.
     */
    private var windowFocus = -1

    /**
     * The immersive_layout attribute can replace the default layout; recycle runs only when
     * obtainStyledAttributes returned a TypedArray.
     */
    private fun initialize(context: Context?, attrs: AttributeSet?) {
        clipChildren = false
        clipToPadding = false
        var layoutId = R.layout.immersive_block_layout
        context?.obtainStyledAttributes(attrs, R.styleable.ImmersiveBlock)?.apply {
            layoutId = getResourceId(R.styleable.ImmersiveBlock_immersive_layout, layoutId)
        }?.recycle()

        // Inflated with attachToRoot true, so the findViewById lookups below and in
        // updateBlockInfo search this block's own children.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        mBlockPosterView = findViewById(R.id.immersive_block_poster)
        textContainer = findViewById(R.id.immersive_container)
        mEightBlock = findViewById(R.id.immersive_list)
        // Configures the embedded list with a fixed layout code, at most 20 items, no title and
        // scroll strategy 0, and routes its focus and click events to this block.
        mEightBlock?.setForceUseLayout("layout_004")
        mEightBlock?.setMaxDataCount(20)
        mEightBlock?.setHasNoTitle()
        mEightBlock?.setFocusScrollStrategy(0)
        mEightBlock?.setItemListener(this)

        mBlockPosterView?.setUsable(false)
        mBlockPlayPayTipView = findViewById(R.id.block_play_pay_tip_view)
        // The pay button asks the player view whether it will go to the purchase flow; only on
        // true is focus moved back to the list's first item and the tip hidden.
        mBlockPlayPayTipView?.setPayBtnClickListener {
            if (context != null) {
                val goToBuy = PlayerLayerHolder.findFor(context, mPage?.blockId)?.playView?.willGoToBuy()
                TvLogHelper.debug(TAG, "blockPlayPayTipView click goToBuy = $goToBuy")
                if (goToBuy == true) {
                    mEightBlock?.getFirstFocusView()?.requestFocus()
                    mBlockPlayPayTipView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Every constructor chains to the three-argument one, so initialize runs exactly once per
     * instance.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * Cancels the pending fade-in, fade-out, delayed content swap and outer update step, so a
     * quick second focus change cannot let an older program's steps run after the newer one; the
     * background runnable is not touched here.
     */
    private fun removeAllRunnable() {
        mBlockPosterView?.let { view ->
            mPosterAlphaRunnableForShow?.let { runnable ->
                view.removeCallbacks(runnable)
            }
        }

        textContainer?.let { view ->
            mTextAlphaRunnableForShow?.let { runnable ->
                view.removeCallbacks(runnable)
            }
        }
        removeHideAlphaRunnable()

        MainThreadPoster.getInstance().removeCallback(mShowViewRunnable)
        this.removeCallbacks(mUpdateBlockInfoRunnable)
    }

    private fun removeHideAlphaRunnable() {
        mBlockPosterView?.let { view ->
            mPosterAlphaRunnableForHide?.let { runnable ->
                view.removeCallbacks(runnable)
            }
        }
        textContainer?.let { view ->
            mTextAlphaRunnableForHide?.let { runnable ->
                view.removeCallbacks(runnable)
            }
        }
    }

    /**
     * Builds a runnable that animates alpha and both scales from their values at run time to the
     * targets, so an interrupted fade continues from the current alpha. The runnable is handed to
     * runnableBlock before posting so the caller can store it for cancelling; with a null view
     * nothing is posted and runnableBlock is not called.
     */
    private fun playAlphaAnimation(view: View?, to: Float, scaleTo: Float, duration: Long, delay: Long, runnableBlock: (runnable: Runnable) -> Unit) {
        view?.apply {
            val runnable = Runnable {
                TvLogHelper.info(TAG, "playAlphaAnimation to $to scaleTo $scaleTo")
                AnimatorSet().also {
                    it.playTogether(
                            ObjectAnimator.ofFloat(this, "alpha", alpha, to),
                            ObjectAnimator.ofFloat(this, "scaleX", scaleX, scaleTo),
                            ObjectAnimator.ofFloat(this, "scaleY", scaleY, scaleTo)
                    )
                    it.duration = duration
                    it.start()
                }

            }
            runnableBlock(runnable)
            this.postDelayed(runnable, delay)
        }
    }

    private fun buildStringWithSplit(split: String, vararg item: String?): String {
        val builder = StringBuilder()
        item.forEach {
            it?.apply {
                if (isNotEmpty()) {
                    if (builder.isNotEmpty()) {
                        builder.append(split)
                    }
                    builder.append(it)
                }
            }
        }
        return builder.toString()
    }

    private fun buildInfoString(director: String?, actors: String?, split: String = ","): String? {
        var builder: StringBuilder? = null
        if (!director.isNullOrEmpty()) {
            builder = StringBuilder()
            builder.append("导演：").append(director)
        }
        if (!actors.isNullOrEmpty()) {
            if (builder != null) {
                builder.append(split)
            } else {
                builder = StringBuilder()
            }
            builder?.append("主演：")?.append(actors)
        }

        return builder?.toString()
    }

    /**
     * Called by the list for item focus changes. Refocusing the program already shown only re-sets
     * the poster with autoplay and re-registers the callback, with no fade. Any other program
     * records its position and goes through updateProgram with autoplay.
     */
    override fun onFocusChange(program: Any?, position: Int, hasFocus: Boolean) {
        mHasFocus = hasFocus
        if (hasFocus) {
            if (program is Program && currentId == program.l_id) {
                mBlockPosterView?.setData(mPage?.blockId, program, true)
                PlayerLayerHolder.findFor(context, mPage?.blockId)?.setImmersiveListPlayCallback(this)
                updateBackgroundForFocusChange(program)
            } else {
                currentPosition = position
                updateProgram(program, true)
                updateBackgroundForFocusChange(program)
            }
        } else {
            TvLogHelper.debug(TAG, "onFocusChange mBlockPlayPayTipView?.hasFocus()= ${mBlockPlayPayTipView?.hasFocus()}")
            // When focus has moved onto the pay tip view, the shown program and player are kept so
            // the tip can act on them.
            if (mBlockPlayPayTipView?.hasFocus() == true) {
                return
            }
            updateBackgroundForFocusChange(program)
            // The null check makes the reset run once per shown program, even if several items
            // report losing focus.
            if (currentId != null) {
                currentId = null
                resetImmersiveBlock()
            }
        }
    }

    /**
     * Blocks at list position 0 are handled by updateBackgroundForEnterPage instead; for the
     * others, gaining focus schedules a background update and losing it cancels any pending one.
     */
    private fun updateBackgroundForFocusChange(bean: Any?) {
        if (mBlockPositionInList == 0) return
        if (mHasFocus) {
            updateBackground(bean)
        } else {
            mBackGroundRunnable?.apply {
                MainThreadPoster.getInstance().removeCallback(this)
                mBackGroundRunnable = null
            }
        }
    }

    /**
     * Releases the player before reporting and opening the cell. recommendPosition is the
     * program's cell code when present, otherwise the 1-based position, e.g. position 2 gives "3".
     */
    override fun onItemClick(program: Any?, topicPosition: Int, position: Int) {
        PlayerLayerHolder.findFor(context, mPage?.blockId)?.releaseVideoPlayer(mPageUUID)
        val sensor = SensorDataSdk.getSensorTarget(context)
        sensor?.let {
            var cell = ""
            if (program is Program && !TextUtils.isEmpty(program.getCellCode())) {
                cell = program.getCellCode()
            } else {
                cell = (position + 1).toString()
            }
            it.putValue("recommendPosition", cell)
        }
        sensor?.setPubValue(
                SensorDataSdk.PubData("topicID", mPage?.blockId),
                SensorDataSdk.PubData("topicName", if (TextUtils.isEmpty(mPage?.blockImg)) mPage?.blockTitle else mPage?.blockImg),
                SensorDataSdk.PubData("recommendPosition", if (program is Program && !TextUtils.isEmpty(program.getCellCode())) program.getCellCode() else (position + 1).toString()),
                SensorDataSdk.PubData("masterplateid", mPage?.layoutCode),
                SensorDataSdk.PubData("topicPosition", sensor.findValue("topicPosition", "0")))

        program?.apply {
            if (program is AdBeanV2) {
                // For ads the method returns unless processOpenCellAd explicitly returns false,
                // including when no builder is set; only then does the ad go through
                // processOpenCell.
                if (mBlockBuilder?.processOpenCellAd(program) != false) {
                    return
                }
            }
            mBlockBuilder?.processOpenCell(mPage?.blockTitle, program)
        }
    }

    override fun requestDefaultFocus(): Boolean {
        return mBlockPosterView?.requestFocus() ?: false
    }

    fun requestDownFocusView(): Boolean {
        return if (!this.requestDefaultFocus()) this.firstFocusView.requestFocus() else this.requestDefaultFocus()
    }

    fun requestUpFocusView(): Boolean {
        return if (!this.firstFocusView.requestFocus()) this.requestDefaultFocus() else this.firstFocusView.requestFocus()
    }

    /**
     * Falls back to this block when the list has no focusable first view.
     */
    override fun getFirstFocusView(): View {
        return mEightBlock?.getFirstFocusView() ?: this
    }

    /**
     * Only acts while this block's page is current; autoPlayVideo false makes updateProgram take
     * its full-reload branch, so the first program is shown again with a fade and without
     * playback.
     */
    fun invokeToMenuBar() {
        if (Navigation.get().isCurrentPage(mPageUUID)) {
            if (mPage != null) {
                updateProgram(mPage?.programs?.getOrNull(0), false)
            }
        }
    }

    /**
     * desc is matched against the exact texts; the first two lead to tip type 10002 without ticket
     * check, the third to 10003 with ticket check, and any other text is ignored.
     */
    override fun onLiveError(code: String?, desc: String?) {
        TvLogHelper.debug(TAG, "onLiveError code $code desc $desc")
        when (desc) {
            "本内容为会员专享/付费内容，按【确认键】获取观看权益！" -> {
                // 未购买
                setBlockPlayPayTipVisible(10002)
            }
            "本内容为会员专享/付费内容，按【确认键】登录后再试" -> {
                // 未登陆
                setBlockPlayPayTipVisible(10002)
            }
            "您已购买，按【确认键】检票观看" -> {
                // 已购买未检票
                setBlockPlayPayTipVisible(10003, true)
            }
        }
    }

    override fun onRelease() {
        TvLogHelper.debug(TAG, "onRelease")
        resetBlockPayTipView()
    }

    /**
     * isLive is only logged; the tip type is always 10001 with the given ticketCheck.
     */
    override fun playTrySeeEnd(isLive: Boolean, ticketCheck: Boolean) {
        TvLogHelper.debug(TAG, "playTrySeeEnd isLive $isLive ticketCheck $ticketCheck")
        setBlockPlayPayTipVisible(10001, ticketCheck)
    }

    private fun resetBlockPayTipView() {
        TvLogHelper.debug(TAG, "resetBlockPayTipView")
        mBlockPlayPayTipView?.visibility = View.GONE
    }

    /**
     * Registers with Navigation so onChange receives page switches for as long as the view is
     * attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Navigation.get().attach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Navigation.get().detach(this)
        // Resetting to -1 keeps the first window-focus gain after re-attaching from calling
        // resetData.
        windowFocus = -1
        resetImmersiveBlock()
    }

    /**
     * Clearing currentId forces the next focus or page entry to reload; the player and the
     * reported wallpaper are released as well.
     */
    private fun resetImmersiveBlock() {
        currentId = null
        PlayerLayerHolder.findFor(context, mPage?.blockId)?.releaseVideoPlayer(mPageUUID)
        clearBlockPaper()
    }

    override fun processOpenCell(program: Program?) {
        mBlockBuilder?.processOpenCell(mPage?.blockTitle, program)
    }

    private fun filterBy(text: String, k: String): String {
        return if (text == k) "" else if (text.endsWith(k)) text.substring(0, text.length - 1) else text
    }

    /**
     * Runs only after setAppLifeCycle registered this observer. mPage is nulled first, so later
     * callbacks that read it through safe calls find no block id or programs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mBlockBuilder = null
        mPage = null
        removeAllRunnable()
        mBlockPosterView?.destroy()
        mBlockPosterView = null

        mBackGroundRunnable?.apply {
            MainThreadPoster.getInstance().removeCallback(this)
        }

        textContainer = null
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
    }

    /**
     * Same uuid: on first entry the program at the last focused position, or 0 if none, is shown
     * without autoplay; a stale position such as 3 with only 2 programs shows nothing. Other uuid:
     * the block leaves its page and forgets currentId so coming back reloads.
     */
    override fun onChange(uuid: String?) {
        if (TextUtils.equals(mPageUUID, uuid)) {

            if (inPage) {
                return
            }
            inPage = true
            mPage?.let {
                val list = it.programs
                if (list != null) {
                    var position = currentPosition
                    if (position == -1) {
                        position = 0
                    }
                    if (position < list.size) {
                        updateProgram(list[position], false)
                    }
                }
            }

        } else {
            inPage = false
            currentId = null
        }
    }

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        return MainPageEvents.interceptKeyEvent(this, event)
    }

    /**
     * Besides styling the list, stores the block's position that decides how backgrounds are
     * updated.
     */
    override fun setMenuStyle(config: PageConfig) {
        mEightBlock?.setMenuStyle(config)
        mBlockPositionInList = config.blockPositionInList
    }

    override fun onScrollStateChange(state: Int) {
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
        mPageUUID = uuid
    }

    override fun getTopMarginSpace(): Int {
        return MainPageEvents.getDefaultIndex(this)
    }

    override fun setItemClickListener(listener: MainPageView.ItemClickListener?) {
        MainPageEvents.bindItemClickListener(this, listener)
    }

    override fun setExtends(map: HashMap<*, *>?) {
        MainPageEvents.applyExtends(this, map)
    }

    override fun setPageData(page: Page?, list: MutableList<Program>?) {
        MainPageEvents.reportPagePrograms(this, page, list)
    }

    /**
     * Calls updateBlockInfo directly, so currentId and the background are not set here, and a
     * later focus on the first item still takes updateProgram's full path.
     */
    override fun setData(page: Page?) {
        mPage = page
        mEightBlock?.setData(page)
        //初始化 默认展示第一个数据
        if (Navigation.get().isCurrentPage(mPageUUID) && (currentPosition == -1)) {
            updateBlockInfo(page?.programs?.getOrNull(0), false)
        }

    }

    override fun setData(page: Page?, data: SensorAutoData?) {
        MainPageEvents.reportSensorAuto(this, page, data)
    }

    override fun setData(page: Page?, bean: AutoSuggest?) {
        MainPageEvents.reportAutoSuggest(this, page, bean)
    }

    override fun setData(page: Page?, bean: AutoThemeSuggest?) {
        MainPageEvents.reportAutoThemeSuggest(this, page, bean)
    }

    override fun setData(page: Page?, bean: AutoBlock?) {
        MainPageEvents.reportAutoBlock(this, page, bean)
    }

    override fun setData(page: Page?, bean: ReservationDataBean?) {
        MainPageEvents.reportReservation(this, page, bean)
    }

    override fun setData(page: Page?, list: MutableList<TencentSubContent>?) {
        MainPageEvents.reportPageBlocks(this, page, list)
    }

    override fun setData(data: SensorAutoData?) {
        MainPageEvents.reportSensorData(this, data)
    }

    /**
     * Stores the owner's lifecycle and adds this block as observer so onDestroy is delivered; a
     * null holder leaves mLifeCycle null.
     */
    override fun setAppLifeCycle(holder: LifecycleStoreHolder?) {
        mLifeCycle = holder?.lifecycleOwner?.lifecycle.also {
            it?.addObserver(this)
        }
    }

    override fun isAllowShakeRight(): Boolean {
        return MainPageEvents.isShakeEnabled(this)
    }

    override fun isPageReady(): Boolean {
        return !MainPageEvents.isDataLoading(this)
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        mBlockBuilder = blockBuilder
    }

    /**
     * Two stages: a runnable posted on this view fades poster and text to alpha 0 and scale 0.9
     * over 200 ms, then the swap runnable runs on MainThreadPoster 200 ms later, sets the new
     * content and fades back in over 700 ms. From the post, the new content appears at about 200
     * ms and is fully shown at about 900 ms.
     */
    private fun updateBlockInfo(program: Program?, autoPlayVideo: Boolean) {
        if (program != null) {
            // Any steps still pending for a previous program are cancelled before new ones are
            // queued.
            removeAllRunnable()
            mUpdateBlockInfoRunnable = Runnable {
                playAlphaAnimation(mBlockPosterView, 0f, 0.9f, HIDDEN_DURATION, 0) {
                    mPosterAlphaRunnableForHide = it
                }
                playAlphaAnimation(textContainer, 0f, 0.9f, HIDDEN_DURATION, 0) {
                    mTextAlphaRunnableForHide = it
                }
                mShowViewRunnable = Runnable {
                    // The poster is told it lost focus before reset and regained it after the new
                    // data, with autoplay taken from the caller.
                    mBlockPosterView?.onFocusChange(false, true)
                    mBlockPosterView?.reset()
                    mBlockPosterView?.pageUUID = mPageUUID
                    mBlockPosterView?.setData(mPage?.blockId, program, autoPlayVideo)
                    PlayerLayerHolder.findFor(context, mPage?.blockId)?.setImmersiveListPlayCallback(this)

                    mBlockPosterView?.onFocusChange(true, true)

                    // Drops a fade-out that has not run yet, so it cannot start after the fade-in
                    // and leave the views hidden.
                    removeHideAlphaRunnable()

                    playAlphaAnimation(mBlockPosterView, 1f, 1f, SHOW_DURATION, 0) {
                        mPosterAlphaRunnableForShow = it
                    }
                    playAlphaAnimation(textContainer, 1f, 1f, SHOW_DURATION, 0) {
                        mTextAlphaRunnableForShow = it
                    }

                    val titleImg = program.titleImg
                    val immersive_title_image = findViewById<ImageView?>(R.id.immersive_title_image)
                    val immersive_title_text = findViewById<TextView?>(R.id.immersive_title_text)

                    // A title image replaces the text title; if it fails to load, onFailed shows
                    // the program title as text and hides the image.
                    if (titleImg != null) {
                        immersive_title_image?.visibility = View.VISIBLE
                        immersive_title_image?.let {
                            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it, it.context, titleImg)
                                    .setCallback(object : LoadCallback<Drawable?> {
                                        override fun onFailed(result: Drawable?) {
                                            immersive_title_text?.apply {
                                                text = program.title
                                                visibility = View.VISIBLE
                                            }
                                            immersive_title_image?.visibility = View.GONE
                                        }

                                        override fun onSuccess(result: Drawable?) {
                                        }
                                    }))
                        }
                        immersive_title_text?.visibility = View.GONE
                    } else {
                        immersive_title_text?.apply {
                            text = program.title
                            visibility = View.VISIBLE
                        }
                        immersive_title_image?.visibility = View.GONE
                    }

                    val immersive_sub_title_text = findViewById<TextView?>(R.id.immersive_sub_title_text)
                    immersive_sub_title_text?.text = program.subTitle
                    // The subtitle row is hidden when the subtitle is null or empty.
                    immersive_sub_title_text?.visibility = if (program.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE

                    val immersive_text = findViewById<TextView?>(R.id.immersive_text)
                    // showInfo is parsed as JSON into ShowInfo; a parse result of null or an empty
                    // catalog hides the catalog text.
                    val bean: ShowInfo? = JsonUtil.fromJsonType(program.showInfo, object : TypeToken<ShowInfo>() {}.type)
                    immersive_text?.text = bean?.catalog
                    immersive_text?.visibility = if (bean?.catalog.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                // The delay equals HIDDEN_DURATION, so content is swapped when the fade-out ends.
                MainThreadPoster.getInstance().postDelayed(mShowViewRunnable, HIDDEN_DURATION)
            }
            post(mUpdateBlockInfoRunnable)
        }
    }

    override fun onTitleChange(title: String?) {
    }

    override fun destroy() {
    }

    private var mHasFocus = false

    /**
     * Debounces background changes: each call cancels the pending runnable and posts a new one 300
     * ms later, so fast scrolling only reports the last program. The condition is checked again
     * when the runnable runs, and currentPaperId takes currentId from that moment.
     */
    private fun updateBackground(bean: Any?) {
        if (bean is Program) {
            mBackGroundRunnable?.let { MainThreadPoster.getInstance().removeCallback(it) }
            mBackGroundRunnable =
                    Runnable {
                        if (mBlockPositionInList == 0 || mHasFocus) {
                            val url = bean.fullScreenImg
                            if (url != null) {
                                currentPaperId = currentId
                                // Only recommendedType "9" or "10" is reported to the controller;
                                // isMask "1" asks for a mask.
                                if (TextUtils.equals(bean.recommendedType, "9") || TextUtils.equals(bean.recommendedType, "10")) {
                                    BackGroundController.getController(context)?.onFocus(currentId, bean.isMask == "1")
                                    BackGroundController.getController(context)?.onReport(url, mPageUUID, currentId)
                                }
                            } else {
                                // A program with no full-screen image clears the wallpaper
                                // reported earlier, if any.
                                if (currentPaperId != null) {
                                    clearBlockPaper()
                                }
                            }
                        }
                    }

            MainThreadPoster.getInstance().postDelayed(mBackGroundRunnable, 300L)
        }
    }

    /**
     * Non-Program items, such as ads, are ignored. The same program with autoplay only re-plays
     * without fade or background change; anything else records the new id, reloads with fade and
     * may update the background.
     */
    private fun updateProgram(bean: Any?, autoPlayVideo: Boolean) {
        if (bean is Program) {
            currentProgram = bean
            if (currentId == bean.l_id && autoPlayVideo) {
                mBlockPosterView?.setData(mPage?.blockId, bean, true)
                PlayerLayerHolder.findFor(context, mPage?.blockId)?.setImmersiveListPlayCallback(this)
            } else {
                currentId = bean.l_id
                updateBlockInfo(bean, autoPlayVideo)
                updateBackgroundForEnterPage(bean)
            }
        }
    }

    /**
     * 进入页面的时候加载背景
     */
    private fun updateBackgroundForEnterPage(bean: Any?) {
        // Only the block at list position 0 updates its background when a program is shown without
        // focus.
        if (mBlockPositionInList == 0) {
            updateBackground(bean)
        }
    }

    /**
     * Sends the stored paper id to onPlayUrl, then clears it so the call is made at most once per
     * reported wallpaper.
     */
    private fun clearBlockPaper() {
        currentPaperId?.let {
            BackGroundController.getController(context)?.onPlayUrl(it)
            currentPaperId = null
        }
    }

    companion object {
        private const val TAG = "ImmersiveBlock"
        /**
         * HIDDEN_DURATION is both the fade-out length and the delay before the content swap;
         * SHOW_DURATION is the fade-in length.
         */
        const val HIDDEN_DURATION: Long = 200 // ms
        const val SHOW_DURATION: Long = 700 // ms
    }

    /**
     * Shows the tip only inside MainActivity, when the tip view says it may show, and when it is
     * not already visible, so the first event wins until the tip is hidden again. The player's
     * current video data goes to the tip with the type and ticket flag.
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
        val currentVideoDataStruct = PlayerLayerHolder.findFor(context, mPage?.blockId)?.playView?.getCurrentVideoDataStruct()
        mBlockPlayPayTipView?.setData(payTipType, ticketCheck, currentVideoDataStruct, null)
        mBlockPlayPayTipView?.visibility = View.VISIBLE
    }

    /**
     * resetData runs only when window focus returns after a recorded loss while focus is inside
     * this block. For example, opening a dialog sets 0, and closing it calls resetData and then
     * sets 1.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        TvLogHelper.info(TAG, "onWindowFocusChanged $hasWindowFocus windowFocus $windowFocus hasFocus() ${hasFocus()}")
        if (hasWindowFocus && windowFocus == 0 && hasFocus() == true) {
            mBlockPosterView?.resetData()
        }
        windowFocus = if (hasWindowFocus) 1 else 0
    }

}
