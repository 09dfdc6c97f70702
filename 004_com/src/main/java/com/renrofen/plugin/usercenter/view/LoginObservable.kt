package com.renrofen.plugin.usercenter.view

import java.util.Observable

class LoginObservable:Observable(){
    /**
     *emitting an observer's event
     */
     fun loginSuccess() {
        // notifyObservers only notifies once setChanged has marked the change.
        setChanged()
        notifyObservers()
    }
}
