/*
 * A RelativeLayout that paints its own focus background from a configured edge color, then passes
 * the same style call to each direct child that implements MenuStyleable. The color comes from
 * pickEdgeColor over the config and its fallback. Only a hash-prefixed value for which
 * FocusResource returns a drawable replaces the background; every other case uses a default
 * drawable chosen by style.
 */
package tv.newtv.cboxtv.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.renrofen.utils.StringHelper

import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.cboxtv.views.FocusResource

class FocusBgColorRelativeLayout : RelativeLayout, MenuStyleable {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun dispatchMenuStyle(style: Int, config: FocusEdgeConfig?, fallback: FocusEdgeConfig?) {
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val child: View = getChildAt(index)
                if (child is MenuStyleable) {
                    (child as MenuStyleable).setMenuStyle(style, config, fallback)
                }
            }
        }
    }

    private fun applyMenuStyle(style: Int, config: FocusEdgeConfig?, fallback: FocusEdgeConfig?) {
        val color = FocusStyleHelper.pickEdgeColor(config, fallback)
        if (StringHelper.isHashPrefixed(color)) {
            val drawable = FocusResource.getUpdateFocusBgColorResource(color)
            if (drawable != null) {
                background = drawable
                return
            }
        }
        setDefaultMenuStyle(style)
    }

    private fun setDefaultMenuStyle(style: Int) {
        background = FocusResource.getDefaultStyleFocusBgColorResource(style)
    }

    /**
     * The layout restyles itself before its children. Only direct children are reached, so deeper
     * views get the call only when a child forwards it, as another FocusBgColorRelativeLayout
     * would.
     */
    override fun setMenuStyle(style: Int, config: FocusEdgeConfig?, fallback: FocusEdgeConfig?) {
        applyMenuStyle(style, config, fallback)
        dispatchMenuStyle(style, config, fallback)
    }
}
