/*
 * Widens the focused child to its configured maximum width and shrinks the child that held focus
 * before back to its normal width. ResizeChild reads its normal size from layout_width and
 * layout_height, and its maximum size and duration from custom attributes. When focus moves,
 * requestChildFocus starts an ObjectAnimator on the child's "width" property, which ends up in
 * ResizeChild.setWidth and a relayout. The only shared state is the last focused ResizeChild.
 */
package com.renrofen.libary.components.container

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.renrofen.libary.components.R

/**
 * 子元素获得焦点时变宽到最大宽度，之前获得焦点的子元素恢复原宽度
 */
class ResizeContainer : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
    }

    /**
     * Only an end value is given, so the animator takes the starting width from the child itself.
     * The target is maxWidth when focused and the normal width otherwise.
     */
    private fun resizeChild(hasFocus: Boolean, child: ResizeContainer.ResizeChild) {
        ObjectAnimator.ofPropertyValuesHolder(child, PropertyValuesHolder.ofInt("width",
                if (hasFocus) child.maxWidth else child.getNormalWidth()))
                .setDuration(child.resizeDuration)
                .start()
    }

    private var focusedChild: ResizeChild? = null

    /**
     * The previous child shrinks first, then the new one widens and is remembered. If focus lands
     * in a direct child that is not a ResizeChild, the remembered child and all widths stay as
     * they are.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        if (child is ResizeChild) {
            focusedChild?.let {
                resizeChild(false, it)
            }
            resizeChild(true, child)
            focusedChild = child
        }
    }

    abstract class ResizeChild : RelativeLayout {

        constructor(context: Context) : this(context, null)

        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
            loadAttributes(context, attrs)
        }

        private var normalWidth = 0
        private var normalHeight = 0

        var maxWidth = 0
            private set

        var maxHeight = 0
            private set

        var resizeDuration: Long = 300
            private set

        private fun loadAttributes(context: Context?, attrs: AttributeSet?) {
            // Missing values fall back to 0 for sizes and 300 ms for the duration.
            // getLayoutDimension may also return the negative match_parent or wrap_content
            // constants instead of a pixel size.
            val styledAttrs: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.ResizeChild)
            styledAttrs?.apply {
                normalWidth = getLayoutDimension(R.styleable.ResizeChild_android_layout_width, 0)
                normalHeight = getLayoutDimension(R.styleable.ResizeChild_android_layout_height, 0)
                maxWidth = getDimensionPixelSize(R.styleable.ResizeChild_max_width, 0)
                maxHeight = getDimensionPixelSize(R.styleable.ResizeChild_max_height, 0)
                resizeDuration = getInt(R.styleable.ResizeChild_resize_duration, 300).toLong()
            }
            styledAttrs?.recycle()
        }

        fun getNormalHeight(): Int {
            return normalHeight
        }

        fun getNormalWidth(): Int {
            return normalWidth
        }

        /**
         * Called by the width animator on every frame: it writes the new width into the layout
         * params and asks for a new layout pass.
         */
        fun setWidth(width: Int) {
            layoutParams.width = width
            requestLayout()
        }

        abstract fun setExpanded(expanded: Boolean)

    }


}
