/*
 * Shows an extra poster image inside this container, chosen by a Program's specialParam. "2"
 * selects PersonOut, an image that scales up from its bottom centre on focus, and "3" selects
 * FocusChange, an image visible only while focused; any other value, or a null program, shows
 * nothing. setSpecialParam tears down the previous target before building the new one's ImageView
 * into this container and loading its data, so at most one target is attached at a time. The owner
 * forwards focus through onFocusChange and calls destroy to remove the image.
 */
package com.renrofen.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.renrofen.cms.bean.Program
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

class SpecialParamView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
    }
    private var mSpecialParamTarget: ISpecialParamTarget? = null
    fun setSpecialParam(program: Program?) {
        // Removing the earlier target's ImageView first keeps repeated calls from stacking images
        // in the container.
        destroy()
        // A null program yields a null specialParam, which falls through to else and shows no
        // target.
        val mSpecialParam: ISpecialParamTarget? = when (program?.specialParam) {
            FLOAT_POSTER_PERSON_OUT -> PersonOut()
            FLOAT_POSTER_FOCUS_CHANGE -> FocusChange()
            FLOAT_POSTER_NO_ANIMATION -> null
            else -> null
        }
        if (mSpecialParam != null) {
            mSpecialParam.buildView(this)
            mSpecialParam.setData(program)
        }
        mSpecialParamTarget = mSpecialParam
    }

    fun onFocusChange(gainFocus: Boolean) {
        // The container is made visible on every focus change, even when there is no target.
        visibility = View.VISIBLE
        mSpecialParamTarget?.onFocusChange(gainFocus)
        this.requestLayout()
    }

    fun destroy() {
        mSpecialParamTarget?.destroy()
        mSpecialParamTarget = null
    }


    /**
     * Calls are expected in the order buildView, then setData, then onFocusChange any number of
     * times, then destroy.
     */
    interface ISpecialParamTarget {
        /**
         * 构造视图
         */
        fun buildView(container: ViewGroup?)

        /**
         * 设置数据
         */
        fun setData(program: Program?)

        /**
         * 销毁回收
         */
        fun destroy()

        /**
         * 焦点变化
         */
        fun onFocusChange(gainFocus: Boolean)
    }

    class PersonOut : ISpecialParamTarget {
        private var mImageView: ImageView? = null
        /**
         * A null container leaves mImageView null, and every later call then does nothing.
         */
        override fun buildView(container: ViewGroup?) {
            container?.run {
                val imageView = ImageView(context)
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                imageView.layoutParams = layoutParams
                addView(imageView, layoutParams)
                mImageView = imageView
            }
        }

        override fun setData(program: Program?) {
            program?.run {
                val image1: String? = image1
                mImageView?.run {
                    // A null or empty URL hides the image and drops the old drawable, so a reused
                    // view shows no stale poster.
                    if(image1.isNullOrEmpty()) {
                        visibility = View.INVISIBLE
                        setImageDrawable(null)
                    } else {
                        visibility = View.VISIBLE
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this, context, image1))
                    }
                }
            }
        }

        /**
         * Detaches the ImageView from whichever ViewGroup holds it; mImageView still refers to it
         * afterwards.
         */
        override fun destroy() {
            mImageView?.run {
                parent?.run {
                    if(this is ViewGroup) {
                        removeView(this@PersonOut.mImageView)
                    }
                }
            }
        }

        private fun playFloatAnimation(target: ImageView?, targetScaleX: Float, targetScaleY: Float, time: Int) {
            if (target == null) {
                return
            }
            // The pivot sits at the horizontal centre and the bottom edge, so the image grows
            // upward and outward; shr 1 halves the width, so 301 px gives 150.
            target.pivotX = (target.width shr 1).toFloat()
            target.pivotY = target.height.toFloat()
            val animatorSet = AnimatorSet()
            // Each animation starts from the current scale, so a focus change in mid-animation
            // continues from there; the overshoot interpolator passes the target before settling
            // on it.
            val animatorScaleX = ObjectAnimator.ofFloat(target, "scaleX", target.scaleX, targetScaleX)
            val animatorScaleY = ObjectAnimator.ofFloat(target, "scaleY", target.scaleY, targetScaleY)
            animatorSet.duration = time.toLong()
            animatorSet.interpolator = OvershootInterpolator(2.2f)
            animatorSet.play(animatorScaleX).with(animatorScaleY)
            animatorSet.start()
        }

        override fun onFocusChange(gainFocus: Boolean) {
            if(gainFocus) {
                playFloatAnimation(mImageView, 1.1f, 1.1f, 400)
            } else {
                playFloatAnimation(mImageView, 1.0f, 1.0f, 400)
            }
        }
    }

    class FocusChange: ISpecialParamTarget {
        private var mImageView: ImageView? = null
        override fun buildView(container: ViewGroup?) {
            container?.run {
                val imageView = ImageView(context)
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                imageView.layoutParams = layoutParams
                // Starts invisible; setData only loads or clears the drawable, and showing it is
                // left to onFocusChange.
                imageView.visibility = View.INVISIBLE
                addView(imageView, layoutParams)
                mImageView = imageView
            }
        }

        override fun setData(program: Program?) {
            program?.run {
                val image1: String? = this.image1
                mImageView?.run {
                    if(image1.isNullOrEmpty()) {
                        setImageDrawable(null)
                    } else {
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this, context, image1))
                    }
                }
            }
        }

        override fun destroy() {
            mImageView?.run {
                parent?.run {
                    if(this is ViewGroup) {
                        removeView(this@FocusChange.mImageView)
                    }
                }
            }
        }

        override fun onFocusChange(gainFocus: Boolean) {
            mImageView?.run {
                visibility = if(gainFocus){
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }

    }

    companion object {
        /**
         * 0=背景图、按钮图不显示动画
         */
        private const val FLOAT_POSTER_NO_ANIMATION = "0"

        /**
         * 2=等比扩大按钮图
         */
        private const val FLOAT_POSTER_PERSON_OUT = "2"

        /**
         * 3=获取焦点显示按钮图
         */
        private const val FLOAT_POSTER_FOCUS_CHANGE = "3"
    }
}
