/*
 * FrameLayout that reports every key event dispatched through it to an optional listener. The key
 * is still passed on to normal dispatch, so observing a key never consumes it.
 */
package com.renrofen.plugin.details.pop

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.FrameLayout
import com.renrofen.log.TvLogHelper

class OnKeyFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    companion object {
        const val TAG = "OnKeyFrameLayout"
    }

    var onKeyListener: ((event: KeyEvent?) -> Unit)? = null

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.i(TAG, "dispatchKeyEvent event = $event")
        // The listener returns nothing, so the dispatch result comes only from super.
        onKeyListener?.invoke(event)
        return super.dispatchKeyEvent(event)
    }
}
