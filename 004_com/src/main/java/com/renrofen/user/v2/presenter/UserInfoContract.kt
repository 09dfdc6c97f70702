/*
 * Declares a single user-info request keyed by a token.
 */
package com.renrofen.user.v2.presenter

interface UserInfoContract {
    fun getUserInfo(token: String)
}
