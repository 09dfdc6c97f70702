/*
 * Contract for storing a default focus view and later requesting focus.
 */
package com.renrofen.plugin.player.player.component

import android.view.View

interface IDefaultFocus {
    fun requestDefaultFocus()

    fun setDefaultFocusView(view: View)
}
