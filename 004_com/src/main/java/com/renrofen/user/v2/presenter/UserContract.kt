/*
 * Declares token fetching, account binding by page and bind type with or without a RequestBody,
 * and user info loading.
 */
package com.renrofen.user.v2.presenter

import okhttp3.RequestBody

interface UserContract {
    fun getToken()
    fun bindAccount(page: String, bindType: String)
    fun bindAccountWithBody(page: String, bindType: String, body: RequestBody)
    fun getUserInfo(token: String)
}
