/*
 * Builds an auth token from mac, key, channel id, uuid and timestamp, the same way ActivateBean
 * does but with the uuid passed on. The primary token comes from getYspLoginTokenJ. Any exception
 * switches to an MD5 fallback, and the branch taken is logged.
 */
package com.renrofen.cms.bean;

import com.renrofen.ad.NewtvEncryption;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.DeviceUtils;

public class AuthBean {
    private String token;
    private String channelId;
    private String key;
    private String ts;
    private String mac;
    private String uuid;


    public AuthBean(String mac, String key, String channelId, String uuid, String ts) {
        this.mac = mac;
        this.key = key;
        this.channelId = channelId;
        this.ts = ts;
        this.uuid = uuid;
        try {
            token = NewtvEncryption.getYspLoginTokenJ(key, channelId, mac, uuid, ts);
            TvLogHelper.info("AuthBean", "use c++");
        } catch (Exception e) {
            // The fallback order is mac, ts, key, uuid, channelId, then the getDataJ suffix, so
            // uuid sits between key and channelId.
            token = DeviceUtils.md5(this.mac + this.ts + this.key+ this.uuid + this.channelId + NewtvEncryption.getDataJ("YSPS"));
            TvLogHelper.info("AuthBean", "use java");
            e.printStackTrace();
        }
    }


}
