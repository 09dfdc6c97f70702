/*
 * Debounces connectivity-change notifications, then compares the active network type with the last
 * one seen and tells the DNS cache what kind of switch happened. notifyNetworkChanged works only
 * after init has stored an application context. It starts the IP-stack strategy at once and passes
 * the event to the listener, which cancels any pending check and schedules a new one on a shared
 * handler thread. The check reads the type from ConnectivityManager and calls onNetworkSwitched
 * when the connected type changes, or onWifiSwitched when Wi-Fi reconnects as Wi-Fi. It then
 * records the state for the next comparison.
 */
package com.tencent.httpdns.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.core.DnsCacheManager;
import com.tencent.httpdns.util.log.HttpDnsLog;
import com.tencent.httpdns.ipstack.IPStackController;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

public class NetworkMonitor {

    private static Context appContext;

    /**
     * Quiet period before a check runs: with 10000 ms, events at 0 s, 3 s and 8 s produce a single
     * check at 18 s.
     */
    private static long changeDelayMs = 10000;

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    private static final class NetworkChangeHandler implements NetworkChangeListener {

        static NetworkChangeHandler instance = new NetworkChangeHandler();

        // 最近一次处于连接状态时的网络类型
        NetworkType lastValidNetworkType;
        /**
         * Updated on every check, including disconnects, and only written to the log; the switch
         * decisions use lastValidNetworkType.
         */
        NetworkType lastNetworkType;
        /**
         * Only ever set to the empty string in this class, so isWifiSwitched never sees a valid
         * last SSID.
         */
        String lastSsid;

        final Handler handler = new Handler(ThreadPoolMng.getInstance().getCommonHandlerThread().getLooper());
        final Runnable checkTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // 网络状态判断
                    NetworkType curNetwork = getCurrentNetworkType();
                    HttpDnsLog.log(Log.INFO, "NetworkHandler", "Network Changed in HttpDns, curNetwork: "
                            + curNetwork
                            + ", lastNetwork: "
                            + lastNetworkType
                            + ", lastValidNetwork: "
                            + lastValidNetworkType
                            + ", curSSID: "
                            + ", lastSSID: "
                            + lastSsid);
                    boolean isConnected = (curNetwork != NetworkType.DISCONNECTED);

                    //网络切换
                    boolean isWifiSwitched = isWifiSwitched(curNetwork, "");
                    // WIFI then MOBILE counts as a network switch; WIFI, DISCONNECTED, WIFI does
                    // not, because lastValidNetworkType stays WIFI across the disconnect and that
                    // case takes the Wi-Fi branch below.
                    boolean isValid = isValidNetworkSwitched(isConnected, curNetwork);
                    if (isValid) {
                        DnsCacheManager.getInstance().onNetworkSwitched();
                    }
                    if (shouldFlushDns(isConnected, isWifiSwitched)) {
                        DnsCacheManager.getInstance().onWifiSwitched();
                    }

                    // State is recorded only after both decisions, so each check compares against
                    // the previous check; the valid type is left unchanged while disconnected.
                    lastNetworkType = curNetwork;
                    if (isConnected) {
                        lastValidNetworkType = curNetwork;
                        if (curNetwork == NetworkType.WIFI) {
                            lastSsid = "";
                        }
                    }
                } catch (Exception e) {
                    HttpDnsLog.log(4, "NetworkHandler", e.getMessage());
                }
            }
        };

        @Override
        public void onNetworkChanged() {
            // Removing the pending task first collapses a burst of events into one check, timed
            // from the last event.
            handler.removeCallbacks(checkTask);
            handler.postDelayed(checkTask, changeDelayMs);
        }


        private boolean isWifiSwitched(NetworkType curNetWorkType, String curSsid) {
            return (curNetWorkType == lastValidNetworkType)
                    && curNetWorkType == NetworkType.WIFI
                    && (!isValidSsid(curSsid) || !isValidSsid(lastSsid) || !curSsid.equals(lastSsid));
        }

        private boolean isValidNetworkSwitched(boolean isConnected, NetworkType curNetworkType) {
            return isConnected
                    && lastValidNetworkType != null
                    && !curNetworkType.equals(lastValidNetworkType);
        }

        private boolean shouldFlushDns(boolean isConnected, boolean isWifiSwitched) {
            return isConnected && isWifiSwitched;
        }

        boolean isValidSsid(String ssid) {
            return !TextUtils.isEmpty(ssid) && !"<unknown ssid>".equals(ssid);
        }

        enum NetworkType {
            DISCONNECTED,
            MOBILE,
            WIFI,
            OTHER,
        }

        /**
         * Every failure maps to DISCONNECTED: no active network, an active network that isn't
         * connected (the exception thrown below is caught), or any other error.
         */
        NetworkType getCurrentNetworkType() {
            try {
                ConnectivityManager conn = (ConnectivityManager) appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = conn.getActiveNetworkInfo();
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


    public static final NetworkChangeListener defaultHandler = NetworkChangeHandler.instance;

    private static NetworkChangeListener listener;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void notifyNetworkChanged() {
        if (appContext == null) {
            return;
        }
        // listener is only ever assigned defaultHandler in this class.
        if (listener == null) {
            listener = defaultHandler;
        }
        // Runs on the caller's thread for every notification, before and apart from the delayed
        // check.
        IPStackController.getInstance().startStrategy();

        try {
            listener.onNetworkChanged();
        } catch (Throwable e) {
            HttpDnsLog.log(Log.ERROR, "NetworkHandler", "onNetworkChanged handle error!!\n" + android.util.Log.getStackTraceString(e));
        }
    }

}
