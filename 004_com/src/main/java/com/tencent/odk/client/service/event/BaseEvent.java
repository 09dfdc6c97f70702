package com.tencent.odk.client.service.event;

import android.content.Context;

import com.tencent.odk.StatConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stats event: its type, the time it happened and the fields every event carries. Each kind
 * gives its own fields in toJson (a JSON text or object).
 */
public abstract class BaseEvent {
    protected final Context ctx;
    protected int eventType;
    protected final long timestamp;

    protected BaseEvent(Context ctx) {
        this.ctx = ctx;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    public abstract Object toJson();

    public String toJsonString() {
        return String.valueOf(toJson());
    }

    public int getEventType() {
        return eventType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The fields of every event: its type, time, the app key and install channel. */
    protected void putCommon(JSONObject obj, int eventType) throws JSONException {
        obj.put("et", eventType);
        obj.put("ts", timestamp);
        obj.putOpt("ky", StatConfig.getAppKey());
        obj.putOpt("ch", StatConfig.getInstallChannel());
    }
}
