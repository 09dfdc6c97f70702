/*
 * Shows a list of items as full-size images in a ViewFlipper with a row of indicator dots, and
 * advances them on a timer. setAlternateImageLayout is the entry point: it resets the view, stores
 * the interval and listener, builds one image per item and one dot per image, reports the first
 * item, then starts the timer. The timer runnable and the manual showNextView/showPreviousView
 * calls share one path: set the slide animation, flip, move the highlighted dot, and notify the
 * listener with the item at the new displayed index. mFlipperState gates the runnable, and
 * onDestroy clears the runnable, listener and flipper, so flipper-based calls do nothing
 * afterwards.
 */
package tv.newtv.cboxtv.v2.widget.block.alternateimage

import android.graphics.drawable.Drawable
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ViewFlipper

import androidx.core.content.ContextCompat

import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import tv.newtv.cboxtv.views.custom.RecycleImageView
import tv.newtv.plugin.mainpage.R

class AlternateImageFlipperLayout : RelativeLayout {
    companion object {
        const val FLIPPER_STATE_START = 1 //图片轮播启动状态
        const val FLIPPER_STATE_STOP = 2 //图片轮播停止状态

        private const val ANIMATION_DURATION = 300L //图片轮播动画时间
        /**
         * Measured in seconds; it is multiplied by 1000 for postDelayed, so 3 becomes 3000 ms.
         */
        private const val FLIPPER_INTERVAL = 3 //图片轮播时间间隔
        private const val TAG = "AlternateImageLayout"
    }

    /**
     * Set to null by onDestroy, after which every flipper-based method skips its work.
     */
    var mViewFlipper: ViewFlipper? = null
    private var mIndicatorLayout: LinearLayout? = null

    //图片轮播列表
    private var mImageFlipperList: List<Any>? = null

    //图片轮播状态
    var mFlipperState: Int? = null

    //Alternate image当前位置
    private var mCurrentIndex: Int = 0

    //图片切换状态变化通知
    private var mOnFlipperListener: OnInnerAlternateImageFlipperListener? = null

    //图片切换时间间隔
    var mFlipperInterval: Int = FLIPPER_INTERVAL

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    /**
     * Only this constructor calls initialize; the other two delegate to it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context)
    }

    /**
     * Reschedules itself after each automatic flip, so one post keeps the rotation going until the
     * state is STOP or the flipper is gone.
     */
    private var mFlipperRunnable: Runnable? = object : Runnable {
        override fun run() {
            // A stop that happens after this run was posted makes it exit without posting again.
            if (mFlipperState == FLIPPER_STATE_STOP) {
                return
            }
            mViewFlipper?.let {
                showNextView(true)
                // Posting only after the flip keeps a fixed gap; with an interval of 5, each flip
                // comes 5000 ms after the previous run.
                it.postDelayed(this, mFlipperInterval * 1000L)
            }
        }
    }

    private fun initialize(context: Context) {
        // Inflating with this as root attaches the layout to this view, so the lookups below find
        // its children.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_poster_alternate_image_flipper, this)
        mViewFlipper = view.findViewById(R.id.view_flipper)
        mIndicatorLayout = view.findViewById(R.id.indicator_layout)
    }

    /**
     * 设置alternate image切换状态监听
     */
    private fun setOnFlipperListener(onFlipperListener: OnInnerAlternateImageFlipperListener?) {
        mOnFlipperListener = onFlipperListener
    }

    /**
     * 设置自动轮播的动画
     */
    private fun setShowNextViewAnimation() {
        // Forward flips slide the old image out to the left and the new one in from the right,
        // each over 300 ms; the animations are reloaded on every flip.
        mViewFlipper?.run {
            outAnimation =
                AnimationUtils.loadAnimation(context, R.anim.anim_left_out)
                    .also { it.duration = ANIMATION_DURATION }
            inAnimation =
                AnimationUtils.loadAnimation(context, R.anim.anim_right_in)
                    .also { it.duration = ANIMATION_DURATION }
        }
    }

    /**
     * 设置上一个alternate轮播动画
     */
    private fun setShowPreviousViewAnimation() {
        // The reverse of the forward animations: the old image leaves to the right and the new one
        // enters from the left.
        mViewFlipper?.run {
            outAnimation =
                AnimationUtils.loadAnimation(context, R.anim.anim_right_out)
                    .also { it.duration = ANIMATION_DURATION }
            inAnimation =
                AnimationUtils.loadAnimation(context, R.anim.anim_left_in)
                    .also { it.duration = ANIMATION_DURATION }
        }
    }

