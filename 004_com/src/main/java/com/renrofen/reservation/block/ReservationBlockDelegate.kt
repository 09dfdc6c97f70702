/*
 * Binds and styles the reservation poster cells. onPosterClassCreate copies a generic PosterClass
 * into a ReservationPosterClass and attaches the cell's time line view. The layout callbacks widen
 * the head view and time line and pad the time line of the last cell. Focus changes repaint the
 * time line circle with a red gradient or a flat grey one. The other callbacks read timeLine, so
 * they do nothing until onPosterClassCreate has set it.
 */
package com.renrofen.reservation.block

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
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

class ReservationBlockDelegate : AbsStandardPosterDelegate<ReservationPosterClass>() {

    companion object {
        const val TAG = "ReservationBlockDelegate"
    }

    /**
     * Two red stops, painted on the time line circle while the cell holds focus.
     */
    private val FOCUSED_GRADIENT_COLORS = intArrayOf(
            Color.parseColor("#EA5C5B"), Color.parseColor("#D7000F"))

    /**
     * Both stops are the same grey, so the unfocused circle is painted one flat colour.
     */
    private val UNFOCUSED_GRADIENT_COLORS = intArrayOf(
            Color.parseColor("#e5e5e5"), Color.parseColor("#e5e5e5"))

    private fun setCircleColorWithGradient(timeLine: LinePointView?, colors: IntArray) {
        // Horizontal gradient from x=0 to the view's measured width; before measurement, or with a
        // null view, both ends sit at 0.
        val linearGradient = LinearGradient(0.0f, 0.0f,
                timeLine?.measuredWidth?.toFloat() ?: 0.0f, 0.0f,
                colors,
                null, Shader.TileMode.CLAMP)
        timeLine?.setCircleColor(linearGradient)
    }

    override fun onFocusChange(gainFocus: Boolean, poster: ReservationPosterClass?, transferTarget: IDataTransferTarget?, transferClass: ITransferClass?) {
        // Without a bound poster there is no time line to repaint.
        if (poster == null) {
            return
        }
        poster.timeLine?.let {
            if (gainFocus) {
                setCircleColorWithGradient(it, FOCUSED_GRADIENT_COLORS)
            } else {
                setCircleColorWithGradient(it, UNFOCUSED_GRADIENT_COLORS)
            }
        }
    }

    override fun onUpdate(ctx: Context?, transferTarget: IDataTransferTarget?, data: Any?, page: Page?, poster: ReservationPosterClass?, menuStyle: PageConfig?) {
    }

    override fun initialize(context: Context?, attrs: AttributeSet?) {
    }

    override fun onReceiveNotify(data: Any?) {
    }

    override fun onDestroy() {
    }

    override fun onMeasureLayout(context: Context?, poster: ReservationPosterClass?, posterWidth: Int, posterHeight: Int) {
        // Head view and time line are widened by an extra spacing beyond the poster width
        val space = context?.resources?.getDimensionPixelSize(R.dimen.width_48px) ?: 48

        poster?.headView?.apply {
            layoutParams?.width = posterWidth + space

        }

        poster?.timeLine?.apply {
            layoutParams?.width = posterWidth + space
        }

    }

    override fun setIsFirst(context: Context?, first: Boolean, poster: ReservationPosterClass?, transferTarget: IDataTransferTarget?) {
    }

    override fun setIsLast(context: Context?, last: Boolean, poster: ReservationPosterClass?, transferTarget: IDataTransferTarget?) {
        poster?.timeLine?.apply {
            if (last) {
                // Only the last cell gets right padding on its time line; any other cell gets 0,
                // so a cell no longer marked last loses it.
                setLinePointRightPadding(context?.resources?.getDimensionPixelSize(R.dimen.width_48px)?.toFloat() ?: 0F)
            } else {
                setLinePointRightPadding(0F)
            }
        }
    }

    override fun onPosterClassCreate(posterView: View, poster: PosterClass?): ReservationPosterClass? {
        // Yields null when no poster is given, and every later callback then skips this cell.
        val clone = poster?.toInstance(ReservationPosterClass::class.java)
        clone?.apply {
            // Found by tag rather than id; the result is null when no child carries the tag.
            timeLine = posterView.findViewWithTag<View>("linePointView") as LinePointView?
            clone.focus?.takeIf { it is ScaleRelativeLayout }?.let {
                (it as ScaleRelativeLayout).setFocusScaleView(focus)
                // The focus layout is made its own scale view when it is a ScaleRelativeLayout.
                it.setNotAllowChangeFocusView()
            }
        }
        return clone
    }
}
