/*
 * Draws a line decoration on top of this scaling relative layout while it is selected but focus is
 * not inside it. The decoration is built once during construction. It draws after the normal
 * content in onDraw and is refreshed on every focus change, so the line can appear or vanish as
 * focus moves.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import com.renrofen.libary.components.decoration.Decoration
import com.renrofen.libary.components.decoration.LineDecoration
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.plugin.mainpage.R

/**
 * 主要为了绘制焦点状态成线的 View
 */
class BottomLineFocusContainer : ScaleRelativeLayout, LineDecoration.LineDecisionListener {

    private var mLineInjector: Decoration? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Line sizes and color come from resources. The decoration receives this view as its host
        // and this object as its LineDecisionListener.
        val lineConfig = LineDecoration.LineConfig()
        lineConfig.horizontalSize = resources.getDimensionPixelSize(R.dimen.width_40px).toFloat()
        lineConfig.verticalSize = resources.getDimensionPixelSize(R.dimen.height_4px).toFloat()
        lineConfig.lineColor = resources.getColor(R.color.color_D41518)
        mLineInjector = LineDecoration(this, lineConfig, this)
    }

    /**
     * hasFocus is also true when any descendant holds focus, so a selected container loses its
     * line while focus is anywhere inside it.
     */
    override fun isShowLineDecision(): Boolean {
        return isSelected && !hasFocus()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mLineInjector?.draw(canvas)
    }

    /**
     * Refresh runs after the superclass has updated focus, so isShowLineDecision sees the new
     * hasFocus value.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        mLineInjector?.refresh()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Forces a redraw after every measure pass so the decoration is repainted against the new
        // bounds.
        invalidate()
    }
}
