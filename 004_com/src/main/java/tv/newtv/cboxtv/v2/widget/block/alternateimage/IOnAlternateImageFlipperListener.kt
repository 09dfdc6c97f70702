/*
 * Declares a callback reporting a poster's image change with its data, current item and index,
 * timer flag, view and page.
 */
package tv.newtv.cboxtv.v2.widget.block.alternateimage

import android.view.View

import com.renrofen.cms.bean.Page

public interface IOnAlternateImageFlipperListener {
    fun onAlternateImageChange(
        posterData: Any?,
        currentAlternateImageData: Any?,
        currentAlternateImageIndex: Int,
        isAutoAlternate: Boolean,
        posterView: View?,
        page: Page?
    )
}
