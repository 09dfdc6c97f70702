/*
 * A FrameLayout that paints a selection indicator line through a LineDecoration. The constructor
 * reads the line's location, size, gaps and colour from XML attributes, falling back to resources.
 * It then builds the decoration with this view as both host and deciding listener. Each onDraw
 * asks the decoration to draw, and each focus change asks it to refresh.
 */
package com.renrofen.plugin.details.views.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.renrofen.libary.components.decoration.Decoration
import com.renrofen.libary.components.decoration.LineDecoration
import tv.newtv.plugin.mainpage.R

/**
 * 绘制选中指示线布局
 */
class DrawLineContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LineDecoration.LineDecisionListener {

    //绘制下划线工具
    private var lineDrawer: Decoration? = null

    init {
        initLineDrawer(context, attrs)
    }

    private fun initLineDrawer(context: Context?, attrs: AttributeSet?) {
        if (context == null) {
            return
        }
        val lineWidth = resources.getDimensionPixelSize(R.dimen.width_4px)
        val lineHeight = resources.getDimensionPixelSize(R.dimen.height_36px)
        val lineColor = ContextCompat.getColor(context, R.color.color_D41518)
        // Attributes missing from XML fall back to the resource values read just above; the
        // location falls back to 3.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawLineContainer)
        val lineLocation =
            typedArray.getInt(R.styleable.DrawLineContainer_draw_line_location, 3)
        val width = typedArray.getDimensionPixelSize(R.styleable.DrawLineContainer_draw_line_width, lineWidth)
        val height = typedArray.getDimensionPixelSize(R.styleable.DrawLineContainer_draw_line_height, lineHeight)
        val horizontalGap = typedArray.getDimensionPixelSize(R.styleable.DrawLineContainer_draw_line_horizontal_gap, 0)
        val verticalGap = typedArray.getDimensionPixelSize(R.styleable.DrawLineContainer_draw_line_vertical_gap, 0)
        val color = typedArray.getColor(R.styleable.DrawLineContainer_draw_line_color, lineColor)
        // Recycled once every value is read, so the typed array must not be used after this.
        typedArray.recycle()
        val config = LineDecoration.LineConfig()
        config.lineLocation = lineLocation
        // Height maps to verticalSize and width to horizontalSize.
        config.verticalSize = height.toFloat()
        config.horizontalSize = width.toFloat()
        config.horizontalGap = horizontalGap.toFloat()
        config.verticalGap = verticalGap.toFloat()
        config.lineColor = color
        lineDrawer = LineDecoration(this, config, this)
    }

    override fun isShowLineDecision(): Boolean {
        // hasFocus() is also true while a child holds focus. So: selected and focused, hidden;
        // selected after focus leaves the container, shown; not selected, hidden.
        return isSelected && !hasFocus()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Drawn after super.onDraw, over the container's own drawing; children are drawn later and
        // stay on top.
        lineDrawer?.draw(canvas)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Refreshed after super, so the show decision reads the new focus state.
        lineDrawer?.refresh()
    }
}
