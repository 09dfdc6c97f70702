/*
 * Callback with no arguments, called by SearchResultFragment from onBackOrUp.
 */
package com.renrofen.cboxtv.plugin.search.listener

interface RecyclerFocus {
    fun setRecyclerFocus()
}
