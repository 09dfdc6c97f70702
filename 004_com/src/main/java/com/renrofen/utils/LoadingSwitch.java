package com.renrofen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Process-wide switch asked before loading: whether the device has a usable network.
 * init must run (InitializeProvider does) before the network is asked.
 *
 * Only the network part is written here; the callers' other questions (isLoaded, isReady,
 * isOpen, isEnabled) are not yet.
 */
public class LoadingSwitch {

    private static final LoadingSwitch INSTANCE = new LoadingSwitch();

    private Context context;

    private LoadingSwitch() {
    }

    public static LoadingSwitch getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    /**
     * True when the active network is connected. Before init it answers true, so requests are
     * not held back.
     */
    public boolean isNetworkAvailable() {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public boolean isNetConnected() {
        return isNetworkAvailable();
    }

    /** Whether loading can go ahead (the network is usable); the nav presenters wait for it. */
    public boolean isLoaded() {
        return isNetworkAvailable();
    }

    public boolean isReady() {
        return isNetworkAvailable();
    }

    /** Whether the switch is on, i.e. the network is usable (the default loading UI is shown then). */
    public boolean isEnabled() {
        return isNetworkAvailable();
    }

    public boolean isOpen() {
        return isNetworkAvailable();
    }
}
