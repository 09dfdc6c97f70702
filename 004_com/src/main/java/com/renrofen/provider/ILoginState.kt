/*
 * Declares a callback that refreshes login state from possibly null SharedPreferences.
 */
package com.renrofen.provider

import android.content.SharedPreferences

/**
 * 登录状态接口
 *
 */
interface ILoginState {
    fun updateLoginState(sharedPreferences: SharedPreferences?)
}
