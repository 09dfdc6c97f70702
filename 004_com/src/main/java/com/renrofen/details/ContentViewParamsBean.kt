/*
 * Mutable holder for a parent ViewGroup, a view, an Int-keyed map and a recommendPosition
 * defaulting to 0.
 */
package com.renrofen.details

import android.view.View
import android.view.ViewGroup

class ContentViewParamsBean {
    var viewGroup: ViewGroup? = null
    var view: View? = null
    var hashMap: HashMap<Int, Any>? = null
    var recommendPosition:Int = 0
}
