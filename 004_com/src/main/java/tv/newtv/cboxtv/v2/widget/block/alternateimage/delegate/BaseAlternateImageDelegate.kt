/*
 * Chooses, for one poster block, between a static poster, an ad poster and a rotating image
 * flipper, and keeps titles, corner badge and indicator in step with that choice. Each onUpdate
 * recomputes flipper support and replaces the shared AlternateImageDelegateConfig snapshot, which
 * later callbacks read for the poster views, flipper layout, transfer delegate and current flipper
 * item. When a transfer delegate is present and the target is an ad or missing, the decision waits
 * for the ad poster load callback. Flipper changes arrive through onAlternateImageChange; key,
 * click and focus handling consult supportAlternateImageFlipper() first, and onDestroy releases
 * the flipper and the snapshot.
 */
package tv.newtv.cboxtv.v2.widget.block.alternateimage.delegate

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import com.renrofen.cms.bean.Page
import com.renrofen.log.TvLogHelper

import kotlin.math.abs

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.alternateimage.AlternateImageDataUtil
import tv.newtv.cboxtv.v2.widget.block.alternateimage.AlternateImageFlipperLayout
import tv.newtv.cboxtv.v2.widget.block.alternateimage.IOnAlternateImageFlipperListener
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.IPosterTransferDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.StandardPosterLoader
import tv.newtv.cboxtv.v2.widget.block.dataClass.makeTransferClass

/**
 * Subclasses build the poster holder and may take over update or focus handling through the two
 * interrupt hooks; the holder must expose poster, fillerLayout, floatTitle, corner and itemView
 * views.
 */
