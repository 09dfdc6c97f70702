/*
 * Shows a row of loading dots and animates them one at a time in a loop while the view is attached
 * and visible. The view posts itself as a Runnable: run plays the loaded animation on child
 * dotIndex % 3 of the inflated root, then reposts itself every 300 ms. scheduleNext starts the
 * loop at most once, guarded by attached and scheduled. resetDots runs on detach or when the view
 * is hidden, and it removes the pending callback, stops the animations and restores the scale so
 * the loop can restart from the first dot.
 */
package com.renrofen.aitv2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.renrofen.aitv2.R
import com.renrofen.aitv2.globel.Logger2

class LoadingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Runnable {

    companion object {
        internal const val TAG:String = "LoadingProgressView"
        private const val frameDelay = 300L
    }

    private fun initViews(context: Context, attrs: AttributeSet?){
        // Turning off clipping lets children draw past the view's bounds and padding, so dots
        // scaled by the animation are not cut off.
        clipChildren = false
        clipToPadding = false
        LayoutInflater.from(context)
            .inflate(R.layout.view_loading_progress, this)
    }

    private var attached = false
    private fun scheduleNext(){
        if(!attached){
            return
        }
        // scheduled stops a second loop from being posted while one is already running, and only
        // resetDots clears it.
        if(scheduled){
            return
        }
        scheduled = true
        postDelayed(this, 0)
    }

    private fun resetDots(){
        removeCallbacks(this)
        dotIndex = 0

        val root = getChildAt(0)
        if (root is ViewGroup) {
            for (i in 0..root.childCount) {
                val view = root.getChildAt(i) ?: continue
                // Children tagged "tool" keep their animation and scale, and every other child is
                // stopped and set back to scale 1.
                if (view.tag == "tool") {
                    continue
                }
                view.animation?.cancel()
                view.scaleX = 1.0f
                view.scaleY = 1.0f
            }
        }
        scheduled = false
    }

    override fun onAttachedToWindow() {
        attached = true
        super.onAttachedToWindow()
        scheduleNext()
        Logger2.instance.log("LoadingView", "onAttachedToWindow()")
    }

    override fun onDetachedFromWindow() {
        attached = false
        super.onDetachedFromWindow()
        Logger2.instance.log("LoadingView", "onDetachedFromWindow()")
        resetDots()
    }

    private var dotIndex = 0
    private var scheduled = false
    override fun run() {
        // The loop cycles through indices 0, 1 and 2 of the inflated root's children. For example,
        // dotIndex 4 animates child 1.
        val dot = dotIndex % 3

        val rootView = getChildAt(0)
        if(rootView != null){
            rootView.let {
                when(it){
                    is ViewGroup -> {
                        val child = it.getChildAt(dot)
                        val animation = AnimationUtils.loadAnimation(context, R.anim.anim_loading_progress_view)
                        child.startAnimation(animation)
                    }
                }
            }
            // The loop reposts only while the view has a child, and it keeps going until resetDots
            // removes the callback.
            dotIndex++
            postDelayed(this, frameDelay)
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        Logger2.instance.log(TAG, "setVisibility(visibility=$visibility)")
        // Showing the view restarts the loop, and any other visibility stops it and resets the
        // dots.
        if(visibility == View.VISIBLE){
            scheduleNext()
        }else{
            resetDots()
        }
    }
    init {
        initViews(context, attrs)
    }

}
