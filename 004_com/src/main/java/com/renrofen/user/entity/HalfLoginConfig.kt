package com.renrofen.user.entity

import androidx.annotation.Keep

/**
 * @Description 半屏登录配置
 */
@Keep
data class HalfLoginConfig(val closeHalfScreen: String) {

    /**
     * 不可以显示半屏
     */
    fun isDisableHalfScreen() = closeHalfScreen == "1"

}
