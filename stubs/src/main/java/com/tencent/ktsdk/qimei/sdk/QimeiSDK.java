/* Stand-in for the Tencent QIMEI SDK's QimeiSDK (not served by any registry): one client per app key; the QIMEI server
   is not to be had, so the client issues the device's QIMEI pair itself once (random ids) and keeps it in the app's
   preferences, as the server's answer would be kept. */
package com.tencent.ktsdk.qimei.sdk;

import android.content.Context;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QimeiSDK implements IQimeiSDK {
    private static final Map<String, QimeiSDK> INSTANCES = new HashMap<>();

    private final String appKey;
    private final Strategy strategy = new Strategy();
    private final Map<String, String> userIds = new HashMap<>();
    private String channelId = "";
    private String appVersion = "";
    private boolean logAble;
    private LogObserver logObserver;
    private Context context;

    private QimeiSDK(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized QimeiSDK getInstance(String appKey) {
        QimeiSDK sdk = INSTANCES.get(appKey);
        if (sdk == null) {
            sdk = new QimeiSDK(appKey);
            INSTANCES.put(appKey, sdk);
        }
        return sdk;
    }

    @Override
    public Strategy getStrategy() {
        return strategy;
    }

    @Override
    public QimeiSDK setChannelID(String channelId) {
        this.channelId = channelId;
        return this;
    }

    @Override
    public QimeiSDK setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    @Override
    public synchronized QimeiSDK addUserId(String key, String value) {
        userIds.put(key, value);
        return this;
    }

    @Override
    public QimeiSDK setLogAble(boolean logAble) {
        this.logAble = logAble;
        return this;
    }

    @Override
    public QimeiSDK setLogObserver(LogObserver observer) {
        this.logObserver = observer;
        return this;
    }

    @Override
    public synchronized boolean init(Context context) {
        if (context == null) {
            return false;
        }
        this.context = context;
        log("init appKey:" + appKey + ", channel:" + channelId + ", appVersion:" + appVersion);
        return true;
    }

    /** The device's QIMEI pair, issued on first use and kept; none before init(context). */
    @Override
    public synchronized Qimei getQimei() {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("qimei_" + appKey, Context.MODE_PRIVATE);
        String qimei36 = sp.getString("qimei36", "");
        String qimei16 = sp.getString("qimei16", "");
        if (qimei36.isEmpty()) {
            qimei36 = UUID.randomUUID().toString();
            qimei16 = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sp.edit().putString("qimei36", qimei36).putString("qimei16", qimei16).apply();
            log("QIMEI issued");
        }
        return new Qimei(qimei16, qimei36);
    }

    @Override
    public void getQimei(QimeiListener listener) {
        if (listener == null) {
            return;
        }
        Qimei qimei = getQimei();
        listener.onQimeiDispatch(qimei != null ? qimei : new Qimei("", ""));
    }

    private void log(String msg) {
        LogObserver observer = logObserver;
        if (logAble && observer != null) {
            observer.onLog("[QimeiSDK] " + msg);
        }
    }
}
