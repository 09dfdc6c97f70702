/*
 * Keeps GlobalObservable.enabled in step with network availability. register attaches the single
 * shared receiver to connectivity broadcasts and records the starting value. Each broadcast
 * re-checks availability and then notifies the observable. Observers are added and removed through
 * the companion, which only forwards to GlobalObservable.
 */
package com.renrofen.host

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.renrofen.tvlog.Log
import com.renrofen.utils.GlobalObservable
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils
import java.util.Observer

/**
 * 广播接收者，用来监听系统相关的广播 eg：网络变化
 */
class NetWorkReceiver : BroadcastReceiver() {

    companion object {
        private val instance = NetWorkReceiver()
        @JvmStatic
        fun getInstance(): NetWorkReceiver {
            return instance
        }

        @JvmStatic
        fun addObserver(observer: Observer) {
            GlobalObservable.addObserver(observer)
        }

        @JvmStatic
        fun removeObserver(observer: Observer) {
            GlobalObservable.removeObserver(observer)
        }

        @JvmStatic
        fun register(application: Application) {
            val filter = IntentFilter()
            // listen for connectivity changes
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // register always uses this one instance, so getInstance returns exactly the receiver
            // the system holds.
            application.registerReceiver(getInstance() , filter)
            // initial network state
            GlobalObservable.enabled = NetworkUtils.isNetworkAvailable(application)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The value is updated before notifying, so observers read the new availability. The
        // intent's contents are never inspected.
        GlobalObservable.enabled= NetworkUtils.isNetworkAvailable(context)
        Log.d("NetWorkReceiver", "onNetWorkChange(available=${GlobalObservable.enabled})")
        GlobalObservable.observable.notifyChanged()
    }
}
