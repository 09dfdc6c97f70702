/*
 * Hosts video content and enlarges either itself or a target set through setFocusScaleView, using
 * FocusScaleAnimator, whenever focus changes or setFocusScale is called. Clipping is turned off in
 * init so the enlarged view can draw past its bounds. Setting a background records the drawable's
 * padding and raises a one-shot flag. The next setLayoutParams subtracts that padding from each
 * margin, so the background must be set before the layout params for the offset to apply.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.renrofen.utils.FocusScaleAnimator
import tv.newtv.plugin.mainpage.R

/**
 * 用于放置视频的播放容器
 */
open class PlayerFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    private var focusScaleView: View? = null

    private var focusPadding: Rect? = null

    private var paddingChanged = false

    // 聚焦缩放倍率
    private var scaleFactor = 1.1f

    init {
        initAttributes(context, attrs)
    }

    private fun applyFocusScale(focused: Boolean) {
        val animator = FocusScaleAnimator.getInstance()
        // Without a chosen target the container itself is scaled.
        val target = focusScaleView ?: this
        if (focused) {
            animator.enlargeView(target)
        } else {
            animator.resetView(target)
        }
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        clipChildren = false
        clipToPadding = false
        attrs?.let {
            context?.resources?.obtainAttributes(it, R.styleable.PlayerFrameLayout)?.apply {
                // The default of 1.1 applies when no attrs are given or the attribute is absent;
                // the TypedArray is recycled right after reading.
                scaleFactor = getFloat(R.styleable.PlayerFrameLayout_scale_frame_value, 1.1f)
                recycle()
            }
        }
    }

    private fun updatePadding() {
        if (focusPadding == null) {
            focusPadding = Rect()
        }
        focusPadding?.apply {
            background?.getPadding(this)
        }
    }


    fun setFocusScale(focused: Boolean) {
        applyFocusScale(focused)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        applyFocusScale(gainFocus)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        val p = Rect()
        background?.getPadding(p)
        // Rect compares its four sides, so a new background with the same padding leaves the flag
        // unchanged; the first call always differs because focusPadding starts null.
        if (p != focusPadding) {
            focusPadding = p
            paddingChanged = true
        }
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(background)
        val p = Rect()
        background?.getPadding(p)
        if (p != focusPadding) {
            focusPadding = p
            paddingChanged = true
        }
    }

    fun setFocusScaleView(target: View) {
        focusScaleView = target
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // The flag is cleared before the adjustment, so the padding is subtracted only once per
        // background change; for example, a left padding of 8 turns a leftMargin of 20 into 12.
        // Params without margins are passed on unchanged but still consume the flag.
        if (paddingChanged) {
            paddingChanged = false
            if (params is ViewGroup.MarginLayoutParams) {
                params.leftMargin -= this.focusPadding?.left ?: 0
                params.topMargin -= this.focusPadding?.top ?: 0
                params.rightMargin -= this.focusPadding?.right ?: 0
                params.bottomMargin -= this.focusPadding?.bottom ?: 0
            }
        }
        super.setLayoutParams(params)
    }
}
