/*
 * Single-method callback that receives one integer position.
 */
package com.renrofen.cboxtv.plugin.search.listener

interface SearchFocusChange {
    fun onSearchFocusChange(position: Int)
}
