/*
 * Models a TV device and renders it as the JSON object that other requests embed, with user,
 * network, tag and per-category state sections. The constructor fills identity from TvInfo and
 * UserInfo and attaches one NetInfo shared by every Device. Callers such as BindReq set qua, tags
 * and states before toString. Missing nested parts become empty objects or arrays.
 */
package com.tencent.ktsdk.common.push.wss.entity;

import androidx.annotation.Keep;

import com.tencent.ktsdk.common.push.data.TvInfo;
import com.tencent.ktsdk.common.push.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 *
 */

@Keep
public class Device {
    // 所有 Device 共用一个 NetInfo
    private static NetInfo sharedNetInfo;

    public String type;

    public String id;

    public UserInfo userInfo;

    public NetInfo netInfo;

    public String qua;

    public ArrayList<Tag> tags;

    public String name;

    public String uuid;

    public String state;

    public List<CategorySeq> states;

    /**
     * The third argument is stored as uuid, not id. The id comes from tvInfo.guid and stays null
     * when tvInfo is null.
     */
    public Device(UserInfo userInfo, TvInfo tvInfo, String id) {
        this.uuid = id;
        this.state = "online";
        this.type = "tv";

        if (tvInfo != null) {
            this.id = tvInfo.guid;
            this.name = tvInfo.name;
        }

        if (userInfo != null) {
            this.userInfo = userInfo;
        }

        // The first Device constructed creates this instance and every later Device points at the
        // same one. Editing one device's netInfo fields therefore changes what all of them
        // serialize.
        if (sharedNetInfo == null) {
            sharedNetInfo = new NetInfo();
        }
        this.netInfo = sharedNetInfo;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so an unset type, id, qua or
            // name is simply absent from the output.
            jsonObject.put("type", type);
            jsonObject.put("id", id);

            JSONObject jsonUserInfo = new JSONObject();
            if (userInfo != null) {
                jsonUserInfo.put("type", userInfo.userId);
                jsonUserInfo.put("id", userInfo.token);
            }
            jsonObject.put("user", jsonUserInfo);

            jsonObject.put("state", state);

            JSONObject jsonNetInfo = new JSONObject();
            if (netInfo != null) {
                jsonNetInfo.put("wire_mac", netInfo.wireMac);
                jsonNetInfo.put("wireless_mac", netInfo.wirelessMac);
                jsonNetInfo.put("wifi_mac", netInfo.wifiMac);
            }
            jsonObject.put("network", jsonNetInfo);

            jsonObject.put("qua", qua);

            JSONArray jsonArray = new JSONArray();
            if (tags != null) {
                for (Tag tag : tags) {
                    JSONObject jTag = new JSONObject();
                    jTag.put("type", tag.type);
                    jTag.put("value", tag.value);
                    jsonArray.put(jTag);
                }
            }
            jsonObject.put("tags", jsonArray);

            jsonObject.put("name", name);

            jsonObject.put("uuid", uuid);

            // Each CategorySeq becomes an object with category, conn_state and last_seq keys. A
            // null list gives an empty array.
            JSONArray jsonStatesArray = new JSONArray();
            if (states != null) {
                for (CategorySeq state : states) {
                    JSONObject jstate = new JSONObject();
                    jstate.put("category", state.category);
                    jstate.put("conn_state", state.connState);
                    jstate.put("last_seq", state.lastSeq);
                    jsonStatesArray.put(jstate);
                }
            }
            jsonObject.put("states", jsonStatesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