    /**
     * 添加alternate image到切换器中
     */
    private fun addItemToFlipperView(imageFlipperList: List<Any>?): Boolean {
        TvLogHelper.error(TAG, "addImagesToFlipper")
        // An empty or null list hides the whole layout instead of showing an empty flipper.
        if (imageFlipperList.isNullOrEmpty()) {
            visibility = View.GONE
            return false
        }
        mViewFlipper?.run {
            // Old images are removed first, so calling this again replaces the set rather than
            // adding to it.
            removeAllViews()
            visibility = View.VISIBLE
        } ?: let {
            visibility = View.GONE
            return false
        }

        val count = imageFlipperList.size
        for (i in 0 until count) {
            // One image per item, stretched with FIT_XY to fill the flipper, using the same
            // drawable while loading and on error.
            val imageView = RecycleImageView(context)
            val layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(
                    imageView, imageView.context,
                    AlternateImageDataUtil.getAlternateImageUrl(imageFlipperList[i])
                )
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
            )
            mViewFlipper?.addView(imageView, layoutParams)
        }
        return true
    }

    /**
     * 添加item到alternate image indicator中
     */
    private fun addItemToIndicatorLayout() {
        // The dot count comes from the flipper's child count, not the item list, so dots always
        // match the images actually added.
        if (mViewFlipper == null || mIndicatorLayout == null) {
            visibility = View.GONE
            return
        }
        mIndicatorLayout?.removeAllViews()
        val count: Int? = mViewFlipper?.childCount
        val currentIndex = mViewFlipper?.displayedChild ?: 0
        TvLogHelper.error(TAG, "addItemToIndicatorLayout count = $count currentIndex = $currentIndex")
        count?.let {
            if (it > 0) {
                for (i in 0 until it) {
                    val isSelect = i == currentIndex
                    val imageView = ImageView(context)
                    val layoutParams: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    // The last dot gets the width_12px right margin and every other dot
                    // width_20px.
                    layoutParams.rightMargin =
                        if (i == it - 1) context.resources.getDimensionPixelSize(R.dimen.width_12px)
                        else context.resources.getDimensionPixelSize(R.dimen.width_20px)
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    imageView.layoutParams = layoutParams
                    updateImageView(isSelect, imageView)
                    mIndicatorLayout?.addView(imageView)
                }
            } else {
                visibility = View.GONE
                return
            }
        } ?: let {
            visibility = View.GONE
            return
        }
    }

    /**
     * 修改indicator的Imageview布局
     */
    private fun updateImageView(isSelect: Boolean, imageView: ImageView?) {
        // The selected dot uses the select drawable at width_15px square, the others the unselect
        // drawable at width_14px.
        if (imageView != null) {
            val drawableId = if (isSelect) {
                R.drawable.alternate_image_indicator_select
            } else {
                R.drawable.alternate_image_indicator_unselect
            }
            imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableId))
            var layoutParams = imageView.layoutParams
            if (layoutParams != null) {
                layoutParams.width = context.resources.getDimensionPixelSize(
                    if (isSelect) R.dimen.width_15px else R.dimen.width_14px
                )
                layoutParams.height = context.resources.getDimensionPixelSize(
                    if (isSelect) R.dimen.width_15px else R.dimen.width_14px
                )
            }
            // Assigning the params back makes the view apply the sizes that were changed in place.
            imageView.layoutParams = layoutParams
        }
    }

    /**
     * 更新item到alternate image indicator中
     */
    private fun updateIndicator(currentIndex: Int) {
        // mCurrentIndex is the dot currently highlighted; after a wrap from index 2 to 0, dot 2 is
        // cleared and dot 0 set. An index with no child gives null and is skipped.
        val lastIndex = mCurrentIndex
        if (lastIndex == currentIndex) {
            return
        }

        val view = mIndicatorLayout?.getChildAt(lastIndex)
        updateImageView(false, view as? ImageView)

        val currentView = mIndicatorLayout?.getChildAt(currentIndex)
        updateImageView(true, currentView as? ImageView)

        mCurrentIndex = currentIndex
    }

    /**
     * 更新indicator布局的位置
     */
    fun changeIndicatorLayoutUI(marginBottom: Int) {
        // The bottom margin is the caller's value plus the height_20px dimension, and it applies
        // only when the params are RelativeLayout's own type.
        TvLogHelper.error(TAG, "changeIndicatorLayoutUI marginBottom = $marginBottom")
        var layoutParams = mIndicatorLayout?.layoutParams
        if (layoutParams is LayoutParams) {
            layoutParams.bottomMargin =
                marginBottom + context.resources.getDimensionPixelSize(R.dimen.height_20px)
            mIndicatorLayout?.layoutParams = layoutParams
        }
    }

    /**
     * Null once onDestroy has run.
     */
    fun getCurrentAlternateIndex() : Int? = mViewFlipper?.displayedChild

    fun getCurrentAlternateItem(): Any? {
        // Falls back to index 0 without a flipper; an index past the list end gives null.
        var currentIndex = mViewFlipper?.displayedChild ?: 0
        TvLogHelper.error(TAG, "getCurrentAlternateItem currentIndex = $currentIndex")
        return mImageFlipperList?.getOrNull(currentIndex )
    }

    /**
     * 是否为第一个alternate image
     */
    fun isFirstForFlipper(): Boolean {
        // False when there is no flipper.
        return mViewFlipper?.displayedChild?.let { it == 0 } ?: false
    }

    /**
     * 是否为最后一个alternate image
     */
    fun isLastForFlipper() = mViewFlipper?.displayedChild?.let {
        val count = mViewFlipper?.childCount ?: 0
        it == count - 1
    } ?: false

    fun onDestroy() {
        // The timer is stopped while the runnable is still set, so removeCallbacks receives the
        // real runnable before it is nulled.
        resetView()
        mFlipperRunnable = null
        setOnFlipperListener(null)
        mViewFlipper = null
    }

    /**
     * 重置alternate image
     */
    fun resetView() {
        // Clears images, dots and the tracked dot index and stops the timer; the stored item list
        // is kept.
        mViewFlipper?.removeAllViews()
        mIndicatorLayout?.removeAllViews()
        mCurrentIndex = 0

        /*停止自动轮播*/
        stopAutoFlipper()
    }

    /**
     * 设置Alternate image布局
     */
    fun setAlternateImageLayout(
        imageFlipperList: List<Any>?,
        flipperInterval: Int?,
        listener: OnInnerAlternateImageFlipperListener?
    ) {
        // Resetting first ensures no earlier images, dots or pending timer survive a new list.
        resetView()

        // A null, zero or negative interval falls back to 3 seconds; for example 0 gives 3 and 8
        // stays 8.
        mFlipperInterval = if (flipperInterval != null && flipperInterval > 0) {
            flipperInterval
        } else {
            FLIPPER_INTERVAL
        }
        setOnFlipperListener(listener)
        // Stored even when empty or null, so later item lookups then return null.
        mImageFlipperList = imageFlipperList

        if (imageFlipperList.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }

        if (mViewFlipper == null || mIndicatorLayout == null) {
            visibility = View.GONE
            return
        }

        /*添加alternate image到轮播中*/
        if (!addItemToFlipperView(imageFlipperList)) {
            return
        }

        /*添加alternate image的指示器*/
        addItemToIndicatorLayout()

        val currentIndex = mViewFlipper?.displayedChild ?: 0
        // The first item is reported with isAuto true, before any flip happens.
        mOnFlipperListener?.onAlternateImageChange(
            mImageFlipperList?.getOrNull(currentIndex),
            currentIndex,
            true
        )

        // The first automatic flip comes one interval after setup.
        startAutoFlipper()
    }

    /**
     * 展示上一个alternate image
     */
    fun showPreviousView() {
        mViewFlipper?.run {
            /*设置图片切换动画*/
            setShowPreviousViewAnimation()
            // ViewFlipper wraps here, so going back from the first image shows the last.
            showPrevious()

            val currentIndex = displayedChild
            updateIndicator(currentIndex)
            // A manual step back is always reported with isAuto false.
            mOnFlipperListener?.onAlternateImageChange(
                mImageFlipperList?.getOrNull(currentIndex),
                currentIndex,
                false
            )
        }
    }

    /**
     * 开始自动轮播
     * 手动开始轮播
     */
    fun startAutoFlipper() {
        // Pending posts are removed first so repeated starts never run two timers at once.
        mFlipperState = FLIPPER_STATE_START
        mViewFlipper?.run {
            removeCallbacks(mFlipperRunnable)
            postDelayed(mFlipperRunnable, mFlipperInterval * 1000L)
        }
    }

    /**
     * 停止自动轮播
     * 手动停止轮播
     */
    fun stopAutoFlipper() {
        // Setting STOP also stops a run that was already dequeued from reposting itself.
        mFlipperState = FLIPPER_STATE_STOP
        mViewFlipper?.removeCallbacks(mFlipperRunnable)
    }

    /**
     * A manual forward step reported with isAuto false; the pending automatic flip stays
     * scheduled.
     */
    fun showNextView() {
        showNextView(false)
    }

    /**
     * Shared by the timer (true) and manual calls (false); showNext wraps from the last image to
     * the first.
     */
    internal fun showNextView(isAuto: Boolean) {
        mViewFlipper?.run {
            /*设置图片切换动画*/
            setShowNextViewAnimation()
            showNext()

            val currentIndex = displayedChild
            updateIndicator(currentIndex)
            mOnFlipperListener?.onAlternateImageChange(
                mImageFlipperList?.getOrNull(currentIndex),
                currentIndex,
                isAuto
            )
        }
    }

    /**
     * Told the item at the new index (null when outside the list), that index, and whether the
     * change came from the timer.
     */
    interface OnInnerAlternateImageFlipperListener {
        /**
         * alternate image viewFlipper中alternate image变化会通过该监听通知。
         */
        fun onAlternateImageChange(item: Any?, index: Int, isAuto: Boolean)
    }
}
