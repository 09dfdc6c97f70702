/*
 * Gives a FrameLayout its own lifecycle, held by a ViewLifecycleOwner, that moves to STARTED when
 * the view is attached to a window and to DESTROYED when it is detached, and can also be set by
 * hand. It also caches child views looked up by id in a map.
 */
package com.renrofen.aitv2.ktx.livedata

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class SupportFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner {

    private val lifecycleOwner = ViewLifecycleOwner()

    /**
     * Always backed by the LifecycleRegistry of lifecycleOwner, which is why the casts to
     * LifecycleRegistry below hold.
     */
    override val lifecycle: Lifecycle get() = lifecycleOwner.lifecycle

    fun setLifecycleState(state: Lifecycle.State) {
        (lifecycle as LifecycleRegistry).markState(state)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        (lifecycle as LifecycleRegistry).markState(Lifecycle.State.STARTED)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        (lifecycle as LifecycleRegistry).markState(Lifecycle.State.DESTROYED)
    }

    @JvmField
    val views: MutableMap<Int, View> = LinkedHashMap()

    open fun clearViews() {
        views.clear()
    }

    // Looks up a child view by id; only views that were found are cached.
    open fun findCachedView(id: Int): View? {
        var view = views[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                views[id] = view
            }
        }
        return view
    }
}
