package com.renrofen.bean;

import com.renrofen.m1.c0;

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
        // Token input order is mac, ts, key, channelId, then a fixed suffix, which is not the
        // parameter order.
        this.token = c0.b(mac + ts + key + channelId + "YOUR_TOKEN_SALT");
    }
}
