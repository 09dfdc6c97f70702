/*
 * Receives a login outcome with its phone string, plus onDismiss2.
 */
package com.renrofen.user

/**
 * 登录状态变更监听
 */
interface LoginStateListener {
    fun onResult(isLogin: Boolean, phone: String)
    fun onDismiss2()
}
