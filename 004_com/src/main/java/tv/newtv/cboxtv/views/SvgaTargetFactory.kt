/*
 * Caches one SVGA loader per source string and plays its parsed animation on an SVGAImageView.
 * create returns the cached SVGATarget or builds one, which starts an asynchronous parse from the
 * URL. setTarget records the view and plays once the entity exists. A finished parse replays onto
 * the last recorded view.
 */
package tv.newtv.cboxtv.views

import android.content.Context
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL
import java.util.HashMap

object SvgaTargetFactory {
    /**
     * Entries are only ever added, so each target and its parsed entity stay cached for the
     * object's lifetime.
     */
    private val cache = HashMap<String,SVGATarget>()

    @JvmStatic
    fun create(context: Context,src:String):SVGATarget {
        if (cache.containsKey(src)) {
            val cached = cache[src]
            if (cached != null) return cached
        }
        // The application context keeps cached targets from holding an Activity.
        val svgaTarget = SVGATarget(context.applicationContext)
        svgaTarget.setSrc(src)
        cache[src]=svgaTarget
        return svgaTarget
    }

    class SVGATarget(val context: Context) {
        private var entity:SVGAVideoEntity?=null
        private var src:String?=null
        private var isError =false
        private var mTarget: SVGAImageView? = null

        fun setSrc(src:String) {
            this.src=src
            // Each call while the entity is still null starts another parse.
            if (entity == null) {
                try {
                    SVGAParser(context).parse(URL(src), object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            this@SVGATarget.setEntiry(videoItem)
                        }

                        override fun onError() {
                            // isError is never reset, so every later setTarget call for this
                            // source returns early.
                            isError=true
                        }
                    })
                }catch (e:java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        private fun setEntiry(entity:SVGAVideoEntity) {
            this.entity =entity
            mTarget?.let { setTarget(it) }
        }

        fun clearTarget(svgaImageView: SVGAImageView?) {
            // Detaches only when the given view is still the current target, so an earlier view
            // cannot stop a later one.
            if (mTarget==svgaImageView) onFinished()
        }

        fun setTarget(svga: SVGAImageView?) {
            if (isError) return
            mTarget = svga
            val entity = entity
            if (entity != null) {
                try {
                    val drawable = SVGADrawable(entity)
                    mTarget?.setImageDrawable(drawable)
                    mTarget?.startAnimation()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }else {
                // With no entity yet the parse is retried, and setEntiry plays it on this view
                // when it completes.
                src?.let { setSrc(it) }
            }
        }

        private fun onFinished() {
            mTarget?.callback=null
            mTarget?.stopAnimation()
            mTarget = null
        }
    }
}
