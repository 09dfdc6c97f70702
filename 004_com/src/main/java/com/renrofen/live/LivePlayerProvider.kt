package com.renrofen.live

import android.content.Context
import com.renrofen.LivePlayerView

/**
 * Hands out the live player view a block or special page plays in.
 */
object LivePlayerProvider {

    @JvmStatic
    fun obtain(context: Context): LivePlayerView {
        return LivePlayerView(context)
    }
}
