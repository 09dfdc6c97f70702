/*
 * An image view that loads remote images through ImageLoader, using placeholder and error
 * drawables read from XML attributes, with a small per-view map that caches views looked up by id.
 */
package tv.newtv.cboxtv.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class RemoteImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * The poster folder drawable is the default for both holders when the XML attributes are
     * absent.
     */
    private var placeHolder: Int = R.drawable.block_poster_folder
    private var errorHolder: Int = R.drawable.block_poster_folder

    val viewCache = mutableMapOf<Int, View>()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RemoteImageView)
        placeHolder = typedArray.getResourceId(R.styleable.RemoteImageView_place_holder, placeHolder)
        errorHolder = typedArray.getResourceId(R.styleable.RemoteImageView_error_holder, errorHolder)
        // Makes the view's bounds follow the loaded image's aspect ratio.
        adjustViewBounds = true

        typedArray.recycle()
    }

    fun clearViewCache(){
        viewCache.clear()
    }

    /**
     * Looks in the cache first and falls back to findViewById, caching only a hit, so a miss is
     * retried on every call.
     */
    fun findCachedView(viewId: Int): View? {
        val view = viewCache[viewId]
        if(view == null){
            val innerView = findViewById<View>(viewId)
            if(innerView != null){
                viewCache[viewId] = innerView
                return innerView
            }
        }
        return view
    }

    fun setImageUrl(url: String?, usePlaceHolder: Boolean = true) {
        // A null or empty url returns at once and leaves the current image in place; with
        // usePlaceHolder false the loader's holders are left unset.
        if (url.isNullOrEmpty()) return
        ImageLoader.loadImage {
            context = this@RemoteImageView.context
            source = url
            imageView = this@RemoteImageView
            scaleType = ImageView.ScaleType.FIT_CENTER
            if (usePlaceHolder) {
                placeHolder = this@RemoteImageView.placeHolder
                errorHolder = this@RemoteImageView.errorHolder
            }
        }
    }
}
