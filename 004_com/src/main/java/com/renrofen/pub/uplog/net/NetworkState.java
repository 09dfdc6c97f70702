package com.renrofen.pub.uplog.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Which kind of network is up: wired (ethernet) or wireless (wifi). SystemUtils keeps a mac
 * address only under the connection type that is connected.
 */
public final class NetworkState {

    private NetworkState() {
    }

    public static boolean isWiredConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_ETHERNET);
    }

    public static boolean isWirelessConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isConnected(Context context, int type) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(type);
        return info != null && info.isConnected();
    }
}
