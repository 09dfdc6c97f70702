/*
 * Declares a single callback for asking the middle list to request focus.
 */
package com.renrofen.cboxtv.plugin.search

interface ISearchHandleListener {
    fun requestFocusForMiddleList()
}
