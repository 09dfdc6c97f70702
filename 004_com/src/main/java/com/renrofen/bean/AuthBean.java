/*
 * Holds an authorization request's values and computes its token once, in the constructor, as
 * DeviceUtils.md5 of mac, ts, key, uuid, channelId and a fixed suffix joined in that order.
 */
package com.renrofen.bean;

import com.renrofen.utils.DeviceUtils;

public class AuthBean {
    private String uuid;
    private String mac;
    private String channelId;
    private String key;
    private String ts;
    private String token;

    public AuthBean(String mac,String key, String channelId,String uuid, String ts) {
        this.mac = mac;
        this.key = key;
        this.channelId = channelId;
        this.ts = ts;
        this.uuid = uuid;
        this.token = DeviceUtils.md5(mac + ts + key + uuid + channelId + "YOUR_TOKEN_SALT");
    }
}
