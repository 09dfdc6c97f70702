/*
 * Builds a heartbeat message: a type, "heartbeat" by default, and a JSON array holding every
 * listed device's full Device object.
 */
package com.tencent.ktsdk.common.push.wss.request;

import androidx.annotation.Keep;

import com.tencent.ktsdk.common.push.wss.entity.Device;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class HeartbeatReq {

    public String type = "heartbeat";

    public List<Device> devices;

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);

            JSONArray jsonArray = new JSONArray();
            if (devices != null) {
                for (Device device : devices) {
                    // Each Device's text is parsed into a nested object. Because devices share one
                    // NetInfo, their network sections normally match.
                    jsonArray.put(new JSONObject(device.toString()));
                }
            }
            jsonObject.put("devices", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
