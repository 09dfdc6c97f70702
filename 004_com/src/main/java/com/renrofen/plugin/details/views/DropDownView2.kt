/*
 * A pop-up that inflates drop_down_view_2 into itself when constructed. Its show and onDismiss
 * hooks are empty, and default focus is requested on the pop-up view itself.
 */
package com.renrofen.plugin.details.views

import android.content.Context
import android.view.View

import com.renrofen.components.widget.PopUpComponent

import tv.newtv.plugin.mainpage.R

class DropDownView2 @JvmOverloads constructor(
    context: Context) : PopUpComponent(context) {

    fun clearCache() {
        viewCache.clear()
    }

    /**
     * Found child views are cached per id after the first findViewById call; a miss leaves nothing
     * in the map, so the next call searches again.
     */
    fun getCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }

    private val viewCache = mutableMapOf<Int, View>()

    init {
        inflate(context, R.layout.drop_down_view_2, this)
    }

    override fun show() {
    }

    override fun requestDefaultFocus(): Boolean {
        return requestFocus()
    }

    override fun onDismiss() {
    }
}
