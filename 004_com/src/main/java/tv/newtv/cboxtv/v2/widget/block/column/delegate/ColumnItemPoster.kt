/*
 * Extends the base poster holder with week, time and status labels and a play icon view; clone
 * simply defers to the parent class.
 */
package tv.newtv.cboxtv.v2.widget.block.column.delegate

import android.view.View
import android.widget.TextView

import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class ColumnItemPoster:PosterClass(){
    var weekText:TextView?=null
    var timeText:TextView?=null
    var statusText:TextView?=null
    var playIcon: View?=null

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
