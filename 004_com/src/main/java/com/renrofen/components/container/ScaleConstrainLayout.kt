/*
 * Makes a constraint layout focusable and clickable. It animates its scale to a factor when it
 * gains focus and back to 1 when it loses focus, each over 200 ms. XML attributes can turn scaling
 * off or change the factor, which defaults to 1.1.
 */
package com.renrofen.components.container

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrofen.R

open class ScaleConstrainLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Set only from XML; when false, focus changes leave the scale as it is.
     */
    private var scaleEnabled: Boolean = true
    private var scaleValue: Float = 1.1f


    private fun animateScale(isFocused: Boolean) {
        if (!scaleEnabled) {
            return
        }
        // Example: with the default 1.1, gaining focus grows the view to 110% in both axes, and
        // losing it returns to 100%.
        if (isFocused) {
            animate().scaleX(scaleValue)
                    .scaleY(scaleValue)
                    .setDuration(200)
                    .start()
        } else {
            animate().scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .start()
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // The superclass runs first so normal focus handling happens before the animation starts.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        animateScale(gainFocus)
    }

    private fun loadAttributes(context: Context?, attrs: AttributeSet?) {
        // Forced on before the attributes are read, so every instance receives focus changes and
        // can scale without extra XML.
        isFocusable = true
        isClickable = true
        var typeArray = context?.obtainStyledAttributes(attrs,R.styleable.ScaleConstrainLayout)
        typeArray?.let {
            scaleEnabled = it.getBoolean(R.styleable.ScaleConstrainLayout_constraint_scale_enable,true)
            scaleValue = it.getFloat(R.styleable.ScaleConstrainLayout_constraint_scale_value,1.1f)
        }
        typeArray?.recycle()
    }

    constructor(context: Context):this(context,null)

    constructor(context: Context,attrs: AttributeSet?):this(context,attrs,0)

    init {
        loadAttributes(context, attrs)

    }

}
