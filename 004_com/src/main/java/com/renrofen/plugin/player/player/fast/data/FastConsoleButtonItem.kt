/*
 * Immutable value naming one console button; equality compares only the button string.
 */
package com.renrofen.plugin.player.player.fast.data

import androidx.annotation.Keep

@Keep
data class FastConsoleButtonItem(
        /**
         * button
         *在线剧集/频道/全集/分集/唯一集/系列（操作）/跨集或其他（文字）
         */
        val button:String?
)
