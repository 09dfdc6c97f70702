/*
 * Mutable set of intent, lifecycle, context, view, section id and position that createFor hands to
 * the chosen factory's create.
 */
package com.renrofen.n1.autodata

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle

class AutoDataParams {
    var intent: Intent? = null
    var lifecycle: Lifecycle? = null
    var context: Context? = null
    var view: View? = null
    var sectionId: String? = null
    var position = 0
}
