/*
 * A poster delegate for circle blocks whose only active step happens when a poster is created: if
 * the poster's focus view is a ScaleRelativeLayout, that view is given the poster's item view as
 * the view to scale on focus. The lifecycle, layout, data-update, focus, first/last and notify
 * callbacks all have empty bodies.
 */
package tv.newtv.cboxtv.v2.widget.block.circle

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.renrofen.cms.bean.Page

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class CircleBlockDelegate : AbsStandardPosterDelegate<PosterClass>() {

    override fun initialize(context: Context?, attrs: AttributeSet?) {

    }

    override fun onMeasureLayout(context: Context?, poster: PosterClass?, posterWidth: Int, posterHeight: Int) {

    }

    /**
     * The data, page and style arguments are ignored, so no poster content is bound here.
     */
    override fun onUpdate(ctx: Context?, transferTarget: IDataTransferTarget?, data: Any?, page: Page?, poster: PosterClass?, mMenuStyle: PageConfig?) {

    }

    override fun onFocusChange(gainFocus: Boolean, poster: PosterClass?, transferTarget: IDataTransferTarget?, transferClass: ITransferClass?) {

    }

    override fun onDestroy() {

    }

    override fun setIsLast(context: Context?, last: Boolean, poster: PosterClass?, transferTarget: IDataTransferTarget?) {

    }

    override fun setIsFirst(context: Context?, first: Boolean, poster: PosterClass?, transferTarget: IDataTransferTarget?) {

    }

    /**
     * Returns the same poster it receives; a null poster does nothing and returns null.
     */
    override fun onPosterClassCreate(posterView: View, poster: PosterClass?): PosterClass? {
        if (poster != null) {
            val focus = poster.focus
            // Any other focus view type leaves the scale target unset.
            if (focus is ScaleRelativeLayout) {
                focus.setFocusScaleView(poster.itemView)
            }
        }
        return poster
    }

    override fun onReceiveNotify(data: Any?) {

    }
}
