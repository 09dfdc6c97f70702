/*
 * A focusable plain view that animates to 1.1 times its size on gaining focus and back to 1.0 on
 * losing it, through ViewExtensions.scaleAnimated with a duration argument of 300.
 */
package tv.newtv.cboxtv.v2.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.renrofen.ViewExtensions

class FocusGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    init {
        // Set in init so the view can take focus without an XML attribute.
        isFocusable = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        val scale = if (gainFocus) 1.1f else 1.0f
        ViewExtensions.scaleAnimated(this, scale, 300)
    }
}
