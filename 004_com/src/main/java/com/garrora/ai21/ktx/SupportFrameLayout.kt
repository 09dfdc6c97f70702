/*
 * Turns a FrameLayout into a lifecycle owner driven by window attachment, with the state held in a
 * ViewLifecycleOwner delegate; callers can also set a state directly through markState.
 */
package com.garrora.ai21.ktx

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class SupportFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner {

    private val delegate = ViewLifecycleOwner()

    override val lifecycle: Lifecycle
        get() = delegate.lifecycle

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // STARTED is the lowest state at which LiveData observers tied to this view receive
        // updates.
        markState(Lifecycle.State.STARTED)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            // Any exception from this transition is printed so detachment proceeds.
            markState(Lifecycle.State.DESTROYED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun markState(state: Lifecycle.State) {
        (lifecycle as LifecycleRegistry).markState(state)
    }
}
