/*
 * Extends the poster holder with a ripple view and a playing-state icon, which the immersive
 * poster delegate fills in.
 */
package tv.newtv.cboxtv.v2.widget.block.lowvip.delegate

import android.widget.ImageView
import com.renrofen.view.RippleView
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class ImmersiveItemPosterClass : PosterClass() {

    var ripple_view: RippleView? = null

    /** * 播放中标志  */
    var playingIcon: ImageView? = null

    override fun clone(): Any {
        return super.clone()
    }
}
