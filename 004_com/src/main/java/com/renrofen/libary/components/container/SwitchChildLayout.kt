/*
 * Expands the focused child to its maximum width and height while fading in its fade view, and
 * collapses the child that had focus before. requestChildFocus hands the direct child and the
 * focused view to updateFocusedChild, which collapses the remembered child, remembers the new one
 * and expands it through animateChild. Each animation stamps the child's focus_child_id tag with a
 * fresh start time. FocusAnimatorListener acts only on the animation whose time still matches.
 */
package com.renrofen.libary.components.container

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.renrofen.libary.components.R

/**
 * 子元素获得焦点时展开到最大尺寸并显示渐变视图，之前获得焦点的子元素收缩。
 */
class SwitchChildLayout : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadAttributes(context, attrs)
    }

    private var alphaDuration: Long = 100

    private var scaleDuration: Long = 200

    private fun loadAttributes(context: Context?, attrs: AttributeSet?) {
        val styledAttrs: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.SwitchChildLayout)
        styledAttrs?.apply {
            alphaDuration = getInt(R.styleable.SwitchChildLayout_resize_alpha_duration, 100).toLong()
            scaleDuration = getInt(R.styleable.SwitchChildLayout_resize_scale_duration, 200).toLong()
        }
        styledAttrs?.recycle()
    }

    private var focusedChild: View? = null

    private fun updateFocusedChild(child: View?, focused: View?) {
        // Only direct children that are ChildView take part; any other child leaves the remembered
        // child unchanged.
        if (child is ChildView) {
            focusedChild?.apply {
                if (this is ChildView) {
                    animateChild(this, STATE_UNFOCUSED)
                }
            }
            focusedChild = child
            // The listener replaces any listener already on the focused view and removes itself on
            // the first focus loss, so the child collapses once. The remembered child is cleared
            // only if no other child has replaced it meanwhile.
            focused?.setOnFocusChangeListener { v, hasFocus ->
                // 焦点离开时收缩该子元素
                if (!hasFocus) {
                    v.setOnFocusChangeListener(null)
                    animateChild(child, STATE_UNFOCUSED)
                    if (focusedChild == child) {
                        focusedChild = null
                    }
                }
            }
            animateChild(child, STATE_FOCUSED)
        }
    }

    private fun animateChild(view: ChildView, focused: Int) {
        // This nanosecond time is the animation's id. A later call on the same child overwrites
        // the tag, so only the newest listener passes its check.
        val focusId = System.nanoTime()
        var widthValuesHolder = PropertyValuesHolder.ofInt("width", if (focused == STATE_FOCUSED) view.getMaxWidth() else view.getNormalWidth())
        val alphaValuesHolder = PropertyValuesHolder.ofFloat("alpha", if (focused == STATE_FOCUSED) 1f else 0f)
        var heightValuesHolder = PropertyValuesHolder.ofInt("height", if (focused == STATE_FOCUSED) view.getMaxHeight() else view.getNormalHeight())
        view.setTag(R.id.focus_child_id, focusId)

        // By default the fade takes 100 ms and the resize 200 ms, so the fade finishes first.
        ObjectAnimator.ofPropertyValuesHolder(view.getFadeView(), alphaValuesHolder)
                .setDuration(alphaDuration)
                .start()

        // Width and height animate together through ChildView.setWidth and setHeight. Each writes
        // the layout params and requests a layout; the start values come from the view's current
        // size.
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, widthValuesHolder, heightValuesHolder)
                .setDuration(scaleDuration)

        with(objectAnimator) {
            addListener(FocusAnimatorListener(view, focused, this@SwitchChildLayout, focusId))
            start()
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        child?.apply {
            // Gives each added child an initial String tag built from its identity hash;
            // animateChild later replaces it with a Long start time.
            val id = arrayOf(System.identityHashCode(this)).joinToString("")
            setTag(R.id.focus_child_id, id)
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        updateFocusedChild(child, focused)
    }

    companion object {
        const val STATE_UNFOCUSED = 1
        const val STATE_FOCUSED = 0
    }

    interface AnimatedChild {
        fun getNormalWidth(): Int

        fun getNormalHeight(): Int

        fun getMaxWidth(): Int

        fun getMaxHeight(): Int

        fun getFadeView(): View?

        fun onCollapse()

        fun onExpand()

        /**
         * 子元素获得焦点时转交焦点的目标视图
         */
        fun getDefaultFocusView(): View?
    }

    abstract class ChildView : RelativeLayout, AnimatedChild {

        constructor(context: Context) : this(context, null)

        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

        /**
         * Collapse is reported only after the shrink ends, but expand is reported as soon as the
         * grow starts.
         */
        fun dispatchAnimationEnd(state: Int) {
            if (state == STATE_UNFOCUSED) {
                onCollapse()
            }
        }

        fun dispatchAnimationStart(state: Int) {
            if (state == STATE_FOCUSED) {
                onExpand()
            }
        }

        /**
         * When the child itself gains focus, focus moves on to its default focus view, if it has
         * one.
         */
        override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
            if (gainFocus) {
                getDefaultFocusView()?.requestFocus()
            }
        }

        fun setHeight(height: Int) {
            layoutParams.height = height
            requestLayout()
        }

        fun setWidth(width: Int) {
            layoutParams.width = width
            requestLayout()
        }

    }
}
