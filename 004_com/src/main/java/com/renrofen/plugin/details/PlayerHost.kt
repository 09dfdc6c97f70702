/*
 * Exposes a play action plus the lifecycle owner tied to it.
 */
package com.renrofen.plugin.details

import androidx.lifecycle.LifecycleOwner

/**
 * 播放功能提供者;
 */
interface PlayerHost {
    fun play()

    val lifecycleOwner: LifecycleOwner
}
