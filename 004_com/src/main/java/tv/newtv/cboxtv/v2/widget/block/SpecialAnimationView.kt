/*
 * Overlays an optional extra image on a block's poster view and changes that image when focus
 * changes, according to a mode string. setSpecialParam picks the mode, creates or removes the
 * overlay, and sets the starting visibility of both views. onFocusChange then reacts only for mode
 * "2", which scales the overlay up and back down, and mode "3", which swaps the overlay and the
 * poster. Any other mode, or an empty source, removes the overlay and stores "0". setPosterView
 * and setCorner should come before setSpecialParam, because the corner shape and the poster's
 * visibility are applied there; destroy detaches the overlay and drops the poster reference.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.graphics.drawable.Drawable
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

open class SpecialAnimationView : FrameLayout {

    /**
     * After setSpecialParam this holds only "0", "2" or "3". Any other value passed in is stored
     * as "0".
     */
    private var mSpecialParam: String? = FLOAT_POSTER_NO_ANIMATION
    private var mImageView: ShapeableImageView? = null
    private var mCornerRadio: Float = 0f
    private var mBlockPoster : View? = null

    companion object {
        private const val FLOAT_POSTER_NO_ANIMATION = "0"
        private const val FLOAT_POSTER_PERSON_OUT = "2"
        const val FLOAT_POSTER_FOCUS_CHANGE = "3"
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {

    }

    /**
     * Makes the poster visible again, releases the overlay through ImageLoader and detaches it.
     * The next createImageView then builds a new view.
     */
    private fun clearImageView() {
        mBlockPoster?.visibility = View.VISIBLE
        mImageView?.let {
            ImageLoader.clear(context, it)
            removeView(it)
        }
        mImageView = null
    }

    /**
     * Reuses an existing overlay, and resets any scale left by a focus animation to 1. It
     * reapplies the corner shape so that a new mode or corner takes effect. A null url keeps
     * whatever image was already loaded.
     */
    private fun createImageView(url: String?) {
        if (mImageView == null) {
            mImageView = ShapeableImageView(context)
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            mImageView?.layoutParams = lp
            addView(mImageView, lp)
        }
        mImageView?.scaleX = 1F
        mImageView?.scaleY = 1F
        val shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCornerSizes(suitCornerRadio).build()
        mImageView?.shapeAppearanceModel = shapeAppearanceModel
        url?.let {
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(mImageView, context, it)
                    .setScaleType(ImageView.ScaleType.FIT_XY))
        }
    }

    /**
     * Mode "2" gets square corners so the scaled image is not clipped at its edges; every other
     * mode uses the radius from setCorner.
     */
    private val suitCornerRadio: Float
        get() = if (FLOAT_POSTER_PERSON_OUT == mSpecialParam) {
            0F
        } else {
            mCornerRadio
        }

    /**
     * The pivot is the horizontal center of the bottom edge, so the image grows upward and outward
     * from its base. For example, a 300x200 image scales about (150, 200). Each animation starts
     * from the current scale, so a focus change during a running animation carries on from where
     * it is.
     */
    private fun playFloatAnimation(target: View?, scale: Float, scaleY: Float, duration: Int) {
        target?.let {
            mImageView?.pivotX = (it.width shr 1).toFloat()
            mImageView?.pivotY = it.height.toFloat()
            val animatorSet = AnimatorSet()
            val scaleXAnim = ObjectAnimator.ofFloat(it, "scaleX", it.scaleX, scale)
            val scaleYAnim = ObjectAnimator.ofFloat(it, "scaleY", it.scaleY, scaleY)
            animatorSet.duration = duration.toLong()
            // An overshoot tension of 2.2 lets the scale briefly pass its target before it
            // settles.
            animatorSet.interpolator = OvershootInterpolator(2.2f)
            animatorSet.play(scaleXAnim).with(scaleYAnim)
            animatorSet.start()
        }
    }

    fun destroy() {
        clearImageView()
        mBlockPoster = null
    }

    /**
     * In mode "0" focus changes do nothing, because neither branch matches.
     */
    fun onFocusChange(hasFocus : Boolean) {
        if (hasFocus) {
            when (mSpecialParam) {
                FLOAT_POSTER_PERSON_OUT -> {
                    playFloatAnimation(mImageView, 1.1F, 1.1F, 400)
                }
                FLOAT_POSTER_FOCUS_CHANGE -> {
                    mImageView?.visibility = View.VISIBLE
                    mBlockPoster?.visibility = View.GONE
                }
            }
        } else {
            when (mSpecialParam) {
                FLOAT_POSTER_PERSON_OUT -> {
                    playFloatAnimation(mImageView, 1F, 1F, 400)
                }
                FLOAT_POSTER_FOCUS_CHANGE -> {
                    mImageView?.visibility = View.GONE
                    mBlockPoster?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun setCorner(corner: Float) {
        mCornerRadio = corner
    }

    fun setPosterView(poster : View?) {
        mBlockPoster = poster
    }

    fun setSpecialParam(param: String?, src: String?) {
        mSpecialParam = param
        when (param) {
            FLOAT_POSTER_PERSON_OUT -> {
                if (!TextUtils.isEmpty(src)) {
                    createImageView(src)
                    mImageView?.visibility = View.VISIBLE
                } else {
                    clearImageView()
                    mSpecialParam = FLOAT_POSTER_NO_ANIMATION
                }
            }
            FLOAT_POSTER_FOCUS_CHANGE -> {
                if (!TextUtils.isEmpty(src)) {
                    createImageView(src)
                    // In mode "3" the overlay starts hidden and the poster shown, until the view
                    // gains focus.
                    mImageView?.visibility = View.GONE
                    mBlockPoster?.visibility = View.VISIBLE
                } else {
                    clearImageView()
                    mSpecialParam = FLOAT_POSTER_NO_ANIMATION
                }
            }
            else -> {
                clearImageView()
                mSpecialParam = FLOAT_POSTER_NO_ANIMATION
            }
        }
    }
}
