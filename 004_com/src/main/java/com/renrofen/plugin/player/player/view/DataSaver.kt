/*
 * Keeps one DataSaver per container view parent, keyed by System.identityHashCode, in a static map
 * that is never pruned. Each DataSaver caches the player view's last on-screen location. A null
 * container hashes to 0 and gets the shared defaultWatcher.
 */
package com.renrofen.plugin.player.player.view

import android.view.View
import android.view.ViewParent
import java.util.LinkedHashMap

class DataSaver private constructor(val key: Int) {

    companion object {
        private val watchMap: MutableMap<Int, DataSaver> = LinkedHashMap()
        private var defaultWatcher: DataSaver = DataSaver(0)

        @JvmStatic
        fun with(container: ViewParent?): DataSaver {
            val code = System.identityHashCode(container)
            if (code == 0) {
                return defaultWatcher
            }
            // Both identity-hash keys and the default fall back to the shared watcher if the map
            // lookup returns null.
            return if (watchMap.containsKey(code)) {
                watchMap[code] ?: defaultWatcher
            } else {
                DataSaver(code).apply {
                    watchMap[code] = this
                }
            }
        }
    }

    private var mLocation: IntArray? = null

    /**
     * Every call re-reads the screen position and replaces the cached array only when the values
     * differ, so the same array object is returned while the view stays put. A null view reads as
     * [0, 0].
     */
    fun location(playerView: View?): IntArray {
        if (mLocation != null) {
            val loc = intArrayOf(0, 0)
            playerView?.getLocationOnScreen(loc)

            if (!mLocation!!.contentEquals(loc)) {
                mLocation = loc
            }
        } else {
            // On the first call the new array is stored before getLocationOnScreen fills it in
            // place, so the cache receives the measured values.
            val loc = intArrayOf(0, 0)
            mLocation = loc

            playerView?.getLocationOnScreen(loc)
        }
        return mLocation ?: intArrayOf(0, 0)
    }
}
