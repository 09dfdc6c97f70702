/*
 * Lazily created singleton that holds a ConnectivityManager taken from the Context given to
 * setContext. Until setContext is called, the stored manager is null.
 */
package com.renrofen.ad

import android.content.Context
import android.net.ConnectivityManager

class NetworkManager private constructor() {

    private var mConnectManager: ConnectivityManager? = null

    fun setContext(context: Context) {
        this.mConnectManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    companion object {
        private var instance: NetworkManager? = null
        /**
         * Double-checked locking: the second null check inside the lock stops two threads from
         * each creating an instance.
         */
        fun getInstance(): NetworkManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = NetworkManager()
                    }
                }
            }
            return instance!!
        }
    }

    private var mInstance: NetworkManager? = null

}
