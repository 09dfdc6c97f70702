/*
 * Immutable value carrying a nullable page id for a console operation.
 */
package com.renrofen.plugin.player.player.fast.data

import androidx.annotation.Keep

@Keep
data class FastConsoleOperation(
        /**
         * pageId
         * 字符串，None代表不跳转
         */
        val pageId:String?
)
