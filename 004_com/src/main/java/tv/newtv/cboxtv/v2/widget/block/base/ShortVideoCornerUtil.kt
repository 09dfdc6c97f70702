/*
 * Shows a corner superscript on a short-video poster: setCorner hides the view, asks
 * SuperScriptManager for corner items that match the bean and style, and takes an image URL from
 * those at position "2". If one is found, it shows the view and loads the image end-aligned.
 */
package tv.newtv.cboxtv.v2.widget.block.base

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.bean.CornerItem
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

object ShortVideoCornerUtil {

    private const val TAG = "ShortVideoCornerUtil"

    fun setCorner(target: ImageView, bean: Any?, style: Int) {
        // Hiding first leaves the view gone when bean is null or when no URL is found.
        target.visibility = View.GONE
        bean ?: return

        var superscript: String? = null
        SuperScriptManager.getInstance()
            .findSuitCornerItem(bean, style, false)?.forEach { item: CornerItem ->
                if (item.cornerPosition == "2") {
                    // cornerImg is preferred over cornerVImg; if several items sit at position
                    // "2", the last one wins.
                    superscript = if (item.cornerImg.isNullOrEmpty()) {
                        item.cornerVImg
                    } else {
                        item.cornerImg
                    }
                }
            }
        TvLogHelper.d(TAG, "loadSuperscript: $superscript")
        superscript.isNullOrEmpty().run {
            if (!this) {
                target.visibility = View.VISIBLE
                target.layoutParams.width = 300
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(target, target.context, superscript)
                        .setScaleType(ImageView.ScaleType.FIT_END)
                )
            }
        }
    }
}
