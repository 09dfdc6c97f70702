/*
 * Makes a ConstraintLayout a lifecycle owner whose state follows window attachment: attached means
 * STARTED and detached means DESTROYED, so lifecycle-aware observers bound to it run only while it
 * is attached.
 */
package com.garrora.ai21.ktx

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class SupportConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleOwner {

    private val delegate = ViewLifecycleOwner()

    override val lifecycle: Lifecycle
        get() = delegate.lifecycle

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        markState(Lifecycle.State.STARTED)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Registry errors here are printed, not thrown, so detaching continues.
        try {
            markState(Lifecycle.State.DESTROYED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The cast holds because the delegate exposes its LifecycleRegistry.
     */
    fun markState(state: Lifecycle.State) {
        (lifecycle as LifecycleRegistry).markState(state)
    }
}
