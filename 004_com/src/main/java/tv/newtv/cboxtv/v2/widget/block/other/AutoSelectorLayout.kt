/*
 * Gives a focusable, clickable RelativeLayout a background that shows one drawable while focused
 * and another otherwise, both taken from XML attributes. The work happens once, in initialize,
 * called from init. It reads two drawable resource ids, recycles the typed array, and then builds
 * a StateListDrawable in which the focused entry is added before the wildcard entry.
 */
package tv.newtv.cboxtv.v2.widget.block.other

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import tv.newtv.plugin.mainpage.R

class AutoSelectorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    var normalDrawable: Int = 0
    var focusDrawable: Int = 0

    init {
        initialize(context, attrs)
    }

    /**
     * The order of addState calls matters because a StateListDrawable uses the first entry that
     * matches. If the wildcard came first, it would match every state and the focus drawable would
     * never show.
     */
    private fun initialize(context: Context?, attrs: AttributeSet?) {
        val obtainStyledAttributes = context?.obtainStyledAttributes(attrs, R.styleable.AutoSelectorLayout)
        obtainStyledAttributes?.run {
            normalDrawable =
                getResourceId(R.styleable.AutoSelectorLayout_layout_selector_normal_drawable, 0)
            focusDrawable =
                getResourceId(R.styleable.AutoSelectorLayout_layout_selecor_focus_drawable, 0)
        }
        obtainStyledAttributes?.recycle()
        isFocusable = true
        isClickable = true
        context?.apply {
            val stateListDrawable = StateListDrawable()
            // A resource id of 0 means the attribute was not set, so that state is left out. If
            // neither attribute is set, the background is still replaced with an empty
            // StateListDrawable.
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
            background = stateListDrawable
        }
    }

}
