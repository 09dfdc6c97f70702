/*
 * Bundles what is needed to open a websocket push connection: host, user, TV info, this device's
 * uuid, event category and a connect timeout that defaults to 3000. toString flattens them into
 * one JSON object with camelCase top-level keys.
 */
package com.tencent.ktsdk.common.push.wss.request;

import androidx.annotation.Keep;

import com.tencent.ktsdk.common.push.data.TvInfo;
import com.tencent.ktsdk.common.push.data.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ConnectParam {
    /**
     * 连接websocket的host
     */
    public String wssHost;

    /**
     * 用户信息
     */
    public UserInfo userInfo;

    /**
     * 本地信息
     */
    public TvInfo tvInfo;

    /**
     * 当前设备的唯一id
     */
    public String uuid;

    /**
     * 事件类型
     */
    public String category;
    /**
     * 连接超时时间
     */
    public long connectTimeOut = 3000;

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wssHost", wssHost);

            JSONObject jsonUserInfo = new JSONObject();
            if (userInfo != null) {
                jsonUserInfo.put("type", userInfo.userId);
                jsonUserInfo.put("id", userInfo.token);
            }
            jsonObject.put("userInfo", jsonUserInfo);

            // TvInfo's ip is written under "qua" and its status under "state", the same key names
            // Device uses. A null userInfo or tvInfo yields an empty object.
            JSONObject jsonTvInfo = new JSONObject();
            if (tvInfo != null) {
                jsonTvInfo.put("guid", tvInfo.guid);
                jsonTvInfo.put("name", tvInfo.name);
                jsonTvInfo.put("qua", tvInfo.ip);
                jsonTvInfo.put("state", tvInfo.status);
            }
            jsonObject.put("tvInfo", jsonTvInfo);

            jsonObject.put("category", category);
            // An unset wssHost, category or uuid is null, so org.json omits that key.
            jsonObject.put("connectTimeOut", connectTimeOut);
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
