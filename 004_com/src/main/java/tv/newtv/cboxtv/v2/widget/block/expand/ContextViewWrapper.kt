/*
 * Exposes the layout width of a held view through setWidth and getWidth, requesting layout on each
 * set. After destroy, both calls do nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.expand

import android.view.View
import androidx.annotation.Keep

@Keep
class ContextViewWrapper internal constructor(private var view: View?) {

    fun destroy() {
        view = null
    }

    fun setWidth(width: Int) {
        view?.run {
            // layoutParams must already exist here. getWidth returns 0 after destroy or without
            // layout params.
            layoutParams.width = width
            requestLayout()
        }
    }

    fun getWidth(): Int {
        return view?.layoutParams?.width ?: 0
    }

}
