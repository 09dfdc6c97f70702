/*
 * Mutable holder for one item's view, parent, index, theme and extra values.
 */
package com.renrofen.details

import android.view.View
import android.view.ViewGroup

class ItemState {
    var itemView: View?=null

    var container: ViewGroup?=null

    var extras:HashMap<Int,Any?>?=null

    var index:Int = 0

    var theme: ThemeInfo?=null
}
