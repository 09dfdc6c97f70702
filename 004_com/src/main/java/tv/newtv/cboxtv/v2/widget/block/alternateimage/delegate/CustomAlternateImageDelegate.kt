/*
 * Alternate-image delegate for AlternateImagePosterClass that converts the incoming poster and
 * declines both interrupt hooks.
 */
package tv.newtv.cboxtv.v2.widget.block.alternateimage.delegate

import android.content.Context
import android.view.View
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class CustomAlternateImageDelegate : BaseAlternateImageDelegate<AlternateImagePosterClass>() {
    /**
     * A null poster yields null; otherwise toInstance converts it to the AlternateImagePosterClass
     * type.
     */
    override fun generatePosterClass(posterView: View, poster: PosterClass?): AlternateImagePosterClass? {
        return poster?.toInstance(AlternateImagePosterClass::class.java)
    }

    /**
     * Returns false for every input and ignores its arguments; the focus hook below does the same.
     */
    override fun onInterruptUpdate(ctx: Context?, transferTarget: IDataTransferTarget?, data: Any?, page: Page?, poster: AlternateImagePosterClass?, menuStyle: PageConfig?): Boolean {
        return false
    }

    override fun onInterruptFocusChange(gainFocus: Boolean, poster: AlternateImagePosterClass?, transferTarget: IDataTransferTarget?, transferClass: ITransferClass?): Boolean {
        return false
    }

}
