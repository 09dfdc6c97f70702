package com.renrofen.plugins.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network, read from the ConnectivityManager of the
 * application given to PluginConfig.init. RequestExecutor asks it before each request.
 */
public class NetworkMonitor {

    private static volatile NetworkMonitor instance;

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    private NetworkMonitor() {
    }

    /**
     * True when the active network is connected. Without an application (PluginConfig not yet
     * initialised) or a ConnectivityManager the state cannot be read, and false is returned.
     */
    public boolean isConnected() {
        PluginConfig config = PluginConfig.getInstance();
        Application application = config == null ? null : config.getApplication();
        if (application == null) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
