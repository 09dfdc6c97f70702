/*
 * Contract for passing a single sign-in result flag to a listener.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface SignCallback {
    fun signListener(isSign: Boolean)
}
