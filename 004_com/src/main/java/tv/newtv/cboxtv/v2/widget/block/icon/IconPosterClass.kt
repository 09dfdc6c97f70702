/*
 * Poster holder that adds an optional icon ImageView to the base poster fields.
 */
package tv.newtv.cboxtv.v2.widget.block.icon

import android.widget.ImageView
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class IconPosterClass : PosterClass() {
    var icon: ImageView? = null
    override fun clone(): Any {
        return super.clone()
    }
}
