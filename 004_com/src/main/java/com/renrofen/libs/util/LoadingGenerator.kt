/*
 * Shows and hides one tagged loading overlay inside a container ViewGroup. Every public show
 * overload funnels into the private showLoading. That method reuses an overlay already present
 * with the same layout, replaces one that has a different layout, or inflates a new one, and then
 * lets a lambda fill in its text view. The overlay carries its callback and its layout id as view
 * tags, and finishLoading reads the callback tag to signal hiding before it removes the view.
 * Because the overlay is found by tag, each container is handled as holding a single overlay.
 */
package com.renrofen.libs.util

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.log.TvLogHelper
import tv.newtv.plugin.mainpage.R

object LoadingGenerator {

    private var DEFAULT_LOADING_LAYOUT = R.layout.loading_layout
    /**
     * Tag set on the inflated overlay so that both the show calls and finishLoading can find it
     * with findViewWithTag.
     */
    private const val LOADING_TAG: String = "INNER_LOADING_VIEW"

    /**
     * Does nothing if the container is null or no tagged overlay exists. Otherwise the stored
     * callback, if it is an OnViewCreated, receives onLoadingHidden before the view is removed.
     * Removal detaches the view, and the detach listener then clears the callback tag.
     */
    @JvmStatic
    fun finishLoading(container: ViewGroup?) {
        if (null == container) {
            return
        }
        val loadingView = container.findViewWithTag<View>(LOADING_TAG)
        if (null != loadingView) {
            val callback = loadingView.getTag(R.id.loading_callback)
            if (callback != null) {
                if (callback is OnViewCreated) {
                    val onViewCreated: OnViewCreated = callback
                    onViewCreated.onLoadingHidden()
                }
            }
            container.removeView(loadingView)
        }
    }

    @JvmStatic
    fun showLoading(container: ViewGroup?, layoutParams: ViewGroup.LayoutParams?, info: String?) {
        showLoading(container, layoutParams, info, null)
    }

    /**
     * Same flow as showLoading but inflates the text-style layout. The lambda shows info in
     * id_loading_text, or sets that view to GONE when info is null or empty.
     */
    @JvmStatic
    fun showTextLoading(container: ViewGroup?, params: ViewGroup.LayoutParams?, info: String?, callback: OnViewCreated?) {
        showLoading(container, params, R.layout.loading_text_layout,callback) { view ->

            if (view != null) {
                val loadingInfo = view.findViewById<TextView>(R.id.id_loading_text)
                if (loadingInfo != null) {
                    if (!TextUtils.isEmpty(info)) {
                        loadingInfo.setVisibility(View.VISIBLE)
                        loadingInfo.setText(info)
                    } else {
                        loadingInfo.setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    /**
     * Passing null params makes the overlay fill the container with MATCH_PARENT in both
     * directions.
     */
    @JvmStatic
    fun showLoading(container: ViewGroup?,  info: String?) {
        showLoading(container, null, info,null)
    }

    @JvmStatic
    fun showTextLoading(container: ViewGroup?, layoutParams: ViewGroup.LayoutParams?, info: String?) {
        showTextLoading(container, layoutParams, info, null)
    }

    /**
     * Default-layout variant. The callback is stored only when a new overlay gets inflated.
     */
    @JvmStatic
    fun showLoading(
        container: ViewGroup?,
        params: ViewGroup.LayoutParams?,
        info: String?,
        callback: OnViewCreated? = null
    ) {
        showLoading(container, params, R.layout.loading_layout,callback) { view ->
            if (view != null) {
                val loadingInfo = view.findViewById<TextView>(R.id.id_loading_text)
                if (loadingInfo != null) {
                    if (!TextUtils.isEmpty(info)) {
                        loadingInfo.setVisibility(View.VISIBLE)
                        loadingInfo.setText(info)
                    } else {
                        loadingInfo.setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun showTextLoading(container: ViewGroup?, info: String?) {
        showTextLoading(container, null, info, null)
    }

    /**
     * Core routine. Example: an overlay built from loading_layout is showing and showTextLoading
     * is called. The stored layout id differs, so the old view is removed and loading_text_layout
     * is inflated. Calling showLoading instead keeps the existing view and only reruns action.
     */
    private fun showLoading(
        container: ViewGroup?,
        params: ViewGroup.LayoutParams?,
        i:Int,

        callback: OnViewCreated? = null,
        action: (View?) -> Unit
    ) {


        var itemView: View? = null
        if (container != null) {
            itemView = container.findViewWithTag(LOADING_TAG)

            // The layout-id tag is compared with i through equals on the boxed value, so the same
            // layout resource keeps the existing overlay.
            if (itemView != null && itemView.getTag((R.id.loading_layout_id))!=i){
                container.removeView(itemView)
                itemView =null
            }
            // When an overlay is reused this block is skipped, so the callback passed now is
            // neither notified nor stored, and the earlier callback stays.
            if (itemView == null) {
                itemView = LayoutInflater.from(container.context).inflate(i, container, false)
                if (itemView != null) {
                    // onLoadingViewCreated fires before the params, tags and attachment are set
                    // up, while onLoadingShow fires only after addView.
                    callback?.onLoadingViewCreated(itemView)
                    val lp = params ?: ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    itemView.layoutParams = (lp)
                    itemView.tag = (LOADING_TAG)
                    itemView.setTag(R.id.loading_callback, callback)
                    // Stored so that a later call with a different layout can detect the mismatch
                    // checked above.
                    itemView.setTag(R.id.loading_layout_id,i)
                    // On detach the listener unregisters itself and drops the callback tag, so a
                    // removed overlay no longer references the callback.
                    itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View?) {
                            TvLogHelper.debug("LoadingGenerator", "onViewAttachedToWindow()")
                        }

                        override fun onViewDetachedFromWindow(v: View?) {
                            itemView?.removeOnAttachStateChangeListener(this)
                            itemView?.setTag(R.id.loading_callback, null)
                            TvLogHelper.debug("LoadingGenerator", "onViewDetachedFromWindow()")
                        }
                    })
                    container.addView(itemView, lp)
                    callback?.onLoadingShow()
                }
            }
            // Runs for both reused and new overlays, so the text is updated on every call. It is
            // skipped only when the container is null.
            action(itemView)
        }
    }



    /**
     * Overlay lifecycle hooks: created right after inflation, shown after addView, and hidden from
     * finishLoading before removal.
     */
    interface OnViewCreated {
        fun onLoadingViewCreated(view: View?)

        fun onLoadingShow()

        fun onLoadingHidden()
    }



}
