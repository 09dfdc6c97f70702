/*
 * Drives an endlessly repeating pulse for one AnimatorProperties target. It forwards update frames
 * to a listener no more often than a set interval. Call start to run it and cancel to stop it and
 * restore the resting scale.
 */
package com.renrofen.view

import android.animation.ValueAnimator

class AnimatorTarget(val property: AnimatorProperties) : ValueAnimator.AnimatorUpdateListener {

    /**
     * The values go from scale up to maxScale and back, so each 1200 ms cycle is one pulse that
     * loops forever.
     */
    private val animator = ValueAnimator.ofFloat(property.scale, property.maxScale, property.scale)?.apply {
        repeatCount = ValueAnimator.INFINITE
        duration = 1200
    }

    private var mDuration: Long = 1200

    private var mLastNotifyTime = 0L

    private var mNotifyInterval = 30L // 动画重绘间隔事件

    private var mListener: IAnimatorUpdate? = null

    init {
        animator?.addUpdateListener(this)
    }

    fun start() {
        animator?.startDelay = property.delay.toLong()
        animator?.start()
    }

    fun cancel() {
        animator?.cancel()
        // Cancelling resets the shared property, so a later draw uses the resting scale.
        property.scale = property.defScale
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val current = System.currentTimeMillis()
        // This throttles updates. With a 30 ms interval, frames 16 ms apart alternate between
        // being dropped and forwarded.
        if (current - mLastNotifyTime >= mNotifyInterval) {
            mLastNotifyTime = current
            mListener?.onUpdate(animation, property)
        }
    }

    fun setDuration(duration: Int) {
        animator?.duration = duration.toLong()
    }

    fun getAnimator(): ValueAnimator? {
        return animator
    }

    fun setNotifyInterval(time: Long) {
        mNotifyInterval = time
    }

    fun setUpdateListener(listener: IAnimatorUpdate?) {
        mListener = listener
    }
}
