/*
 * Draws a short colored line on a radio button through a LineDecoration, showing it only while the
 * button is checked and neither the button nor the item holding it has focus. The decoration is
 * built once in the constructor chain. Both focus sources call refresh on it, and onDraw hands it
 * the canvas after the normal button drawing.
 */
package tv.newtv.cboxtv.v2.widget.block.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.RadioButton
import androidx.annotation.AttrRes
import com.renrofen.libary.components.decoration.Decoration
import com.renrofen.libary.components.decoration.LineDecoration
import tv.newtv.plugin.mainpage.R

class BottomLineRadioButton : RadioButton, LineDecoration.LineDecisionListener {

    private var mLineInjector: Decoration? = null
    /**
     * Focus of the holding item, false until setHasFocus is called; tracked apart from the
     * button's own focus.
     */
    private var mOuterFocus = false

    /**
     * Passed to the decoration as its decision listener; for example, checked but focused gives
     * false, so no line.
     */
    override fun isShowLineDecision(): Boolean {
        return isChecked && !hasFocus() && !mOuterFocus
    }

    /** The focus of the item that holds this button (in a tab list the item, not the button, takes focus). */
    fun setHasFocus(hasFocus: Boolean) {
        mOuterFocus = hasFocus
        mLineInjector?.refresh()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        mLineInjector?.refresh()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mLineInjector?.draw(canvas)
    }

    /**
     * Every constructor reaches the three-argument one, so initialize runs once per instance.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        val config = LineDecoration.LineConfig()
        config.horizontalSize = resources.getDimensionPixelSize(R.dimen.width_36px).toFloat()
        config.verticalSize = resources.getDimensionPixelSize(R.dimen.height_4px).toFloat()
        config.lineColor = resources.getColor(R.color.color_D41518)
        // This view is passed twice: as the view to decorate and as the LineDecisionListener.
        mLineInjector = LineDecoration(this, config, this)
    }
}
