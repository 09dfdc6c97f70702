/* Stand-in for the Tencent ktsdk EventBus (not served by any registry): the SDK's internal event bus over the project's BroadcastObservable; after notifyInit it turns the system connectivity broadcast into NETWORK_CONNECTED / NETWORK_UNAVAILABLE events. */
package com.tencent.ktsdk.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.NetworkUtils2;
import com.tencent.ktsdk.main.UniSDKShell;

public class EventBus {
    public static final String NETWORK_CONNECTED = "NETWORK_CONNECTED";
    public static final String NETWORK_UNAVAILABLE = "NETWORK_UNAVAILABLE";

    private static volatile EventBus instance;

    private final BroadcastObservable observable = new BroadcastObservable();
    private BroadcastReceiver networkReceiver;

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void register(String action, EventListener listener) {
        observable.registerObserver(action, listener);
    }

    public void unregister(String action, EventListener listener) {
        observable.unregisterObserver(action, listener);
    }

    public void notify(String action, Object info) {
        observable.notifyObserver(action, info);
    }

    /** Starts listening to connectivity changes (once). */
    public synchronized void notifyInit() {
        if (networkReceiver != null) {
            return;
        }
        Context context = UniSDKShell.getContext();
        if (context == null) {
            CommonLog.error("EventBus", "notifyInit, no context");
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    return;
                }
                EventBus.this.notify(NetworkUtils2.isNetworkConnected() ? NETWORK_CONNECTED : NETWORK_UNAVAILABLE, null);
            }
        };
        try {
            context.getApplicationContext().registerReceiver(networkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            CommonLog.error("EventBus", "notifyInit, registerReceiver ex: " + e.toString());
            networkReceiver = null;
        }
    }
}
