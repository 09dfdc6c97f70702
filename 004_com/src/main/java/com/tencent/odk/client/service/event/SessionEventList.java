package com.tencent.odk.client.service.event;

import android.content.Context;

import org.json.JSONArray;

/**
 * The events of a session that a session env event carries ("ev"); it starts empty.
 */
public class SessionEventList {
    private final Context ctx;
    private final JSONArray events = new JSONArray();

    public SessionEventList(Context ctx) {
        this.ctx = ctx;
    }

    public JSONArray toJson() {
        return events;
    }
}
