/*
 * Single-method callback that ViewUtils invokes so a view can reset itself.
 */
package com.renrofen.plugin.details

fun interface ViewResetListener {
    fun onViewReset()
}
