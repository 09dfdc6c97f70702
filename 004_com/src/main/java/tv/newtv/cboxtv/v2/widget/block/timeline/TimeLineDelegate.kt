/*
 * Sets up the poster views for a time line block; most hooks are left empty. onPosterClassCreate
 * turns the generic poster into a TimeLinePosterClass, finds its LinePointView and lets a scalable
 * focus view scale itself. onMeasureLayout then widens the head view and time line past the poster
 * width, and setIsLast adds right padding to the line points only on the last item.
 */
package tv.newtv.cboxtv.v2.widget.block.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrofen.cms.bean.Page
import com.renrofen.libary.components.widget.LinePointView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.plugin.mainpage.R

class TimeLineDelegate:AbsStandardPosterDelegate<TimeLinePosterClass>() {
    override fun initialize(context: Context?, attrs: AttributeSet?) {
    }

    override fun onUpdate(
        ctx: Context?,
        transferTarget: IDataTransferTarget?,
        data: Any?,
        page: Page?,
        poster: TimeLinePosterClass?,
        menuStyle: PageConfig?
    ) {
    }

    override fun onFocusChange(
        gainFocus: Boolean,
        poster: TimeLinePosterClass?,
        transferTarget: IDataTransferTarget?,
        transferClass: ITransferClass?
    ) {
    }

    /**
     * Binds the time line view and lets a scalable focus view scale itself.
     * */
    override fun onPosterClassCreate(posterView: View, poster: PosterClass?): TimeLinePosterClass? {
        // toInstance gives the TimeLinePosterClass form of the poster; a null poster yields null,
        // so the block below is skipped and null is returned.
        var timePoster = poster?.toInstance(TimeLinePosterClass::class.java)
        timePoster?.run {
            // The view is found by tag, not id; without a view tagged "linePointView", timeLine
            // stays null and the width and padding calls below do nothing.
            timeLine = posterView.findViewWithTag<LinePointView>("linePointView")
            // The type check also rules out null; the focus layout is given itself as the view to
            // scale.
            if(focus != null && focus is ScaleRelativeLayout) {
                (focus as ScaleRelativeLayout).setFocusScaleView(focus)
                (focus as ScaleRelativeLayout).setNotAllowChangeFocusView()
            }
        }

        return timePoster
    }

    override fun onMeasureLayout(
        context: Context?,
        poster: TimeLinePosterClass?,
        posterWidth: Int,
        posterHeight: Int
    ) {
        // Falls back to a raw 48 when there is no context; for example, posterWidth 300 with a 48
        // pixel dimension makes both views 348 wide.
        val dp48 = context?.resources?.getDimensionPixelSize(R.dimen.width_48px)?:48
        poster?.headView?.layoutParams?.width = posterWidth + dp48

        poster?.timeLine?.layoutParams?.width = posterWidth + dp48
    }

    override fun setIsFirst(
        context: Context?,
        first: Boolean,
        poster: TimeLinePosterClass?,
        transferTarget: IDataTransferTarget?
    ) {
    }

    override fun setIsLast(
        context: Context?,
        last: Boolean,
        poster: TimeLinePosterClass?,
        transferTarget: IDataTransferTarget?
    ) {
        // Setting zero when not last clears padding left by an earlier call with last true.
        if(last) {
            // A null context gives zero padding.
            val dp36 = context?.resources?.getDimensionPixelSize(R.dimen.width_48px)
            poster?.timeLine?.setLinePointRightPadding(dp36?.toFloat() ?: 0.0f)
        } else {
            poster?.timeLine?.setLinePointRightPadding(0.0f)
        }
    }

    override fun onReceiveNotify(data: Any?) {
    }

    override fun onDestroy() {
    }
}
