/*
 * Holds view references and a ShortData item for one feed column poster on top of PosterClass.
 * FeedColumnDelegate fills some of the views by tag lookup when the poster is created, then styles
 * and animates them.
 */
package tv.newtv.cboxtv.v2.widget.block.feedblock

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.bean.ShortData
import com.renrofen.view.RippleView
import com.renrofen.view.TypeFaceTextView
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class FeedColumnClass : PosterClass() {
    var rippleView: RippleView? = null
    var mImage: ImageView? = null
    var containerGroup: RelativeLayout? = null
    var playingImage: ImageView? = null
    var mTitleText: TypeFaceTextView? = null
    var mTitleName: TextView? = null
    var mTitleActor: TextView? = null
    var mTitleType: TextView? = null
    /**
     * Shows the video type tag. onUpdate sets its text, colours and visibility, or hides it.
     */
    var videoTypeView: TextView? = null
    var actorView: TextView? = null
    var mCompleteView: View? = null
    var cornerComplete: FrameLayout? = null
    var shortData : ShortData? = null

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
