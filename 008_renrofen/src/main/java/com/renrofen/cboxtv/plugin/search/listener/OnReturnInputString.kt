/*
 * Single-method callback that hands one input string to its implementer.
 */
package com.renrofen.cboxtv.plugin.search.listener

interface OnReturnInputString {

    fun onReturnInputString(inputStr: String)
}
