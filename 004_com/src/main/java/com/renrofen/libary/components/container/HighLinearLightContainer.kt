/*
 * Linear layout with the same behavior as HighLightContainer. It scales itself, or a chosen
 * target, on focus changes and moves its margins outward by the highlight selector's padding.
 * setBackground records each new padding, and adjustLayoutParams applies it to the margins. That
 * happens immediately or, while paddingDirty stays set, on the next setLayoutParams; later
 * background swaps apply only the change in padding.
 */
package com.renrofen.libary.components.container

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.AttrRes

import com.renrofen.libary.components.R

open class HighLinearLightContainer : LinearLayout {
    private var backgroundPadding: Rect? = null
    private var pendingPaddingOffset: Rect? = null
    /**
     * True from a padding change until the margins are adjusted. It stays set while layoutParams
     * is null, as it is during construction.
     */
    private var paddingDirty: Boolean = false
    private var scaleTarget: View? = null
    private var useFocusable: Boolean = true
    private var scaleValue: Float = 1.1f
    constructor(context: Context) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    private fun animateScale(scale: Boolean) {
        // Turning useFocusable off stops both directions, including programmatic scaleForFocus
        // calls.
        if (!useFocusable) return

        if (scale) {
            (scaleTarget ?: this).animate().scaleX(scaleValue).scaleY(scaleValue)
                .setDuration(200)?.start()
        } else {
            (scaleTarget ?: this).animate().scaleX(1f).scaleY(1f)?.setDuration(200)?.start()
        }
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        this.clipChildren = false
        this.clipToPadding = false
        if (attrs != null) {  // 如果有用户参数的话，初始化用户设置的参数
            // Attributes are read from the HighLightContainer styleable, so this layout accepts
            // the same scale_value and use_focusable XML attributes, defaulting to 1.1 and true.
            val typedArray = context?.resources?.obtainAttributes(attrs, R.styleable.HighLightContainer)
            if (typedArray != null) {
                scaleValue = typedArray.getFloat(R.styleable.HighLightContainer_scale_value, scaleValue)
                useFocusable = typedArray.getBoolean(R.styleable.HighLightContainer_use_focusable, true)
            }

            typedArray?.recycle()
        }

        // This call is routed through the setBackground override, which captures the selector
        // padding before any layout params exist.
        setBackgroundResource(R.drawable.poster_default_high_light_selector)
    }

    private fun adjustLayoutParams(params: ViewGroup.LayoutParams?) {
        if (params == null || !paddingDirty) {
            return
        }
        paddingDirty = false
        // Non-margin params only clear the dirty flag, and no margin is touched.
        if (params !is ViewGroup.MarginLayoutParams) {
            return
        }
        // Only the change in padding is applied after a swap. Old padding 6 and new padding 10
        // give an offset of -4, so a margin of -6 becomes -10.
        if (null != pendingPaddingOffset) {
            pendingPaddingOffset!!.apply {
                params.leftMargin = params.leftMargin + left
                params.topMargin = params.topMargin + top
                params.rightMargin = params.rightMargin + right
                params.bottomMargin = params.bottomMargin + bottom
            }
            pendingPaddingOffset = null
            return
        }
        // Initial case: each margin is lowered by the matching padding. With left padding 8, a
        // left margin of 4 becomes -4.
        params.leftMargin = params.leftMargin - (backgroundPadding?.left ?: 0)
        params.topMargin = params.topMargin - (backgroundPadding?.top ?: 0)
        params.rightMargin = params.rightMargin - (backgroundPadding?.right ?: 0)
        params.bottomMargin = params.bottomMargin - (backgroundPadding?.bottom ?: 0)
    }

    /**
     * Set focus state programmatically.
     * @param scale Whether to scale the view.
     * @see .animateScale
     * @see .onFocusChanged
     */
    fun scaleForFocus(scale: Boolean) {
        animateScale(scale)
    }


    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        animateScale(gainFocus)
    }

    override fun setBackground(d: Drawable?) {
        super.setBackground(d)
        val padding = Rect()
        d?.getPadding(padding)
        // Padding is all zeros for a null drawable. The first comparison is always unequal because
        // backgroundPadding starts null.
        if (padding != backgroundPadding) {
            val oldPadding = backgroundPadding
            if (null != oldPadding) {
                pendingPaddingOffset = Rect(
                    oldPadding.left - padding.left,
                    oldPadding.top - padding.top,
                    oldPadding.right - padding.right,
                    oldPadding.bottom - padding.bottom
                )
            }
            backgroundPadding = padding
            paddingDirty = true
            adjustLayoutParams(layoutParams)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // The margins are corrected in place before the superclass applies the params, so the
        // first layout already uses them.
        adjustLayoutParams(params)
        super.setLayoutParams(params)
    }

    fun setScaleTarget(target: View) {
        scaleTarget = target
    }

    fun setScaleValue(value: Float) {
        scaleValue = value
    }

    fun setUseFocusable(focusable: Boolean) {
        useFocusable = focusable
    }
}