abstract class BaseAlternateImageDelegate<T : BaseAlternateImagePosterClass> : AbsStandardPosterDelegate<T>(),
    AlternateImageFlipperLayout.OnInnerAlternateImageFlipperListener {

    /**
     * Returning true skips all flipper focus work here: auto-flip is neither stopped nor
     * restarted, and the corner and indicator are not refreshed.
     */
    abstract fun onInterruptFocusChange(
        gainFocus: Boolean,
        poster: T?,
        transferTarget: IDataTransferTarget?,
        transferClass: ITransferClass?
    ): Boolean

    /**
     * Called from onPosterClassCreate, which afterwards overwrites fillerLayout on the returned
     * holder with the view tagged "flipper".
     */
    abstract fun generatePosterClass(posterView: View, poster: PosterClass?): T?

    abstract fun onInterruptUpdate(
        ctx: Context?,
        transferTarget: IDataTransferTarget?,
        data: Any?,
        page: Page?,
        poster: T?,
        menuStyle: PageConfig?
    ): Boolean

    /**
     * Receives every flipper change together with the block's item, view and page; set to null in
     * onDestroy.
     */
    private var mOnAlternateImageFlipperListener: IOnAlternateImageFlipperListener? = null

    // 在 onUpdate 时生成
    private var mDelegateConfig: AlternateImageDelegateConfig<T>? = null

    /**
     * Set true only when the ad poster load reports a non-empty url; while true,
     * supportAlternateImageFlipper() is false, so click, key, focus and index handling behave as
     * for a plain poster.
     */
    private var mShowPosterAd = false

    /**
     * Effective gate: the page and data must support flipping and no ad poster may be showing.
     */
    protected fun supportAlternateImageFlipper(): Boolean {
        return mSupportAlternateImageFlipper && !mShowPosterAd
    }

    // 是否支持轮播图。变量的赋值逻辑，在 onUpdate 时执行
    // 见 AlternateImageDataUtil
    private var mSupportAlternateImageFlipper = false

    // 轮播图轮播中，需要响应项角标的展示
    private fun updateRecentMsgForCornerView(showRecentMsg: Boolean) {
        // The corner is cleared before the null checks, so a stale badge is removed even when
        // there is no current flipper item to redraw.
        mDelegateConfig?.poster?.corner?.removeAllViews()
        val dConfig = mDelegateConfig ?: return
        val transferClass = dConfig.currentTransferClass ?: return
        val currentItem = dConfig.currentItem ?: return
        dConfig.listener?.showCorner(
            transferClass.isAd(),
            currentItem,
            transferClass.subTitle,
            if (showRecentMsg) {
                transferClass.recentMsg
            } else {
                ""
            }
        )
    }

    // 点击事件触发响应，如果返回true，父布局View的点击事件不再响应。
    override fun isOverrideBlockClick(
        transferClass: ITransferClass?,
        poster: T?,
        transferTarget: IDataTransferTarget?
    ): Boolean {
        TvLogHelper.error(TAG, "AlternateImage isOverrideBlockClick")
        if (!supportAlternateImageFlipper()) {
            return false
        }

        // While the flipper is active the jump goes to the flipper's current item, not the block's
        // own target, and returning true stops the parent's click handling.
        JumpScreenUtils.jump(mDelegateConfig?.flipperLayout?.getCurrentAlternateItem())
        return true
    }

    override fun onUpdate(
        ctx: Context?,
        transferTarget: IDataTransferTarget?,
        data: Any?,
        page: Page?,
        poster: T?,
        menuStyle: PageConfig?
    ) {
        // Without a transfer delegate the update takes the branch that always shows the static
        // poster.
        onUpdate(ctx, transferTarget, data, page, poster, menuStyle, null)
    }

    override fun onUpdate(
        ctx: Context?,
        transferTarget: IDataTransferTarget?,
        data: Any?,
        page: Page?,
        poster: T?,
        menuStyle: PageConfig?,
        listener: IPosterTransferDelegate?
    ) {
        // Support is computed before the config is rebuilt; the new config drops the previous
        // current item and transfer class.
        mSupportAlternateImageFlipper = supportAlternateImageFlipper(page, data)
        mDelegateConfig = generateDelegateConfig(transferTarget, poster, menuStyle, data, page, listener)
        // No transfer delegate: both outcomes of the hook end in the static poster, so the flipper
        // is never shown on this path.
        if (listener == null) {
            mShowPosterAd = false
            if (onInterruptUpdate(ctx, transferTarget, data, page, poster, menuStyle)) {
                showPosterView(poster)
                return
            }
            showPosterView(poster)
            return
        }
        // Ad or missing target: the flipper decision is deferred until the ad poster load
        // finishes, and this method returns without showing anything itself.
        if (transferTarget == null || transferTarget.isAd()) {
            val posterUrl = transferTarget?.poster
            val isFaceAd = transferTarget?.isAd() ?: false
            val facePosition = transferTarget?.adPosition ?: ""
            // 广告海报加载完成后，再决定展示广告海报还是轮播图
            val listenerSubStringClass = object : StandardPosterLoader.IOnLoadPosterListener {
                override fun onLoadPosterAdFinish(url: String?) {
                    // Example: url null or "" gives false and continues to the hook and flipper;
                    // any non-empty url shows the ad poster and keeps the flipper disabled.
                    mShowPosterAd = !(url.isNullOrEmpty())
                    if (mShowPosterAd) {
                        updateUIForPosterAd(transferTarget, poster, listener)
                        return
                    }
                    if (onInterruptUpdate(ctx, transferTarget, data, page, poster, menuStyle)) {
                        showPosterView(poster)
                        return
                    }
                    onUpdateAlternateDelegateUI(transferTarget, poster)
                }
            }

            listener.showPosterUrl(
                posterUrl,
                isFaceAd,
                facePosition,
                listenerSubStringClass,
                true
            )
            return
        }

        // Non-ad target with a delegate: the ad flag is cleared right away, so a flipper can be
        // chosen without waiting.
        mShowPosterAd = false

        if (onInterruptUpdate(ctx, transferTarget, data, page, poster, menuStyle)) {
            showPosterView(poster)
            return
        }

        onUpdateAlternateDelegateUI(
            transferTarget,
            poster
        )
    }

    private fun onUpdateAlternateDelegateUI(
        transferTarget: IDataTransferTarget?,
        poster: T?
    ) {
        // Falls back to the static poster when the page or data does not support flipping.
        if (!supportAlternateImageFlipper()) {
            showPosterView(poster)
            return
        }
        showAlternateFlipper(transferTarget, poster)
    }

    private fun generateDelegateConfig(
        transferTarget: IDataTransferTarget?,
        poster: T?,
        menuStyle: PageConfig?,
        item: Any?,
        page: Page?,
        listener: IPosterTransferDelegate?
    ): AlternateImageDelegateConfig<T> {
        val delegateConfig = AlternateImageDelegateConfig<T>()
        delegateConfig.transferTarget = transferTarget
        delegateConfig.poster = poster
        delegateConfig.menuStyle = menuStyle
        delegateConfig.item = item
        delegateConfig.page = page
        // The flipper reference comes from the holder; key, click and focus handling reach the
        // flipper only through this field.
        delegateConfig.flipperLayout = poster?.fillerLayout
        delegateConfig.listener = listener
        return delegateConfig
    }

    override fun setOnAlternateImageFlipperListener(listener: IOnAlternateImageFlipperListener?) {
        mOnAlternateImageFlipperListener = listener
    }

    // 更新轮播标题
    private fun updateUIForFlipperItem(
        currentItem: Any?,
        isAuto: Boolean
    ) {
        if (!supportAlternateImageFlipper()) {
            return
        }
        if (currentItem == null) {
            return
        }
        // The config's current item is updated even when conversion yields null, so the corner
        // refresh sees the new item with no transfer class and leaves the badge empty.
        val transferClass = makeTransferClass(null, currentItem)

        // 更新 DelegateConfig 。
        mDelegateConfig?.setCurrentItem(currentItem, transferClass)
        if (transferClass == null) {
            return
        }

        mDelegateConfig?.poster?.floatTitle?.setHideRippleView(true)
        mDelegateConfig?.listener?.let { listener ->
            listener.showTitle(transferClass.title)
            listener.showFloatTitle(
                transferClass.title, transferClass.subTitle, transferClass.isAd(),
                transferClass.recentMsg
            )
            // 更新轮播图角标
            updateRecentMsgForCornerView(isAuto)

            // 手动轮播更新页面标题
            if (!isAuto) {
                updateUIOnAlternateChange()
            }
        }
    }

    // 设置海报文件
    private fun updateUIForPosterAd(
        transferTarget: IDataTransferTarget?,
        poster: T?,
        listener: IPosterTransferDelegate?
    ) {
        // The ad poster uses the transfer target's own title fields, not those of a flipper item.
        showPosterView(poster)

        //隐藏ripple-view
        poster?.floatTitle?.setHideRippleView(true)

        listener?.showTitle(transferTarget?.title)
        listener?.showFloatTitle(
            transferTarget?.title,
            transferTarget?.subTitle,
            transferTarget?.isAd() ?: false,
            transferTarget?.recentMsg
        )
    }

    // 手动切换轮播项后，刷新浮动标题、角标和指示器
    private fun updateUIOnAlternateChange() {
        // A manual change happens under focus, so this applies the focused layout: float title
        // visibility, corner, block title and indicator offset.
        val hasShowTitleForVisible =
            mDelegateConfig?.poster?.floatTitle?.hasShowTitleForVisible() ?: false
        mDelegateConfig?.poster?.floatTitle?.visibility =
            if (hasShowTitleForVisible) View.VISIBLE else View.GONE
        val hasRecentMsg = mDelegateConfig?.currentTransferClass?.recentMsg?.isNotEmpty() ?: false
        if (hasRecentMsg && !hasShowTitleForVisible) {
            updateRecentMsgForCornerView(true)
        }
        mDelegateConfig?.listener?.updateBlockTitleOnFocusChange(true)
        updateFilterLayoutUIOnFocusChange(true)
    }

    /**
     * Resetting the hidden flipper leaves no flipper state behind while the poster is visible.
     */
    private fun showPosterView(poster: T?) {
        poster?.poster?.visibility = View.VISIBLE
        poster?.fillerLayout?.visibility = View.GONE
        poster?.fillerLayout?.resetView()
    }

    /**
     * Passing this as the inner listener routes every flipper change to onAlternateImageChange.
     */
    private fun showAlternateFlipper(transferTarget: IDataTransferTarget?, poster: T?) {
        poster?.poster?.visibility = View.GONE
        poster?.fillerLayout?.let { fillerLayout ->
            fillerLayout.setAlternateImageLayout(
                transferTarget?.subPrograms,
                transferTarget?.flipperInterval,
                this
            )
        }
    }

    override fun onReceiveNotify(data: Any?) {

    }

    override fun setIsFirst(
        context: Context?,
        first: Boolean,
        poster: T?,
        transferTarget: IDataTransferTarget?
    ) {
    }

    override fun setIsLast(
        context: Context?,
        last: Boolean,
        poster: T?,
        transferTarget: IDataTransferTarget?
    ) {
    }

    /**
     * Returns true while the flipper still has an item in the pressed direction; at its first or
     * last item, or for other keys, the base decision applies.
     */
    override fun interruptCheckNeedShake(event: KeyEvent?): Boolean {
        if (!supportAlternateImageFlipper()) {
            return false
        }
        mDelegateConfig?.flipperLayout?.let { flipperLayout ->
            val keyCode = event?.keyCode
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (!flipperLayout.isFirstForFlipper()) {
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (!flipperLayout.isLastForFlipper()) {
                        return true
                    }
                }
            }
        }
        return super.interruptCheckNeedShake(event)
    }

    // 先判断当前是否允许接触，拦截按键
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "interruptKeyEvent event action=$event")
        // Example: on a middle item, RIGHT calls showNextView and consumes the key; on the last
        // item RIGHT goes to super, so handling leaves the flipper.
        if (!supportAlternateImageFlipper()) {
            return super.interruptKeyEvent(event)
        }
        // Inner handling can be switched off through setAllowInnerHandleKeyEvent; then keys always
        // go to the base handling.
        if (!mAllowInnerHandleKeyEvent) {
            return super.interruptKeyEvent(event)
        }
        mDelegateConfig?.flipperLayout?.let { flipperLayout ->
            val keyCode = event?.keyCode
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (flipperLayout.isFirstForFlipper()) {
                        return super.interruptKeyEvent(event)
                    }
                    flipperLayout.showPreviousView()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (flipperLayout.isLastForFlipper()) {
                        return super.interruptKeyEvent(event)
                    }
                    flipperLayout.showNextView()
                    return true
                }
                else -> return super.interruptKeyEvent(event)
            }
        }
        return super.interruptKeyEvent(event)
    }

    override fun interruptOuterKeyEvent(event: KeyEvent?): Boolean {
        // Outer key events get the same flipper stepping as inner ones.
        return interruptKeyEvent(event)
    }

    override fun onFocusChange(
        gainFocus: Boolean,
        poster: T?,
        transferTarget: IDataTransferTarget?,
        transferClass: ITransferClass?
    ) {
        TvLogHelper.error(TAG, "onFocusChange gainFocus=$gainFocus")
        // The subclass hook runs before the support check, so it can also act on blocks without a
        // flipper.
        if (onInterruptFocusChange(gainFocus, poster, transferTarget, transferClass)) {
            return
        }
        if (!supportAlternateImageFlipper()) {
            return
        }
        mDelegateConfig?.flipperLayout?.let { flipperLayout ->
            if (gainFocus) {
                // Auto-flipping pauses while focused so the user steps manually, and resumes when
                // focus leaves.
                flipperLayout.stopAutoFlipper()
            } else {
                flipperLayout.startAutoFlipper()
            }
        }
        //父布局UI部分逻辑
        updateUIOnFocusChange(gainFocus)
    }

    override fun getCurrentAlternateImageFlipperIndex(): Int {
        if (!supportAlternateImageFlipper()) {
            return 0
        }
        // Returns 0 both when the flipper is inactive and when no flipper layout exists.
        return mDelegateConfig?.flipperLayout?.getCurrentAlternateIndex() ?: 0
    }

    override fun onAlternateImageChange(item: Any?, index: Int, isAuto: Boolean) {
        // Titles and corner are refreshed first, then the outer listener gets the block's original
        // item alongside the new flipper item.
        updateUIForFlipperItem(item, isAuto)

        mOnAlternateImageFlipperListener?.onAlternateImageChange(
            mDelegateConfig?.item,
            item,
            index,
            isAuto,
            mDelegateConfig?.poster?.itemView,
            mDelegateConfig?.page
        )
    }

    private fun updateFilterLayoutUIOnFocusChange(gainFocus: Boolean) {
        mDelegateConfig?.flipperLayout?.let { flipperLayout ->
            if (gainFocus) {
                mDelegateConfig?.poster?.floatTitle?.let { floatTitle ->
                    floatTitle.post {
                        val rect = floatTitle.layoutParams as? ViewGroup.MarginLayoutParams
                        if (rect != null) {
                            flipperLayout.changeIndicatorLayoutUI(
                                if (floatTitle.hasShowTitleForVisible()) {
                                    // Example: a top margin of -40 shifts the indicator by 40; a
                                    // hidden float title or lost focus gives 0.
                                    abs(rect.topMargin)
                                } else {
                                    0
                                }
                            )
                        }
                    }
                }
            } else {
                flipperLayout.changeIndicatorLayoutUI(0)
            }
        }
    }

    private fun updateUIOnFocusChange(hasFocus: Boolean) {
        val hasShowTitleForVisible =
            mDelegateConfig?.poster?.floatTitle?.hasShowTitleForVisible() ?: false
        val hasRecentMsg = mDelegateConfig?.currentTransferClass?.recentMsg?.isNotEmpty() ?: false
        // Focused: the recent message goes to the corner only if the float title is hidden.
        // Unfocused: the corner always carries it.
        if (hasRecentMsg) {
            updateRecentMsgForCornerView(
                if (hasFocus) {
                    !hasShowTitleForVisible
                } else {
                    true
                }
            )
        }
        updateFilterLayoutUIOnFocusChange(hasFocus)
    }

    override fun onDestroy() {
        // The flipper is destroyed before the config is cleared, because the config holds the only
        // reference used here.
        mDelegateConfig?.flipperLayout?.onDestroy()
        mOnAlternateImageFlipperListener = null
        mDelegateConfig?.onDestroy()
        mDelegateConfig = null
    }

    /**
     * Defaults to true; only interruptKeyEvent reads it, so interruptCheckNeedShake ignores it.
     */
    private var mAllowInnerHandleKeyEvent = true
    override fun setAllowInnerHandleKeyEvent(event: KeyEvent?, isAllow: Boolean) {
        super.setAllowInnerHandleKeyEvent(event, isAllow)
        mAllowInnerHandleKeyEvent = isAllow
    }

    override fun onMeasureLayout(context: Context?, poster: T?, posterWidth: Int, posterHeight: Int) {
        // The flipper is sized to the poster; its layout params are changed in place, with no
        // requestLayout here.
        poster?.fillerLayout?.let { flipperLayout ->
            flipperLayout.layoutParams?.apply {
                width = posterWidth
                height = posterHeight
            }
        }
    }

    override fun onPosterClassCreate(posterView: View, poster: PosterClass?): T? {
        val baipc = generatePosterClass(posterView, poster)
        baipc?.fillerLayout =
            posterView.findViewWithTag<AlternateImageFlipperLayout>("flipper")
        return baipc
    }

    override fun supportAlternateImageFlipper(page: Page?, posterView: Any?): Boolean {
        // Overload called by onUpdate with the block's data as its second argument.
        return AlternateImageDataUtil.supportAlterImageFlipper(page, posterView)
    }

    companion object {
        const val TAG = "AlternateImageDelegate"
    }
}
