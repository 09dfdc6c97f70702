/*
 * Config with a nullable per-behaviour frequency defaulting to 0; @Keep stops shrinkers removing
 * or renaming it.
 */
package com.renrofen.user.entity

import androidx.annotation.Keep

@Keep
data class BehaviorConfig(
    val frequency: Int? = 0 // 单个行为频次
)
