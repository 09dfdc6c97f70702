/*
 * Lets a RecyclerView serve as a LifecycleOwner whose state tracks window attachment, so observers
 * registered against it start on attach and are torn down on detach.
 */
package com.garrora.ai21.ktx

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

open class SupportRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): RecyclerView(context, attrs, defStyleAttr), LifecycleOwner {
    private val delegate = ViewLifecycleOwner()
    override val lifecycle: Lifecycle
        get() = delegate.lifecycle

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        markState(Lifecycle.State.STARTED)
    }

    /**
     * super runs first, then the lifecycle is destroyed; LiveData removes observers bound to a
     * DESTROYED owner, and any exception is printed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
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
