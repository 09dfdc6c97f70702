/*
 * Describes a message target as a type number plus an optional group and device. It serializes
 * itself to JSON text so other requests, such as MsgReq, can embed it.
 */
package com.tencent.ktsdk.common.push.wss.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目标
 *
 */

@Keep
public class Dest implements Serializable {
    public int type = 0;

    public Group group = null;

    public Device device = null;

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            if (group != null) {
                // Group's text is parsed back so it nests as an object rather than a quoted
                // string. A missing group or device still yields an empty object.
                jsonObject.put("group", new JSONObject(group.toString()));
            } else {
                jsonObject.put("group", new JSONObject());
            }

            if (device != null) {
                jsonObject.put("device", new JSONObject(device.toString()));
            } else {
                jsonObject.put("device", new JSONObject());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
