/*
 * Measures children against the parent's width given as UNSPECIFIED, so the frame takes its
 * content's natural width instead of being bounded by the parent.
 */
package com.renrofen.plugin.details.view.button

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.jvm.JvmOverloads

class UnspecifiedFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
): FrameLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED),
                heightMeasureSpec)
    }
    
    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        // A background drawable can supply padding; zeroing it afterwards keeps the content from
        // shifting.
        setPadding(0, 0, 0, 0)
    }
}
