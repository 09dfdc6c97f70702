/*
 * Widens a poster block from its normal content width to a larger scaled width when it gains
 * focus, and narrows it back when focus leaves, swapping in the horizontal image at the wide size.
 * The focus and attach callbacks build an ObjectAnimator on the wrapper's "width" property and
 * register it with the ExpandAnimator kept under the parent's unique id, so sibling blocks share
 * one record of which data id is expanded. Key events are swallowed while this block's animator or
 * the shared one runs. setIsFirst has to run before onAttachToWindow for the first item to expand
 * by itself once. onDestroy releases the animator, the wrapper and the shared entry.
 */
package tv.newtv.cboxtv.v2.widget.block.expand

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.utils.SystemUtils

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.eight.RankItem.RankItemView
import tv.newtv.plugin.mainpage.R

class ExpandBlockDelegate : AbsStandardPosterDelegate<ScaleBlockPosterClass>() {

    companion object {
        /**
         * 缩放动画时长
         */
        private val ANIMATION_DURATION = 300L
    }

    /**
     * Wraps the item view and is the target of the width animation; it is created in
     * onPosterClassCreate, and while it is null every width call and beginObjectAnimator do
     * nothing.
     */
    private var mViewWrapper: ContextViewWrapper? = null
    /**
     * Key for the shared ExpandAnimator; it is set only in onAttachToWindow, so before any attach,
     * interruptKeyEvent and onDestroy use 0.
     */
    private var mParentUniqueId: Int = 0
    /**
     * Latest width animator built by this block; onAnimationEnd clears it only if it is still the
     * same instance, so a newer animator assigned meanwhile is kept.
     */
    internal var mAnimator: ObjectAnimator? = null
    /**
     * Turns false after the one automatic expand on attach, after which setIsFirst can no longer
     * set mIsFirst.
     */
    private var mFirstRun = true
    /**
     * Set by setIsFirst and never reset here; together with mFirstRun it gates the automatic
     * expand in onAttachToWindow.
     */
    private var mIsFirst = false

    //==================== Implementation methods ===============================
    override fun initialize(context: Context?, attrs: AttributeSet?) {

    }

    override fun onReceiveNotify(data: Any?) {

    }

