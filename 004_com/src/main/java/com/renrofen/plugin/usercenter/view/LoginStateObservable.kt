/*
 * Broadcasts login success and logout to registered observers, each as its own event object.
 */
package com.renrofen.plugin.usercenter.view

import java.util.Observable

open class LoginStateObservable : Observable() {

    fun notifyLoginSuccess() {
        setChanged()
        notifyObservers(LoginSuccessEvent())
    }

    fun notifyLogout() {
        setChanged()
        notifyObservers(LogoutEvent())
    }
}
