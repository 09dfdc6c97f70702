/*
 * Loads each named typeface once and applies it to TextViews. getTarget caches one TypefaceTarget
 * per face name in a companion map. Building a target starts loading at once: it uses the file
 * under the app's files dir at typeface/<name>, or else downloads it from the configured base url
 * with the configured downloader. Views bound before loading ends are queued and styled when the
 * typeface arrives. configure must run before getTarget, which returns null while no base url is
 * set.
 */
package com.renrofen.typeface

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import java.io.File

class TypefaceManager private constructor() {

    interface TypefaceDownloadCallback {
        fun onDownloaded(filePath: String)
        fun onError(desc: String)
    }

    interface TypefaceDownloader {
        fun download(url: String, savePath: String, listener: TypefaceDownloadCallback)
    }

    /**
     * Holds one face's load state and the TextViews waiting for it; the context parameter is not
     * used, since the files dir comes from Libs.
     */
    class TypefaceTarget(context: Context, val faceName: String) :
            View.OnAttachStateChangeListener,
            TypefaceDownloadCallback {
        /**
         * One of the STATE_ constants; init moves it from IDLE to LOADING straight away.
         */
        private var state: Int = 0
        var typeface: Typeface? = null
        private val viewList: ArrayList<TextView> = arrayListOf()

        /**
         * Loading starts in the constructor, so it begins as soon as getTarget first creates the
         * target.
         */
        init {
            val url = joinBaseUrl(faceName)
            loadTypeface(faceName, url)
        }

        private fun loadTypeface(faceName: String, url: String) {
            setState(STATE_LOADING)
            val path =
                    Libs.get().context.filesDir.absolutePath + "/typeface/$faceName"
            val file = File(path)
            // A cached file that fails to parse falls through to a new download to the same path.
            if (file.exists()) {
                loadFromFile(path)?.let {
                    applyTypeface(it)
                    return
                }
            }
            TvLogHelper.debug(TAG, "download url=$url path=$path")
            // The downloader reports back through this target's onDownloaded or onError.
            downloader?.download(url, path, this)
                    ?: kotlin.run {
                TvLogHelper.error(
                        TAG,
                        "have you forget to set TypeFaceManager.setDownloader(loader: TypeFaceDownLoader)???"
                )
            }
        }

        private fun loadFromFile(path: String?): Typeface? {
            if (path != null) {
                try {
                    // createFromFile throws for a missing or unreadable font; the stack trace is
                    // printed and null returned.
                    return Typeface.createFromFile(path)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return null
        }

        /**
         * Stores the typeface and empties the waiting list: each queued view gets it unless
         * SystemConfig disables typefaces, and loses this attach listener.
         */
        private fun applyTypeface(it: Typeface) {
            setState(STATE_LOADED)
            typeface = it
            // Removing through the iterator lets views be dropped while walking the list.
            val iterator = viewList.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                if (SystemConfig.lazyInstance.isTypefaceDisabled()) {
                } else {
                    view.typeface = it
                }
                view.removeOnAttachStateChangeListener(this)
                iterator.remove()
            }
        }

        private fun setState(i: Int) {
            TvLogHelper.debug(TAG, "$faceName state=" + i)
            this.state = i
        }

        /**
         * A downloaded file that cannot be parsed marks the target FAILED, and bindView then
         * ignores new views.
         */
        override fun onDownloaded(filePath: String) {
            loadFromFile(filePath)?.let {
                applyTypeface(it)
            } ?: kotlin.run { setState(STATE_FAILED) }
        }

        override fun onError(desc: String) {
            TvLogHelper.error(TAG, "download error : $desc")
            setState(STATE_FAILED)
        }

        /**
         * FAILED drops the view, LOADED sets the typeface at once, and IDLE or LOADING queue the
         * view.
         */
        @Synchronized
        fun bindView(view: TextView?) {
            when (state) {
                STATE_FAILED -> {
                    return
                }
                STATE_LOADED -> {
                    if (SystemConfig.lazyInstance.isTypefaceDisabled()) {
                    } else {
                        view?.typeface = typeface
                    }
                    return
                }
            }
            // Not loaded yet: the typeface is applied once it becomes available
            view?.let {
                // The attach listener lets a view detached before loading finishes leave the
                // queue.
                it.addOnAttachStateChangeListener(this)
                viewList.add(it)
            }
        }

        @Synchronized
        fun unbindView(view: TextView?) {
            view?.let {
                viewList.remove(it)
                it.removeOnAttachStateChangeListener(this)
            }
        }

        override fun onViewAttachedToWindow(v: View?) {
            v?.isEnabled = true
        }

        /**
         * Unbinding on detach keeps detached TextViews out of the queue.
         */
        override fun onViewDetachedFromWindow(v: View?) {
            if (v is TextView) {
                unbindView(v)
            }
        }

        companion object TypefaceTargetCompanion {
            const val TAG = "TypeFaceTarget"

            const val STATE_IDLE = 0
            const val STATE_LOADING = 1
            const val STATE_LOADED = 2
            const val STATE_FAILED = 3

        }
    }

    companion object {
        const val VERSION = "1.0.0"

        /**
         * Keyed by face name; entries are never removed, so a failed face is not retried by later
         * calls.
         */
        private val typefaces = hashMapOf<String, TypefaceTarget>()

        private var baseUrl: String? = null
        private var downloader: TypefaceDownloader? = null

        // Appends the face name to the base url, adding a "/" only when missing
        private fun joinBaseUrl(s: String): String {
            // With baseUrl "cdn/fonts" and name "Bold" this gives "cdn/fonts/Bold"; "cdn/fonts/"
            // gives the same result.
            return baseUrl +
                    (if (baseUrl?.last()?.toString() == "/") "" else "/") +
                    s
        }

        @JvmStatic
        fun configure(server: String, loader: TypefaceDownloader) {
            TvLogHelper.debug("TypeFaceManager", "s:$server")
            baseUrl = server
            downloader = loader
        }

        @JvmStatic
        fun createTarget(context: Context, faceName: String?): TypefaceTarget? = getTarget(context, faceName)

        @JvmStatic
        fun getTarget(context: Context, faceName: String?): TypefaceTarget? {
            // Null when typefaces are disabled or no base url is set, so callers must handle a
            // missing target.
            if (SystemConfig.lazyInstance.isTypefaceDisabled() || baseUrl.isNullOrEmpty()) {
                return null
            }
            if (faceName == null) {
                return null
            }
            // Only the first request for a name builds a target and so starts its load.
            val containsKey = typefaces.containsKey(faceName)
            if (!containsKey) {
                typefaces[faceName] =
                        TypefaceTarget(context, faceName)
            }

            return typefaces[faceName]
        }
    }
}
