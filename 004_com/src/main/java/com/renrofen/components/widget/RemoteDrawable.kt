/*
 * Builds a StateListDrawable background for one target view from state codes 0 to 3: default,
 * focused, selected, and selected plus focused. Drawables come from resource ids, Drawable objects
 * or images loaded by URL. Direct adds go straight into the state list. Array adds and URL adds
 * are queued as DrawableRequest entries, and commitRequests rebuilds the state list once every
 * queued entry is complete. Call setDrawableTarget before adding, because URL loads use the
 * target's context and the background is assigned only when the state list is built.
 */
package com.renrofen.components.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.ImageLoader

/**
 * Description:
 * 远程状态背景配置
 */
class RemoteDrawable : IRemoteDrawable {

    companion object {
        private const val TAG = "RemoteDrawable"
    }

    private var target: View? = null
    private var stateDrawable: StateListDrawable? = null
    /**
     * Requests are never removed, so each commit re-adds every request queued so far.
     */
    private var requests = ArrayList<DrawableRequest>()

    override fun setDrawableTarget(target: View?) {
        this.target = target
    }

    /**
     * The StateListDrawable is built when missing and set as the background only here, so a target
     * set after it is built never receives it.
     */
    private fun ensureStateDrawable() {
        if (stateDrawable == null) {
            val drawable = StateListDrawable()
            stateDrawable = drawable
            target?.background = drawable
        }
    }

    override fun addStateDrawable(state: Int, drawable: Drawable?) {
        drawable ?: return
        ensureStateDrawable()
        TvLogHelper.debug(TAG, "addStateDrawable: $state drawable: $drawable")
        when (state) {
            // An empty state set matches any view state. StateListDrawable uses the first entry
            // that matches, so the order of adds decides which drawable wins.
            0 -> stateDrawable?.addState(intArrayOf(), drawable)
            1 -> stateDrawable?.addState(intArrayOf(android.R.attr.state_focused), drawable)
            2 -> stateDrawable?.addState(intArrayOf(android.R.attr.state_selected), drawable)
            3 -> stateDrawable?.addState(
                intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                drawable
            )
            else -> TvLogHelper.error(TAG, "Unknown state: $state")
        }
        // Asks the target to redraw with the updated state list.
        target?.invalidate()
    }

    override fun addStateDrawable(context: Context, state: Int, drawable: Int) {
        // A resource id of zero or less is treated as no drawable.
        if (drawable <= 0) {
            return
        }
        addStateDrawable(state, ContextCompat.getDrawable(context, drawable))
    }

    override fun addStateDrawable(
        context: Context,
        stateList: Array<Int>,
        drawable: Array<Int>
    ) {
        // If the array lengths differ, the whole call is ignored.
        if (stateList.size != drawable.size) {
            return
        }
        for (index in stateList.indices) {
            // Resource drawables are marked complete at once because nothing has to be loaded.
            requests.add(
                DrawableRequest(
                    stateList[index],
                    null,
                    ContextCompat.getDrawable(context, drawable[index])
                    ).also { it.complete = true }
            )
        }
        commitRequests(false)
    }

    override fun addStateUrl(state: Int, url: String?) {
        addStateUrl(state, url, false)
    }

    override fun addStateUrl(state: Int, url: String?, isCollect: Boolean?) {
        url ?: return
        if (url.isEmpty()) {
            return
        }
        // The request is queued before its load starts, so a pending URL blocks commits until its
        // callback marks it complete.
        val request = DrawableRequest(state, url, null)
        requests.add(request)
        // Building the task starts the load. The callback updates the request created here.
        LoadDrawableTask(target?.context, state, url) { _, drawable ->
            request.complete = true
            request.drawable = drawable
            // When isCollect is true, the commit waits until exactly four requests are queued.
            commitRequests(isCollect)
        }
    }

    override fun addStateUrl(stateList: Array<Int>, urls: Array<String>) {
        if (stateList.size != urls.size) {
            return
        }

        for (index in stateList.indices) {
            requests.add(DrawableRequest(stateList[index], urls[index], null))
        }

        // A load is started for every queued request, including requests from earlier calls. An
        // entry without a URL completes at once with a null drawable.
        requests.forEach { t ->
            LoadDrawableTask(target?.context, t.state, t.url) { _, drawable ->
                t.complete = true
                t.drawable = drawable
                commitRequests(false)
            }
        }

    }

    /**
     * 提交所有当前状态请求
     */
    private fun commitRequests(pause: Boolean?) {
        // In collecting mode nothing is committed until four requests exist, one per state code.
        if (pause == true && requests.size != 4) {
            return
        }
        // Any pending request defers the commit, so the last load to finish performs it.
        val incomplete = requests.firstOrNull { !it.complete }
        if (incomplete != null) {
            return
        }
        if (requests.size > 1) {
            // States are sorted in ascending order. For example, requests for states 3, 0 and 1
            // become 0, 1, 3.
            requests.sortWith(compareBy { it.state })
        }

        // Each commit rebuilds the state list so that the ordering above holds for all requests.
        stateDrawable = null
        // Adding runs from the end, so the highest state is added first. With states 0, 1 and 3, a
        // view that is both selected and focused matches 3, a focused view matches 1, and the
        // default entry 0 is checked last. A request with a null drawable is skipped by
        // addStateDrawable.
        for (index in requests.size - 1 downTo 0) {
            addStateDrawable(requests[index].state, requests[index].drawable)
        }
    }


    data class UrlRequest(
        val state: Int,
        var url: String?
    )

    /**
     * complete means the request has been resolved; drawable may still be null after a failed or
     * empty load.
     */
    data class DrawableRequest(
        val state: Int,
        val url: String?,
        var drawable: Drawable?,
        var complete: Boolean = false
    )

    /**
     * Starts loading as soon as it is constructed. The listener always receives the state, plus
     * either the loaded drawable or null.
     */
    inner class LoadDrawableTask(
        private val context: Context?,
        private val state: Int,
        private val url: String?,
        private val listener: (Int, Drawable?) -> Unit
    ) {
        init {
            execute()
        }

        private fun execute() {
            // A missing or empty URL reports null right away without calling the loader.
            if (url.isNullOrEmpty()) {
                listener(state, null)
                return
            }

            // Success passes the loaded drawable to the listener; failure passes null and ignores
            // the error placeholder.
            ImageLoader.loadImage {
                context = this@LoadDrawableTask.context
                source = url
                callback = object : LoadCallback<Drawable> {
                    override fun onFailed(errorHolder: Drawable?) {
                        listener(state, null)
                    }

                    override fun onSuccess(result: Drawable?) {
                        listener(state, result)
                    }
                }
            }
        }
    }
}
