/*
 * Callbacks FloatWindow fires when showing and dismissing its overlay.
 */
package com.renrofen.cboxtv.plugin.search.custom

interface FloatWindowListener {
    fun onDismiss()
    fun onShow()
}
