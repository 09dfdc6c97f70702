/*
 * Image view that shows one of two URLs depending on focus. The focus listener and setUrls both
 * route to loadUrl, picking focusUrl when focused and normalUrl otherwise. The placeholder
 * resource is shown for an empty URL and is also passed to the loader as its placeholder and error
 * image.
 */
package com.renrofen.components.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

class FocusableImageView : AppCompatImageView {

    private var normalUrl: String? = null
    private var focusUrl: String? = null
    /**
     * -1 means no placeholder; only values above 0 are used.
     */
    private var placeholderRes: Int = -1

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        this.isFocusable = true
        this.isClickable = true
        // Installed here, so a later setOnFocusChangeListener call replaces it and stops the image
        // swapping.
        this.setOnFocusChangeListener { _, hasFocus -> applyFocusState(hasFocus) }
    }

    private fun loadUrl(url: String?) {
        // With an empty URL and no placeholder, the previously shown image stays.
        if (url.isNullOrEmpty()) {
            // 当焦点状态、普通状态图片为空时使用placeholder
            if (placeholderRes > 0) {
                this.setImageResource(placeholderRes)
            }
        } else {
            // url is non-null here because isNullOrEmpty returned false.
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this, context, url!!).apply {
                if (placeholderRes > 0) {
                    this.placeHolder = placeholderRes
                    this.errorHolder = placeholderRes
                }
            })
        }
    }

    fun applyFocusState(hasFocus: Boolean) {
        if (hasFocus) {
            this@FocusableImageView.loadUrl(focusUrl)
        } else {
            this@FocusableImageView.loadUrl(normalUrl)
        }
    }

    fun setUrls(normalUrl: String?, focusUrl: String?) {
        this.normalUrl = normalUrl
        this.focusUrl = focusUrl
        // Loads the image for the current focus at once instead of waiting for the next focus
        // change.
        if (this.hasFocus()) {
            this@FocusableImageView.loadUrl(focusUrl)
        } else {
            this@FocusableImageView.loadUrl(normalUrl)
        }
    }

    /**
     * Only affects later loads, so it should be called before setUrls.
     */
    fun setImageHolder(@DrawableRes holder: Int) {
        placeholderRes = holder
    }
}
