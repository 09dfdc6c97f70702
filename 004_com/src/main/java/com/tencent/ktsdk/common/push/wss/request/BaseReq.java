/*
 * Pairs a request type with a Device built during construction and serializes both as JSON;
 * BindReq extends it.
 */
package com.tencent.ktsdk.common.push.wss.request;

import com.tencent.ktsdk.common.push.data.TvInfo;
import com.tencent.ktsdk.common.push.data.UserInfo;
import com.tencent.ktsdk.common.push.wss.entity.Device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request carrying a type and a device.
 */
public class BaseReq {
    public String type;

    public Device device;

    /**
     * The argument named state is passed to Device as its third argument, where it becomes uuid.
     * Device's own state field is always "online".
     */
    public BaseReq(String type, UserInfo userInfo, TvInfo tvInfo, String state) {
        this.type = type;
        device = new Device(userInfo, tvInfo, state);
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);

            if (device != null) {
                // Parsing the text again keeps the device as a nested object.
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
