package com.renrofen.live

import android.content.Context
import com.renrofen.LivePlayerView
import com.renrofen.player2.LivePlayerViewFactory

/**
 * Hands out the live player view a block or special page plays in.
 */
object LivePlayerProvider {

    @JvmStatic
    fun obtain(context: Context): LivePlayerView {
        return LivePlayerViewFactory.createLivePlayerView(context)
    }
}
