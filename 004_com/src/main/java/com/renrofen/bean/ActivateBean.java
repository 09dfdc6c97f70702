/*
 * Holds an activation request's values and computes its token once, in the constructor, as
 * DeviceUtils.md5 of mac, ts, key, channelId and a fixed suffix joined in that order.
 */
package com.renrofen.bean;

import com.renrofen.utils.DeviceUtils;

public class ActivateBean {
    private String mac;
    private String channelId;
    private String key;
    private String ts;
    private String token;

    public ActivateBean(String mac,String key, String channelId, String ts) {
        this.mac = mac;
        this.key = key;
        this.channelId = channelId;
        this.ts = ts;
        this.token = DeviceUtils.md5(mac + ts + key + channelId + "YOUR_TOKEN_SALT");
    }
}