    /**
     * Returning true consumes the key, so a focus move cannot start a new width change while one
     * is still running.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        if (mAnimator?.isRunning == true) {
            return true
        }
        if (ExpandAnimator.with(mParentUniqueId)?.isAnimatorRunning() == true) {
            return true
        }
        return false
    }

    override fun onDestroy() {
        // Listeners are removed before cancel so the cancel cannot reach onAnimationEnd and write
        // an expanded id into the shared ExpandAnimator.
        mAnimator?.removeAllListeners()
        mAnimator?.cancel()
        mAnimator = null
        mViewWrapper?.destroy()
        mViewWrapper = null
        ExpandAnimator.destroy(mParentUniqueId)
    }

    //==================== Implementation methods ===============================


    override fun onAttachToWindow(
        parentHasFocus: Boolean,
        poster: ScaleBlockPosterClass?,
        transferTarget: IDataTransferTarget?
    ) {
        // A reattach under a focused parent sets the width directly, with no animation: the block
        // whose data id matches the parent's recorded expanded id gets the scaled width and the
        // horizontal image, and all others get the normal width and the default poster.
        poster?.let {
            mParentUniqueId = it.parentUniqueId
            if (parentHasFocus) {
                if (ExpandAnimator.with(mParentUniqueId)?.expandDataUniqueId == transferTarget?.dataUniqueId) {
                    mViewWrapper?.setWidth(it.scaleContentWidth)
                    it.posterLoader?.loadPoster(
                        transferTarget?.horizontalImg,
                        IImageLoader.Size(it.scaleContentWidth, it.scaleContentHeight)
                    )
                } else {
                    mViewWrapper?.setWidth(it.contentWidth)
                    it.posterLoader?.start()
                }
            }
            // One-time automatic expand for the first item, only when a positive scaled width
            // exists, with no start delay.
            if (it.scaleContentWidth > 0 && mIsFirst && mFirstRun) {
                mFirstRun = false
                mAnimator = beginObjectAnimator(true, it, transferTarget, 0L) {
                    it.posterLoader?.loadPoster(
                        transferTarget?.horizontalImg,
                        IImageLoader.Size(it.scaleContentWidth, it.scaleContentHeight)
                    )
                }
                // A null transfer target registers under data id 0.
                ExpandAnimator.with(it.parentUniqueId)
                    ?.setExpandTask(transferTarget?.dataUniqueId ?: 0, mAnimator)
            }
        }
    }

    override fun onDetachFromWindow(
        parentHasFocus: Boolean,
        poster: ScaleBlockPosterClass?,
        transferTarget: IDataTransferTarget?
    ) {
        poster?.let {
            if (parentHasFocus) {
                // Resets to the normal width so a view attached again later does not keep a stale
                // expanded width.
                mViewWrapper?.setWidth(it.contentWidth)
                it.posterLoader?.start()
            }
        }
    }

    override fun onFocusChange(
        gainFocus: Boolean,
        poster: ScaleBlockPosterClass?,
        transferTarget: IDataTransferTarget?,
        transferClass: ITransferClass?
    ) {
        poster?.let {
            // Expands on focus gain and collapses on loss, but only for blocks with a positive
            // scaled width and expand mode on, which rank blocks and ads never have.
            if (it.scaleContentWidth > 0 && it.isUseExpandMode && isExpandType(
                    transferTarget
                )
            ) {
                // If the wrapper already has the target width this is null, so mAnimator becomes
                // null and that null is what gets registered below.
                mAnimator = beginObjectAnimator(gainFocus, it, transferTarget, 0L) {
                    if (gainFocus) {
                        it.posterLoader?.loadPoster(
                            transferTarget?.horizontalImg,
                            IImageLoader.Size(it.scaleContentWidth, it.scaleContentHeight)
                        )
                    } else {
                        it.posterLoader?.start()
                    }
                }
                if (gainFocus) {
                    ExpandAnimator.with(it.parentUniqueId)
                        ?.setExpandTask(transferTarget?.dataUniqueId ?: 0, mAnimator)
                } else {
                    ExpandAnimator.with(it.parentUniqueId)
                        ?.setNormalTask(transferTarget?.dataUniqueId ?: 0, mAnimator)
                }
            }
        }
    }

    override fun onMeasureLayout(
        context: Context?, poster: ScaleBlockPosterClass?,
        posterWidth: Int, posterHeight: Int
    ) {
        // Container and floating title fill the item instead of keeping a fixed width while the
        // item's width changes.
        poster?.container?.layoutParams?.width = FrameLayout.LayoutParams.MATCH_PARENT
        poster?.floatTitle?.layoutParams?.width = FrameLayout.LayoutParams.MATCH_PARENT
    }

    override fun onPosterClassCreate(
        posterView: View,
        poster: PosterClass?
    ): ScaleBlockPosterClass? {
        // The generic PosterClass is converted to this delegate's type, and the rank view is
        // looked up from the inflated poster view.
        return poster?.toInstance(ScaleBlockPosterClass::class.java)?.apply {
            rankView = posterView.findViewById(R.id.rank_item_view)
        }.also {
            // The wrapper is created even if the conversion gave null, and it then wraps a null
            // view.
            mViewWrapper = ContextViewWrapper(it?.itemView)
            //扩展模式，需要禁用焦点锁定功能
            if (it?.focus is ScaleRelativeLayout) {
                (it.focus as ScaleRelativeLayout).setUseFocusable(false)
            }
            //扩展模式,播放器模式弹起，不需要缩放区块
            it?.playerModeNotScale = true
        }
    }

    override fun onUpdate(
        ctx: Context?, transferTarget: IDataTransferTarget?, data: Any?,
        page: Page?, poster: ScaleBlockPosterClass?, menuStyle: PageConfig?
    ) {
        if (data is Program) {
            // Ranking-list programs show the rank view and never expand; other programs expand
            // only when a horizontal image is present.
            if ("OPEN_BD_LIST" == data.l_actionType) {
                poster?.rankView?.visibility = View.VISIBLE
                poster?.rankView?.setData(data)
                poster?.isRankBlockMode = true
                poster?.isUseExpandMode = false
            } else {
                poster?.rankView?.visibility = View.GONE
                poster?.isUseExpandMode = transferTarget?.horizontalImg?.isNotEmpty() == true
                poster?.isRankBlockMode = false
            }
        } else {
            poster?.rankView?.visibility = View.GONE
            // Non-program data also stays narrow when the poster value is "MORE".
            poster?.isUseExpandMode =
                transferTarget?.horizontalImg?.isNotEmpty() == true && transferTarget?.poster != "MORE"
            poster?.isRankBlockMode = false
            // If the block is already at the scaled width when new data arrives, the horizontal
            // image is loaded at once so the wide block does not keep the old image.
            if (poster?.let {
                    mViewWrapper?.getWidth() == it.scaleContentWidth
                } == true) {
                poster.posterLoader?.loadPoster(
                    transferTarget?.horizontalImg,
                    IImageLoader.Size(poster.scaleContentWidth, poster.scaleContentHeight)
                )
            }
        }
    }

    override fun onWindowFocusChange(
        hasWindowFocus: Boolean, blockView: View, poster: ScaleBlockPosterClass?,
        transferTarget: IDataTransferTarget?, transferClass: ITransferClass?
    ) {
        super.onWindowFocusChange(
            hasWindowFocus, blockView, poster, transferTarget,
            transferClass
        )
    }

    override fun setIsFirst(
        context: Context?, first: Boolean, poster: ScaleBlockPosterClass?,
        transferTarget: IDataTransferTarget?
    ) {
        // All conditions must hold: first item, no automatic expand yet, not a rank block, expand
        // mode on, and a non-null transfer target.
        if (first && mFirstRun && poster?.isRankBlockMode != true && poster?.isUseExpandMode == true
            && transferTarget != null && isExpandType(transferTarget)
        ) {
            mIsFirst = true
        }
    }

    override fun setIsLast(
        context: Context?,
        last: Boolean,
        poster: ScaleBlockPosterClass?,
        transferTarget: IDataTransferTarget?
    ) {
    }

    private fun isExpandType(transferTarget: IDataTransferTarget?): Boolean {
        return true
    }

    /**
     * Builds, but does not start, an animator from the wrapper's current width to the target
     * width. It returns null when there is no wrapper or the width already matches, and in that
     * case the action never runs.
     */
    private fun beginObjectAnimator(
        gainFocus: Boolean, poster: ScaleBlockPosterClass,
        transferTarget: IDataTransferTarget?, delay: Long,
        action: () -> Unit
    ) = mViewWrapper?.let {
        // With contentWidth 300 and scaleContentWidth 500, gaining focus animates 300 to 500 and
        // losing it animates 500 to 300.
        val newValue = if (gainFocus) {
            poster.scaleContentWidth
        } else {
            poster.contentWidth
        }
        if (it.getWidth() == newValue) {
            return@let null
        }
        ObjectAnimator.ofInt(it, "width", it.getWidth(), newValue)
            .also { animator ->
                if (!SystemUtils.isMemoryLimitedMode()) {
                    animator.duration = ANIMATION_DURATION
                    val interpolator =
                        CustomInterpolator(ANIMATION_DURATION)
                    animator.interpolator = interpolator
                    // The evaluator gets the interpolator's total count so both work from the same
                    // number of steps.
                    animator.setEvaluator(
                        CustomEvaluator(
                            interpolator.getTotalCount()
                        )
                    )
                    animator.startDelay = delay
                } else {
                    animator.duration = 0L
                    animator.startDelay = delay
                }
                animator.addListener(object :
                    ExpandAnimatorListener(gainFocus, transferTarget?.dataUniqueId ?: 0) {
                    override fun onAnimationCancel(
                        isExpand: Boolean,
                        dataUniqueId: Int,
                        animation: Animator?
                    ) {
                        // A cancelled animation only drops its listeners and records no expanded
                        // id.
                        animation?.removeAllListeners()
                    }

                    override fun onAnimationEnd(
                        isExpand: Boolean,
                        dataUniqueId: Int,
                        animation: Animator?
                    ) {
                        animation?.removeAllListeners()
                        // Compared by identity, so ending an older animator never clears a newer
                        // one.
                        if (mAnimator == animation) {
                            mAnimator = null
                        }
                        //从正常到扩展
                        if (isExpand) {
                            // Only an expand records its data id; a collapse leaves the previous
                            // id, which onAttachToWindow then compares against.
                            ExpandAnimator.with(poster.parentUniqueId)?.expandDataUniqueId =
                                dataUniqueId
                        }
                    }

                    override fun onAnimationRepeat(
                        isExpand: Boolean,
                        dataUniqueId: Int,
                        animation: Animator?
                    ) {
                    }

                    override fun onAnimationStart(
                        isExpand: Boolean,
                        dataUniqueId: Int,
                        animation: Animator?
                    ) {
                        // The image swap starts together with the width change rather than waiting
                        // for it to finish.
                        action()
                    }
                })
            }
    }

    private fun isLostBlockFocus(
        poster: ScaleBlockPosterClass?,
        gainFocus: Boolean,
        action: (Boolean) -> Unit
    ) {
        if (poster?.itemView?.parent is View) {
            val result =
                !((poster.itemView?.parent as? View)?.hasFocus() == true || gainFocus)
            action(result)
        } else {
            action(false)
        }
    }
}
