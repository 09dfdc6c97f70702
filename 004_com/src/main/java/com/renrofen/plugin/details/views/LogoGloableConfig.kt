package com.renrofen.plugin.details.views

import androidx.annotation.Keep

/**
 * logo配置
 */
@Keep
data class LogoGloableConfig(
        val image: String?
)
