/*
 * Relative layout that scales itself, or a chosen target view, when it gains or loses focus, and
 * shows a highlight selector background whose padding lies outside its layout bounds. On each
 * background change, setBackground records the drawable's padding and adjustLayoutParams lowers
 * the margins by it. That happens at once, or on the next setLayoutParams call while paddingDirty
 * stays set. A later background with different padding applies only the difference.
 */
package com.renrofen.libary.components.container

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.AttrRes

import com.renrofen.libary.components.R

open class HighLightContainer : RelativeLayout {
    private var backgroundPadding: Rect? = null
    /**
     * Old minus new padding from the last background swap. It is added to the margins once and
     * then cleared.
     */
    private var pendingPaddingOffset: Rect? = null
    /**
     * Set when the padding changed but the margins have not been adjusted yet, for example during
     * construction while layoutParams is still null.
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
        // With useFocusable false, neither the grow nor the shrink runs, including calls through
        // scaleForFocus, so the view keeps its current scale.
        if (!useFocusable) return

        if (scale) {
            (scaleTarget ?: this).animate().scaleX(scaleValue).scaleY(scaleValue)
                .setDuration(200)?.start()
        } else {
            (scaleTarget ?: this).animate().scaleX(1f).scaleY(1f)?.setDuration(200)?.start()
        }
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        // Lets children draw past this view's bounds and padding.
        this.clipChildren = false
        this.clipToPadding = false
        if (attrs != null) {  // 如果有用户参数的话，初始化用户设置的参数
            val typedArray = context?.resources?.obtainAttributes(attrs, R.styleable.HighLightContainer)
            if (typedArray != null) {
                // scale_value defaults to 1.1 and use_focusable to true when they are absent from
                // the XML.
                scaleValue = typedArray.getFloat(R.styleable.HighLightContainer_scale_value, scaleValue)
                useFocusable = typedArray.getBoolean(R.styleable.HighLightContainer_use_focusable, true)
            }

            typedArray?.recycle()
        }

        // This call reaches the setBackground override below, which records the selector's padding
        // and marks the margins for adjustment.
        setBackgroundResource(R.drawable.poster_default_high_light_selector)
    }

    private fun adjustLayoutParams(params: ViewGroup.LayoutParams?) {
        if (params == null || !paddingDirty) {
            return
        }
        paddingDirty = false
        if (params !is ViewGroup.MarginLayoutParams) {
            return
        }
        // After a swap, only the padding difference is applied. Old padding 12 and new padding 8
        // give an offset of 4, turning a margin of -12 into -8.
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
        // First adjustment: each margin drops by the matching padding. A margin of 0 with padding
        // 12 becomes -12, so the drawable's padded edge sits outside the intended bounds.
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
        // A null drawable yields zero padding. The first call always differs here because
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
        // Margins are adjusted before the superclass stores and applies the params.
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
