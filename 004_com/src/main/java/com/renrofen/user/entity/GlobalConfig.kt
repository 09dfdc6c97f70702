/*
 * Holds global limits, with -1 or null meaning unset.
 */
package com.renrofen.user.entity

import androidx.annotation.Keep

@Keep
data class GlobalConfig(
        val detailMaxFre: Int = -1, // 最大频次
        val intervalTime: Int = -1, // 间隔时间
        val txt: String? = null     // 文案
) {
        /**
         * Empty only when all three fields are unset.
         */
        fun isEmpty(): Boolean {
                return detailMaxFre == -1 && intervalTime == -1 && txt.isNullOrBlank()
        }
}
