/*
 * Holds the settings for one image load and also acts as its Glide request listener and as a
 * lifecycle listener. A caller fills in the model, sizes, drawables and flags, hands the coroutine
 * running the load to runJob and passes this object to Glide. Glide's success or failure callback
 * is posted to the main thread, which forwards the result to the LoadCallback2 and then releases
 * the option. release tears everything down once, whether reached from a result, from onDestroy or
 * from a direct call, and after it no queued result is delivered.
 */
package com.renrofen.libary.image.loader

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.renrofen.libary.image.loader.lifecycle.LifecycleHelper
import com.renrofen.libary.image.loader.lifecycle.LifecycleListener
import kotlinx.coroutines.Job
import java.util.Locale

class LoaderOption<T> : RequestListener<T>, LifecycleListener {
    data class ImageSize(val width: Int, val height: Int) {
        fun heightPx(): Int {
            return height
        }

        fun widthPx(): Int {
            return width
        }

        override fun toString(): String {
            return "Size(width=$width, height=$height)"
        }
    }

    /**
     * Codes returned by getModelType.
     */
    companion object {
        const val MODEL_TYPE_INT = 1
        const val MODEL_TYPE_NONE = -1
        const val MODEL_TYPE_STRING = 0
    }

    // Restarts the GIF animation from its first frame with an infinite loop count
    private fun GifDrawable.resetGifLoop() {
        try {
            val f = this::class.java.getDeclaredField("maxLoopCount")
            f.isAccessible = true
            f.setInt(this, 0)

            val stateField = this::class.java.getDeclaredField("state")
            stateField.isAccessible = true
            val state = stateField.get(this)
            val frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable\$GifState")
                .getDeclaredField("frameLoader")
            frameLoaderField.isAccessible = true
            val loader = frameLoaderField.get(state)
            val gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader")
                .getDeclaredField("gifDecoder")
            gifDecoderField.isAccessible = true
            val gifDecoder = gifDecoderField.get(loader)
            (gifDecoder as GifDecoder?)?.resetFrameIndex()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    enum class Quality {
        DEFAULT,
        RGB_565,
        ARGB_8888
    }

    enum class Priority {
        LOW,
        NORMAL,
        HIGH
    }

    /**
     * When true, isGifModel reports true for any model.
     */
    var dontAnimate = false

    var tag: Any? = null

    var model: Any? = null
    var placeholderRes: Int = 0
    /**
     * With a context and a positive placeholderRes, every read reloads the drawable from the
     * resource and overwrites whatever was assigned; otherwise the stored drawable is returned.
     */
    var placeholderDrawable: Drawable? = null
        get() {
            val ic = context
            if (ic != null && placeholderRes > 0) field =
                ContextCompat.getDrawable(ic, placeholderRes)
            return field
        }
    /**
     * When unset and autoSize is on, the first read captures targetView's current width and height
     * and keeps them; a view not yet laid out gives 0 x 0, which later reads then return too.
     */
    var overrideSize: ImageSize? = null
        get() {
            if (field == null && autoSize && targetView != null) {
                field = ImageSize(targetView?.width ?: 0, targetView?.height ?: 0)
            }
            return field
        }
    var diskCache: Boolean = true
    val isDiskCache: Boolean get() = diskCache
    var autoSize: Boolean = true
    var priority: Priority = Priority.NORMAL
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY
    var callback: LoadCallback2<T>? = null
    var preload: Boolean = false
    val isPreload: Boolean get() = preload
    var targetView: View? = null
    var skipAnimation: Boolean = false
    val isSkipAnimation: Boolean get() = skipAnimation
    var quality: Quality = Quality.ARGB_8888

    var fallbackRes: Int = 0
    /**
     * Follows the same reload rule as placeholderDrawable, using fallbackRes.
     */
    var fallbackDrawable: Drawable? = null
        get() {
            val c = context
            if (c != null && fallbackRes > 0) {
                field = ContextCompat.getDrawable(c, fallbackRes)
            }
            return field
        }

    private var contextSet = false
    /**
     * An assigned non-null context wins; otherwise reads fall back to targetView's context, so
     * after release, which nulls both, this returns null.
     */
    var context:Context? = null
        get() {
            return if (contextSet && field != null) {
                field
            } else {
                targetView?.context
            }
        }
        set(value) {
            field = value
            contextSet = true
        }
    private var loadJob: Job? = null

    /**
     * Bound to the main looper so the notify calls always run on the UI thread.
     */
    private var mainHandler: Handler? =  Handler(Looper.getMainLooper())
    /**
     * Guards release so its teardown and onRelease run only once.
     */
    private var released = false
    /**
     * Keeps the job so release can cancel it.
     */
    fun runJob(work: () -> Job) {
        loadJob = work()
    }

    /**
     * The fallback drawable is read before release clears the fields it depends on.
     */
    private fun notifyFailed(option: LoaderOption<T>) {
        option.callback?.onLoadFailed(option.fallbackDrawable)
        option.release()
    }

    private fun notifySuccess(option: LoaderOption<T>, resource: T) {
        option.callback?.onSuccess(resource)
        option.release()
    }

    /**
     * The lifecycle listener is removed and onRelease called before context and callback are
     * nulled, since both steps need them; clearing the handler drops any result still queued, and
     * nulling it turns later Glide callbacks into no-ops.
     */
    fun release() {
        if (released) {
            return
        }
        released = true
        (context as? FragmentActivity)?.let {
            LifecycleHelper.removeListener(it, this)
        }
        callback?.onRelease()
        callback = null
        overrideSize = null
        placeholderDrawable = null
        fallbackDrawable = null
        context = null
        targetView = null
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null
        loadJob?.cancel()
        loadJob = null
    }

    /**
     * A null model counts as valid; an empty string or an Int of 0 or less does not, and any other
     * type is accepted. Example: model = 0 gives false, model = "a.png" gives true.
     */
    fun isModelValid(): Boolean {
        return model?.let {
            when (it) {
                is String -> it.isNotEmpty()
                is Int -> it > 0
                else -> true
            }
        } ?: true
    }

    /**
     * Like isModelValid without the Int check, so model = 0 gives true here.
     */
    fun isModelNotEmptyString(): Boolean {
        return model?.let {
            when (it) {
                is String -> it.isNotEmpty()
                else -> true
            }
        } ?: true
    }

    /**
     * True whenever dontAnimate is set; otherwise only for a String ending in gif, compared
     * case-sensitively, so "a.GIF" gives false.
     */
    fun isGifModel(): Boolean = dontAnimate || model?.let {
        when (it) {
            is String -> it.endsWith("gif")
            else -> false
        }
    } ?: false

    /**
     * Lowercases first, so "A.SVG" counts, but the dot is required.
     */
    fun isSvgModel(): Boolean = model?.let {
        when (it) {
            is String -> it.lowercase(Locale.ROOT).endsWith(".svg")
            else -> false
        }
    } ?: false

    /**
     * Unlike isModelValid, a null model gives false here.
     */
    fun hasNonEmptyStringModel(): Boolean = model?.let {
        when (it) {
            is String -> {
                !((it).isNullOrEmpty())
            }
            else -> false
        }
    } ?: false

    fun hasPositiveIntModel(): Boolean = model?.let {
        when (it) {
            is Int -> it > 0
            else -> false
        }
    } ?: false

    fun hasNonEmptyStringCharSequence(): Boolean = hasNonEmptyStringModel()
    fun hasPositiveIntCharSequence(): Boolean = hasPositiveIntModel()

    /**
     * Null and any model that is neither String nor Int both map to MODEL_TYPE_NONE.
     */
    fun getModelType(): Int = model?.let {
        when (it) {
            is String -> MODEL_TYPE_STRING
            is Int -> MODEL_TYPE_INT
            else -> MODEL_TYPE_NONE
        }
    } ?: MODEL_TYPE_NONE

    override fun onStart() {

    }

    override fun onStop() {

    }

    /**
     * A lifecycle destroy releases the option even while the load job is still running.
     */
    override fun onDestroy() {
        release()
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<T>?,
        isFirstResource: Boolean
    ): Boolean {
        e?.printStackTrace()
        mainHandler?.post { notifyFailed(this) }
        // Returning false leaves Glide to handle the failure on its target as usual; the callback
        // is told separately on the main thread.
        return false
    }

    override fun onResourceReady(
        resource: T,
        model: Any?,
        target: Target<T>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Posted rather than called directly so the callback runs on the main looper; after
        // release mainHandler is null and nothing is posted.
        mainHandler?.post { notifySuccess(this, resource) }
        return false
    }
}
