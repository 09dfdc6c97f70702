/*
 * Holds the view references and data for one double-column poster on top of PosterClass.
 * DoubleColumnDelegate.onPosterClassCreate fills the view fields and leaves any view it cannot
 * find null. Its focus and update methods then read those fields.
 */
package tv.newtv.cboxtv.v2.widget.block.dcflow

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.bean.ShortData
import com.renrofen.view.RippleView
import com.renrofen.view.TypeFaceTextView
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class DoubleColumnClass : PosterClass() {

    var mTitleText: TypeFaceTextView? = null

    var mTitleName: TextView? = null

    var mTitleType: TextView? = null

    var mTitleActor: TextView? = null

    var playingImage : ImageView? = null

    var mImage: ImageView? = null

    var rippleView: RippleView? = null

    var mCompleteView: View? = null

    var cornerComplete: FrameLayout?=null

    var doubleLookImg : ImageView? = null

    var videoTypeView: TextView? = null

    var actorView : TextView? = null

    var containerGroup: RelativeLayout? = null

    var shortData: ShortData? = null

    /**
     * Made public so the holder can be cloned from outside; the result is whatever super.clone
     * returns.
     */
    public override fun clone(): Any {
        return super.clone()
    }

}
