/*
 * Holder for the views of a race-schedule match block, filled in by the delegate through tag
 * lookups. Every field starts as null until the delegate assigns it. clone is made public and
 * returns the copy made by PosterClass.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.widget.ImageView
import android.widget.TextView

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class RaceSheduleMatchBlockPosterClass : PosterClass() {

    var leftTeamIcon: ImageView? = null
    var leftTeamName: TextView? = null
    var rightTeamIcon: ImageView? = null
    var rightTeamName: TextView? = null
    var scoreText: TextView? = null
    var stateText: TextView? = null
    var scaleLayout: ScaleRelativeLayout? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
