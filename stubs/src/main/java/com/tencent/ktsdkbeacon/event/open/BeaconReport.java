/* Stand-in for the Tencent Beacon report SDK (relocated copy, not served by any registry): holds the app's report settings; report uploads are dropped, so every event is answered as not sent. */
package com.tencent.ktsdkbeacon.event.open;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

public class BeaconReport {
    /** Result code for an event that was not sent because uploads are dropped. */
    public static final int CODE_NOT_SENT = 101;

    private static final BeaconReport INSTANCE = new BeaconReport();

    private final AtomicLong nextEventId = new AtomicLong(1);

    private volatile String appVersion = "";
    private volatile String userId = "";
    private volatile String channelId = "";
    private volatile boolean logAble = false;
    private volatile String appKey = "";
    private volatile BeaconConfig config;
    private volatile boolean started = false;

    private BeaconReport() {
    }

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    public void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }

    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    /** Keeps the app key and settings; nothing is connected, as uploads are dropped. */
    public void start(Context context, String appKey, BeaconConfig config) {
        this.appKey = appKey;
        this.config = config;
        this.started = true;
    }

    /** Uploads are dropped: the event gets an id and is answered as not sent. */
    public EventResult report(BeaconEvent event) {
        long id = nextEventId.getAndIncrement();
        if (event == null) {
            return new EventResult(CODE_NOT_SENT, id, "event null");
        }
        String msg = started ? "report upload dropped" : "report upload dropped (not started)";
        return new EventResult(CODE_NOT_SENT, id, msg);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserID() {
        return userId;
    }

    public String getChannelID() {
        return channelId;
    }

    public boolean isLogAble() {
        return logAble;
    }

    public String getAppKey() {
        return appKey;
    }

    public BeaconConfig getConfig() {
        return config;
    }
}
