/*
 * Poster holder for time line blocks, adding the LinePointView to the PosterClass fields.
 */
package tv.newtv.cboxtv.v2.widget.block.timeline

import com.renrofen.libary.components.widget.LinePointView
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class TimeLinePosterClass : PosterClass() {
    var timeLine: LinePointView ? = null

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
