/*
 * Keeps one process-wide map from a Context to the play mode chosen for it, created lazily on
 * first set. The mode string "1" selects FullSeekPlayMode, "0" selects LimitedSeekPlayMode, and
 * any other value, including null, stores a null mode. A FragmentActivity context is observed so
 * that its entry is dropped when it stops or is destroyed. Any other context keeps its entry until
 * removePlayMode is called.
 */
package com.renrofen.plugin.player.player.playmode

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object PlayModeManager : LifecycleEventObserver {
    var playModes: MutableMap<Context?, PlayMode?>? = null

    @JvmStatic
    fun setPlayMode(context: Context?, mode: String?) {
        if (playModes == null) {
            playModes = HashMap()
        }
        when (mode) {
            "1" -> {
                playModes?.put(context, FullSeekPlayMode())
            }
            "0" -> {
                playModes?.put(context, LimitedSeekPlayMode())
            }
            else -> {
                playModes?.put(context, null)
            }
        }

        if (context is FragmentActivity) {
            context.lifecycle.addObserver(this)
        }
    }

    @JvmStatic
    fun getPlayMode(context: Context?): PlayMode? {
        // Returns null if nothing was set for this context, if the map does not exist yet, or if
        // an unknown mode was stored.
        return playModes?.get(context)
    }

    @JvmStatic
    fun removePlayMode(context: Context?) {
        playModes?.remove(context)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Removal happens on ON_STOP as well, so an activity that comes back to the foreground
            // has no mode until setPlayMode is called again.
            Lifecycle.Event.ON_STOP,
            Lifecycle.Event.ON_DESTROY -> {
                if (source is Context) {
                    removePlayMode(source)
                }
            }
            else -> {
            }
        }
    }
}
