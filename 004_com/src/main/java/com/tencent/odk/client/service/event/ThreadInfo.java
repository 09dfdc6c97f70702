package com.tencent.odk.client.service.event;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The thread an error happened on: its name, id and priority. */
class ThreadInfo {
    private final String name;
    private final long id;
    private final int priority;

    ThreadInfo(Context ctx, Thread thread) {
        Thread t = thread != null ? thread : Thread.currentThread();
        this.name = t.getName();
        this.id = t.getId();
        this.priority = t.getPriority();
    }

    JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("tn", name);
            obj.put("ti", id);
            obj.put("tp", priority);
        } catch (JSONException ignored) {
        }
        return obj;
    }
}
