/*
 * A text view whose text color switches between a focused and an unfocused color; both color
 * resources and an opt-out flag are read from XML attributes. When a menu style is applied, a
 * hash-prefixed edge color from the config or its fallback builds a color state list. Otherwise,
 * or when that list cannot be built, the two resource colors are used.
 */
package tv.newtv.cboxtv.v2.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.renrofen.utils.StringHelper

import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

class FocusTextColorTextView : AppCompatTextView, MenuStyleable {

    /**
     * These hold resource ids, not color values; XML attributes replace them when present, and
     * they are passed to createColorStateList.
     */
    private var noFocusTextColor: Int = R.color.color_90_E5E5E5
    private var hasFocusTextColor: Int = R.color.color_1A1A1A
    private var disableFocusStyle: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadAttributes(context, attrs)
    }

    private fun applyDefaultTextColor() {
        setTextColor(FocusResource.createColorStateList(hasFocusTextColor, noFocusTextColor))
        ContextCompat.getColorStateList(
            context,
            R.color.new_version_float_title_allshow_textcolor
        )
    }

    fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FocusTextColorTextView)
        ta?.let {
            noFocusTextColor = it.getResourceId(R.styleable.FocusTextColorTextView_focus_view_no_focus_text_color, R.color.color_90_E5E5E5)
            hasFocusTextColor = it.getResourceId(R.styleable.FocusTextColorTextView_focus_view_default_has_focus_text_color, R.color.color_1A1A1A)
            disableFocusStyle = it.getBoolean(
                R.styleable.FocusTextColorTextView_focus_view_disable_focus_style,
                false
            )
            it.recycle()
        }
    }

    override fun setMenuStyle(style: Int, config: FocusEdgeConfig?, fallback: FocusEdgeConfig?) {
        // With this flag set from XML, the view keeps whatever text colors it already has.
        if (disableFocusStyle) {
            return
        }
        val color = FocusStyleHelper.pickEdgeColor(config, fallback)
        if (StringHelper.isHashPrefixed(color)) {
            // A null list from the helper falls through the elvis operator to the default colors.
            FocusResource.createColorStateList(color, R.color.white, noFocusTextColor)?.let {
                setTextColor(it)
            } ?: applyDefaultTextColor()
        } else {
            applyDefaultTextColor()
        }
    }
}
