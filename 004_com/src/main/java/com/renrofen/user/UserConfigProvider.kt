/*
 * Supplies the login scene name, plus an optional base URL result and half-login config.
 */
package com.renrofen.user

import com.renrofen.bean.BaseUrlResult
import com.renrofen.user.entity.HalfLoginConfig

interface UserConfigProvider {

    fun getLoginScene(): String
    fun getBaseUrlResult(): BaseUrlResult?
    fun getHalfLoginConfig(): HalfLoginConfig?
}
