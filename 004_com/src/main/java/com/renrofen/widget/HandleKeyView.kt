/*
 * View that consumes every D-pad key event so those keys stop at this view.
 */
package com.renrofen.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import com.renrofen.utils.KeyEventUtils

class HandleKeyView : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Returning true marks a D-pad event as handled; all other keys go through normal
        // dispatch.
        return if (KeyEventUtils.isDpadKey(event)) true else super.dispatchKeyEvent(event)
    }
}
