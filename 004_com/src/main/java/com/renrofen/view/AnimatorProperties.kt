package com.renrofen.view

import android.graphics.RectF

/**
 * Holds a target's resting scale, current scale, bounds, peak scale and start delay.
 */
data class AnimatorProperties(
    var defScale: Float,
    var scale: Float,
    val rect: RectF = RectF(),
    val maxScale: Float,
    val delay: Int = 0
)
