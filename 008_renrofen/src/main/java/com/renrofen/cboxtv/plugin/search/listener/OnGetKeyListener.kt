/*
 * Single-method callback that passes one key string to its implementer.
 */
package com.renrofen.cboxtv.plugin.search.listener

interface OnGetKeyListener {

    fun notifyKeywords(key: String)
}
