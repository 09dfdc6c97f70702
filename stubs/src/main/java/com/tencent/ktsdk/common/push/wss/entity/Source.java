/* Stand-in for the Tencent ktsdk push Source (not served by any registry): the sender of a push message (its device); toString is its JSON. */
package com.tencent.ktsdk.common.push.wss.entity;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Source {
    public Device device = null;

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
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
