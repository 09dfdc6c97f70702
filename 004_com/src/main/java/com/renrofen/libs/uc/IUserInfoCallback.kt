/*
 * Delivers user info as a string with a login flag. onError does nothing unless overridden.
 */
package com.renrofen.libs.uc

interface IUserInfoCallback {
    fun userInfo(userInfo: String, isLogin: Boolean)
    fun onError(e: Throwable){

    }
    fun dealUserOffLine(message: String)
}
