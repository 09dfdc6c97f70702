package com.renrofen.playback

import android.content.Context
import android.os.Bundle

/**
 * The handler that ActionRouter hands every route and bundle to (set with ActionRouter.setDelegate).
 * Each call returns whether the jump was handled.
 */
interface JumpCallback {
    fun handleRoute(context: Context?, route: String?, type: String?): Boolean

    fun handleBundle(context: Context?, bundle: Bundle?): Boolean
}
