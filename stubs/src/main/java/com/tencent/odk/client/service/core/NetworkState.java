/* Stand-in for the Tencent ODK stats SDK (not served by any registry): whether the network is up, from the system's connectivity service. */
package com.tencent.odk.client.service.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {
    private static final NetworkState INSTANCE = new NetworkState();

    public static NetworkState getInstance(Context ctx) {
        StatManager.getInstance(ctx);
        return INSTANCE;
    }

    public boolean isAvailable() {
        Context ctx = StatManager.getContext();
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
