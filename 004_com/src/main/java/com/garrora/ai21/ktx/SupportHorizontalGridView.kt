/*
 * Gives a Leanback HorizontalGridView a lifecycle of its own, backed by a ViewLifecycleOwner
 * delegate, that is STARTED while the view is attached to a window and DESTROYED once it is
 * detached.
 */
package com.garrora.ai21.ktx

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.HorizontalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class SupportHorizontalGridView : HorizontalGridView, LifecycleOwner {

    private val delegate = ViewLifecycleOwner()

    /**
     * Instances built in code pass no attributes and end in the three-argument constructor with
     * defStyleAttr 0.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override val lifecycle: Lifecycle
        get() = delegate.lifecycle

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        markState(Lifecycle.State.STARTED)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A failing transition is only printed, so window detachment is not interrupted.
        try {
            markState(Lifecycle.State.DESTROYED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun markState(state: Lifecycle.State) {
        (lifecycle as LifecycleRegistry).markState(state)
    }
}
