package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import androidx.recyclerview.widget.RecyclerView

/**
 * The search result list. findNextFocus tells the SlidMenu whether a focus move in a direction
 * stays inside the list (a focusable item lies that way from the focused one).
 */
class SearchRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }

    fun findNextFocus(direction: Int): Boolean {
        val focused = findFocus() ?: return false
        return FocusFinder.getInstance().findNextFocus(this, focused, direction) != null
    }
}
