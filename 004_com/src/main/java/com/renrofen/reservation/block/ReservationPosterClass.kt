/*
 * Poster holder for a reservation cell that adds footer order text, a footer layout and the time
 * line view, which ReservationBlockDelegate binds and recolours.
 */
package com.renrofen.reservation.block

import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.libary.components.widget.LinePointView
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class ReservationPosterClass: PosterClass() {
    var footOrderNum: TextView? = null
    var footLayout: LinearLayout? =null
    var timeLine: LinePointView? = null
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
