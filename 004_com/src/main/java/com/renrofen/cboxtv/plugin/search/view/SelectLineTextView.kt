/*
 * A TextView that draws a line decoration over its own text. The decoration is built once at
 * construction from dimension and color resources. This view is passed to LineDecoration both as
 * the host and as the listener that decides visibility. After the normal text drawing the
 * decoration is drawn, and each focus change asks it to refresh. isShowLineDecision ties the line
 * to the selected and focus states.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.TextView
import com.renrofen.libary.components.decoration.Decoration
import com.renrofen.libary.components.decoration.LineDecoration
import com.renrofen.libary.components.decoration.LineDecoration.LineConfig
import com.renrofen.libary.components.decoration.LineDecoration.LineDecisionListener
import tv.newtv.plugin.mainpage.R

open class SelectLineTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr),LineDecisionListener {

    private var mLineInjector: Decoration? = null

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val mLineConfig = LineConfig()
        mLineConfig.verticalSize = resources.getDimensionPixelSize(R.dimen.width_36px).toFloat()
        mLineConfig.horizontalSize = resources.getDimensionPixelSize(R.dimen.height_4px).toFloat()
        mLineConfig.lineColor = resources.getColor(R.color.color_D41518)
        mLineConfig.lineLocation = 1
        mLineInjector = LineDecoration(this, mLineConfig,this)
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Drawn after super.onDraw so the line sits on top of the text rather than under it.
        mLineInjector?.draw(canvas)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Focus is one of the inputs to isShowLineDecision, so a change must make the decoration
        // redraw.
        mLineInjector?.refresh()
    }

    override fun isShowLineDecision(): Boolean {
        // Example: selected and focused gives false; selected and unfocused gives true; unselected
        // always gives false.
        return isSelected && !hasFocus()
    }
}
