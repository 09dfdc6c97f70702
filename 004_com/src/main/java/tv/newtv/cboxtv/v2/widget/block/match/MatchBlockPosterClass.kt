/*
 * Holds the views of one match poster, filled from tagged views when the poster is created; a
 * field stays null when its tag is absent.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.widget.ImageView
import android.widget.TextView

import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class MatchBlockPosterClass: PosterClass() {

    var leftTeamIcon: ImageView? = null
    var rightTeamIcon: ImageView? = null

    var leftTeamName: TextView? = null
    var rightTeamName: TextView? = null

    var scoreText: TextView? = null

    var stateText: TextView? = null

    override fun clone(): Any {
        return super.clone()
    }
}
