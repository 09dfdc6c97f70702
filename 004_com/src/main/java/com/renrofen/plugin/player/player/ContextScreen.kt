/*
 * Keeps a ScreenState for each context in one process-wide map, reached through a lazily created
 * singleton; a null context reads back null and its writes are dropped.
 */
package com.renrofen.plugin.player.player

import android.content.Context
import com.renrofen.ContextKeys

/**
 * ContextScreen
 *
 * 备注：用来获取 ScreenState数据
 */
class ContextScreen private constructor() {

    /**
     * Keyed by ContextKeys.keyOf, so contexts with the same key share one entry.
     */
    private val states: MutableMap<Int?, ScreenState> = LinkedHashMap()

    fun getState(context: Context?): ScreenState? {
        return if (context != null) states[ContextKeys.keyOf(context)] else null
    }

    fun setState(context: Context?, state: ScreenState) {
        if (context != null) {
            val key = ContextKeys.keyOf(context)
            states[key] = state
        }
    }

    companion object {
        private val instance : Lazy<ContextScreen> = lazy(LazyThreadSafetyMode.SYNCHRONIZED ) { ContextScreen()}

        @JvmStatic
        fun getInstance(): ContextScreen {
            return instance.value
        }
    }
}
