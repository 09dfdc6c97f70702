/*
 * Callback reporting a success flag and an optional list of strings.
 */
package com.renrofen.plugin.usercenter.util

/**
 * 结果回调接口
 */
interface ResultCallback {
    fun onResult(success: Boolean, list: List<String>?)
}
