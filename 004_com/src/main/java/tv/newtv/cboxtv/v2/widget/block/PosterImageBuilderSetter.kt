/*
 * Fills an image-loader builder for the block's poster. The item's himage is the source, it loads
 * into block.poster, and the same folder drawable is both the placeholder and the error image.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.graphics.drawable.Drawable
import com.renrofen.cms.bean.ShortData
import com.renrofen.pub.imageloader.IImageLoader
import tv.newtv.plugin.mainpage.R

internal class PosterImageBuilderSetter(
    private val data: ShortData,
    private val block: ShortVideoBlockV2,
) : (IImageLoader.Builder<Drawable>) -> Unit {

    override fun invoke(loadImage: IImageLoader.Builder<Drawable>) {
        loadImage.source = data.himage
        loadImage.context = block.getContext()
        loadImage.imageView = block.poster
        loadImage.placeHolder = R.drawable.block_poster_folder
        loadImage.errorHolder = R.drawable.block_poster_folder
    }
}
