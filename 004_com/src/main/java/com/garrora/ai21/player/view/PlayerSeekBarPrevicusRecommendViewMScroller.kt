/*
 * Factory function object: each invoke() builds a new Scroller bound to the given context.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.widget.Scroller

class PlayerSeekBarPrevicusRecommendViewMScroller(private val context: Context) : () -> Scroller {
    override fun invoke(): Scroller {
        return Scroller(context)
    }

}
