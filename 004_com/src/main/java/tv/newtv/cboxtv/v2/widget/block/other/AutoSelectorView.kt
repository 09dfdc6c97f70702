/*
 * Gives a TextView a focus-dependent background built from XML attributes, the same way the layout
 * variant does. It can also animate the view's scale when focus changes. initialize runs once from
 * init: it reads the two drawable ids, the scale factor and the scale switch, then assembles a
 * StateListDrawable. onFocusChanged later reads enableScale and scaleValue, so changing those
 * fields at runtime affects the next focus change.
 */
package tv.newtv.cboxtv.v2.widget.block.other

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import tv.newtv.plugin.mainpage.R

@SuppressLint("AppCompatCustomView")
class AutoSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TextView(context, attrs, defStyleAttr) {
    var normalDrawable: Int = 0
    var focusDrawable: Int = 0
    /**
     * Defaults to false, so no scaling happens unless the attribute or code turns it on.
     */
    var enableScale: Boolean = false
    /**
     * This is the target scale while focused. For example, at 1.1 a 100px-wide view grows to 110px
     * around its pivot.
     */
    var scaleValue: Float = 1.1f

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        val obtainStyledAttributes = context?.obtainStyledAttributes(attrs, R.styleable.AutoSelectorView)
        obtainStyledAttributes?.run {
            normalDrawable =
                getResourceId(R.styleable.AutoSelectorView_selector_normal_drawable, 0)
            focusDrawable =
                getResourceId(R.styleable.AutoSelectorView_selecor_focus_drawable, 0)
            scaleValue = getFloat(R.styleable.AutoSelectorView_selector_scale_value, 1.1f)
            enableScale = getBoolean(R.styleable.AutoSelectorView_selector_enable_scale, false)
        }
        obtainStyledAttributes?.recycle()
        isFocusable = true
        isClickable = true
        context?.apply {
            val stateListDrawable = StateListDrawable()
            // The focused entry must be added before the WILD_CARD entry, because the first
            // matching state wins.
            if (focusDrawable > 0) {
                ContextCompat.getDrawable(this, focusDrawable)?.apply {
                    stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), this)
                }
            }
            if (normalDrawable > 0) {
                ContextCompat.getDrawable(this, normalDrawable)?.apply {
                    stateListDrawable.addState(StateSet.WILD_CARD, this)
                }
            }
            // Unlike the layout variant, the background is only replaced when at least one id is
            // set. Otherwise any background from the theme or XML is kept.
            if (normalDrawable > 0 || focusDrawable > 0) {
                background = stateListDrawable
            }
        }
    }

    /**
     * super runs first so normal focus handling happens even when scaling is off.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (!enableScale) {
            return
        }
        if (gainFocus) {
            // Both gaining and losing focus use a 200ms animation. Losing focus always returns the
            // scale to 1, whatever scaleValue was.
            animate().scaleX(scaleValue).scaleY(scaleValue).setDuration(200).start()
        } else {
            animate().scaleX(1f).scaleY(1f).setDuration(200).start()
        }
    }

}
