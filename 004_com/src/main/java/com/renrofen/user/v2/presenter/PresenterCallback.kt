/*
 * Declares a single onFinish hook that takes no arguments and returns nothing.
 */
package com.renrofen.user.v2.presenter

interface PresenterCallback {
    fun onFinish()

}
