/*
 * Singleton event listener that forwards the two connectivity events, matched without regard to
 * case, to NetworkMonitor.notifyNetworkChanged and ignores every other event; the sender is not
 * used.
 */
package com.tencent.httpdns.network;

import com.tencent.ktsdk.common.broadcast.EventListener;

public class NetworkReceiver implements EventListener {

    private static class InstanceHolder {
        private static final NetworkReceiver instance = new NetworkReceiver();
    }

    public static NetworkReceiver getInstance() {
        return NetworkReceiver.InstanceHolder.instance;
    }

    private NetworkReceiver() {
    }

    @Override
    public void onEvent(String event, Object sender) {
        if ("NETWORK_CONNECTED".equalsIgnoreCase(event) || "NETWORK_UNAVAILABLE".equalsIgnoreCase(event)) {
            NetworkMonitor.notifyNetworkChanged();
        }
    }
}
