/*
 * Adds a nullable icon ImageView to PosterClass; AutoScrollBlockDelegate fills it when a poster is
 * created, and clone defers to PosterClass.
 */
package tv.newtv.cboxtv.v2.widget.block.icon

import android.widget.ImageView
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class AutoScrollPosterClass : PosterClass(){

    var icon: ImageView? = null

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
