/*
 * Debounces network-change notifications and refreshes the DNS cache when the active connection
 * really changes. onNetworkChanged does nothing until setContext has supplied a Context, and then
 * forwards to the configured listener or the default one. The default listener schedules a single
 * check on the common handler thread after the delay, 10 seconds unless setListener changed it, so
 * a burst of events produces one check. The check compares the current network type and Wi-Fi SSID
 * with the last valid ones and calls HttpDNS.refreshCache when they differ.
 */
package com.tencent.httpdns.support;

import static com.tencent.httpdns.support.HttpDnsLog.logger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.HttpDNS;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

public class NetworkMonitor {

    private static long delay = 10 * 1000L;

    private static Context context;

    public static void setContext(Context context) {
        NetworkMonitor.context = context;
    }

    public interface NetworkChangeListener {

        void onNetworkChanged();
    }

    private static NetworkChangeListener listener;
    public static final NetworkChangeListener defaultListener = DefaultNetworkListener.INSTANCE;

    /**
     * A null listener is replaced by the default at the next onNetworkChanged call, and the delay
     * is what the default listener waits before checking.
     */
    public static void setListener(NetworkChangeListener listener, long delayMills) {
        if (listener == null || delayMills < 0) {
            logger.log(Log.WARN, "NetworkHandler", "Illegal Argument, handler is null or delay less than 0");
        }
        NetworkMonitor.listener = listener;
        NetworkMonitor.delay = delayMills;
    }

    private static final class DefaultNetworkListener implements NetworkChangeListener {

        static DefaultNetworkListener INSTANCE = new DefaultNetworkListener();
        /**
         * lastNetwork records every reading, including DISCONNECTED, while lastValidNetwork and
         * lastSsid change only on connected readings, and lastSsid only on Wi-Fi.
         */
        NetworkType lastNetwork;
        NetworkType lastValidNetwork;
        String lastSsid;
        Handler handler = new Handler(ThreadPoolMng.getInstance().getCommonHandlerThread().getLooper());
        final Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    NetworkType curNetwork = getNetworkType();
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
                    String ssid = info != null ? info.getSSID() : null;

                    logger.log(Log.INFO, "NetworkHandler",
                            "Network Changed in HttpDns, curNetwork: " + curNetwork + ", "
                                    + "lastNetwork: " + lastNetwork + ", lastValidNetwork: " + lastValidNetwork
                                    + ", curSSID: " + ssid + ", lastSSID: " + lastSsid);

                    // A DISCONNECTED reading triggers no refresh and leaves the valid baseline as
                    // it was, so dropping and rejoining the same network causes no refresh.
                    boolean validChange = !(curNetwork == NetworkType.DISCONNECTED);
                    // The first connected reading has no baseline and does not count as a change.
                    boolean netTypeChange = lastValidNetwork != null &&
                            !(curNetwork == lastValidNetwork);
                    // A move from Wi-Fi to Wi-Fi counts when the SSIDs differ or when either one
                    // is empty or "<unknown ssid>"; for example, two readings of "<unknown ssid>"
                    // still trigger a refresh.
                    boolean ssidChange = ssid != null &&
                            curNetwork == lastValidNetwork && curNetwork == NetworkType.WIFI &&
                            !(isValidSsid(ssid) && isValidSsid(lastSsid) && ssid.equals(lastSsid));

                    if (validChange && (netTypeChange || ssidChange)) {
                        logger.log(Log.DEBUG, "NetworkHandler", "trigger clear cache");
                        HttpDNS.refreshCache();
                    }

                    lastNetwork = curNetwork;
                    if (validChange) {
                        lastValidNetwork = curNetwork;
                        if (curNetwork == NetworkType.WIFI) {
                            lastSsid = ssid;
                        }
                    }
                } catch (Exception e) {
                    // If an exception is thrown before the baseline updates, the last values stay
                    // as they were.
                    logger.log(Log.INFO, "NetworkHandler", e.getMessage());
                }
            }
        };

        @Override
        public void onNetworkChanged() {
            // Removing the pending check first merges the events inside the delay window into one
            // check, which runs delay ms after the last event.
            handler.removeCallbacks(checkRunnable);
            handler.postDelayed(checkRunnable, delay);
        }

        enum NetworkType {
            DISCONNECTED,
            MOBILE,
            WIFI,
            OTHER
        }

        boolean isValidSsid(String ssid) {
            return !TextUtils.isEmpty(ssid) && !"<unknown ssid>".equals(ssid);
        }

        /**
         * No active network, a network that is not connected (through the thrown exception) and
         * any lookup error all map to DISCONNECTED.
         */
        NetworkType getNetworkType() {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null) {
                    return NetworkType.DISCONNECTED;
                }
                if (!info.isConnected()) {
                    throw new RuntimeException();
                }
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return NetworkType.WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    return NetworkType.MOBILE;
                } else {
                    return NetworkType.OTHER;
                }
            } catch (Exception e) {
                return NetworkType.DISCONNECTED;
            }
        }
    }

    /**
     * Listener failures, including Errors, are caught and only logged.
     */
    public static void onNetworkChanged() {
        if (context == null) {
            return;
        }

        if (listener == null) {
            listener = defaultListener;
        }

        try {
            listener.onNetworkChanged();
        } catch (Throwable e) {
            logger.log(Log.ERROR, "NetworkHandler", "onNetworkChanged handle error!!\n" + Log.getStackTraceString(e));
        }
    }
}
