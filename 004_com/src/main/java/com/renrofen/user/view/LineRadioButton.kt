/*
 * A radio button that draws a line indicator through LineDecoration, visible only while it is
 * checked and unfocused. onDraw paints the line after the button itself, and a focus change asks
 * the decoration to refresh.
 */
package com.renrofen.user.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.RadioButton

import com.renrofen.libary.components.decoration.Decoration
import com.renrofen.libary.components.decoration.LineDecoration

import tv.newtv.plugin.mainpage.R

@SuppressLint("AppCompatCustomView")
class LineRadioButton : RadioButton, LineDecoration.LineDecisionListener {

    private var lineDrawer: Decoration? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLineIndicator(context, attrs)
    }

    private fun initLineIndicator(context: Context, attrs: AttributeSet?) {
        val lineConfig = LineDecoration.LineConfig()
        val lineWidth = resources.getDimensionPixelSize(R.dimen.width_36px)
        val lineHeight = resources.getDimensionPixelSize(R.dimen.height_4px)
        val lineColor = resources.getColor(R.color.color_D41518)
        // The width dimension goes into verticalSize and the height into horizontalSize.
        lineConfig.verticalSize = lineWidth.toFloat()
        lineConfig.horizontalSize = lineHeight.toFloat()
        lineConfig.lineColor = lineColor
        lineConfig.lineLocation = 1
        // This view is passed twice: once as the host and once as the listener whose
        // isShowLineDecision decides visibility.
        lineDrawer = LineDecoration(this, lineConfig, this)

    }


    // 是否显示底部线条
    override fun isShowLineDecision(): Boolean {
        // Checked and focused gives false; checked and unfocused gives true.
        return isChecked && !hasFocus()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        lineDrawer?.draw(canvas)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // The decision depends on hasFocus, so the decoration refreshes whenever focus changes.
        lineDrawer?.refresh()
    }


}
