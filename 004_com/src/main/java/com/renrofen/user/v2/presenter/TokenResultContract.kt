/*
 * Contract for delivering a token together with its result code.
 */
package com.renrofen.user.v2.presenter

interface TokenResultContract {
    fun showTokenResult(code: String, token: String)
}
