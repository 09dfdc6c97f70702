/*
 * A LinearLayout that hands line drawing to DrawLineInjector. The injector is configured from
 * dimension and colour resources, with the line placed on the right. It asks this layout, acting
 * as its Decision, whether the line should show.
 */
package com.renrofen.plugin.filter.v3.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.LinearLayout
import tv.newtv.cboxtv.v2.widget.menu.DrawLineInjector
import tv.newtv.cboxtv.v2.widget.menu.IWidgetInjector
import tv.newtv.plugin.mainpage.R

public class RightLineLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), DrawLineInjector.Decision {

    private var mLineInjector:IWidgetInjector? = null

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val config: DrawLineInjector.Config = DrawLineInjector.Config()
        config.width = resources.getDimensionPixelSize(R.dimen.width_36px)
        config.lineSize = resources.getDimensionPixelSize(R.dimen.height_4px)
        config.verticalGap = resources.getDimensionPixelSize(R.dimen.height_30px)
        config.lineColor = resources.getColor(R.color.color_D41518)
        // 线绘制在右侧
        config.lineLocation = 1
        mLineInjector = DrawLineInjector(this, config, this)
    }

    override fun onFocusChanged(hasFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect)
        // Redraws on focus change because the show decision depends on focus.
        mLineInjector?.reDraw()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The line is painted after the layout's own onDraw content.
        mLineInjector?.onDraw(canvas)
    }

    override fun isShowLineDecision(): Boolean {
        // The line shows only while the layout is activated and neither it nor any descendant has
        // focus.
        return isActivated && !hasFocus()
    }
}
