/*
 * A LinearLayout that passes every size change to the replaceable onSizeChange callback, which
 * does nothing by default. It also caches findViewById results by id.
 */
package com.renrofen.plugin.details.view.button

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class WatchLinearLayout(context: Context) : LinearLayout(context) {

    var onSizeChange: (w: Int, h: Int, oldw: Int, oldH: Int) -> Unit = {_, _, _, _ ->
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onSizeChange(w, h, oldw, oldh)
    }

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only views that are found get cached, so a missing id is looked up again on the next call.
     * Call clearViewCache when the children change.
     */
    fun findCachedView(id: Int): View? {
        val view = viewCache[id]
        if (view != null) {
            return view
        }
        return findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }
}
