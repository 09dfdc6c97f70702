/*
 * ImageView that reads a gif_src resource from its XML attributes and, when one is given, asks
 * ImageLoader to load it into itself as a GIF.
 */
package com.renrofen.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.renrofen.R
import com.renrofen.pub.imageloader.ImageLoader

class GifImageView : ImageView {
    /**
     * Stays 0 when the attribute is absent, which also blocks loading.
     */
    private var gifSrcResId = 0

    constructor(context: Context) : this(context, null)
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        val array = getContext().obtainStyledAttributes(attrs, R.styleable.GifImageView)
        gifSrcResId = array.getResourceId(R.styleable.GifImageView_gif_src, 0)
        // The typed array must be recycled once the id is read.
        array.recycle()
        // Resource ids are positive, so 0 here means no GIF was declared.
        if (gifSrcResId > 0) {
            ImageLoader.loadImage { this.imageView = this@GifImageView
                this.context = this@GifImageView.context
                this.source = getGifSrcResId(this@GifImageView)
                this.asGif = true
            }
        }
    }

    companion object {
        private fun getGifSrcResId(view: GifImageView): Int {
            return view.gifSrcResId
        }
    }
}
