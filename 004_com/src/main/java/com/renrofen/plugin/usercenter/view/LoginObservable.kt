package com.renrofen.plugin.usercenter.view

import java.util.Observable

class LoginObservable:LoginStateObservable(){
    /**
     *emitting an observer's event
     */
     fun loginSuccess() {
        // notifyObservers only notifies once setChanged has marked the change.
        setChanged()
        notifyLoginSuccess()
    }

    /**
     * A login finished and nothing more has to be paid for: observers get LoginSuccessEvent, so a
     * LoginObserver runs checkSuccess.
     */
    fun notifyLogin() {
        notifyLoginSuccess()
    }

    /**
     * A payment finished in the cashier; told to observers as a successful check.
     */
    fun notifyPaySuccess() {
        notifyLoginSuccess()
    }

    /**
     * The pay check found the content paid; told to observers as a successful check.
     */
    fun notifyPaid() {
        notifyLoginSuccess()
    }

    /**
     * A ticket was checked and the content may play now; told to observers as a successful check.
     */
    fun checkTicket() {
        notifyLoginSuccess()
    }
}
