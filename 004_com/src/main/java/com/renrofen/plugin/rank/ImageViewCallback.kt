/*
 * Loader callback that puts a loaded drawable into the held ImageView, if there is one, and
 * ignores load failures.
 */
package com.renrofen.plugin.rank

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.renrofen.libs.callback.LoadCallback

class ImageViewCallback(var ivView: ImageView?) : LoadCallback<Drawable> {
    override fun onSuccess(result: Drawable?) {
        ivView?.setImageDrawable(result)
    }

    override fun onFailed(error: Drawable?) {
    }
}
