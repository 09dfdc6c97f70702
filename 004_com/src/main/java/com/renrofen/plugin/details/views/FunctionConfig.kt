package com.renrofen.plugin.details.views

import androidx.annotation.Keep

/**
 * 功能配置
 */
@Keep
data class FunctionConfig(
        val home: ShowDetails?,
        val search: ShowDetails?,
        val history: ShowDetails?,
        val my: ShowDetails?,
        val filter: ShowDetails?,
        val strip: ShowDetails?,
        val logo: ShowLogo?
)
