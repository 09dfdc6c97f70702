/*
 * Builds a login token from mac, key, channel id and timestamp when the object is constructed. It
 * first tries NewtvEncryption.getYspLoginTokenJ with an empty uuid. If that call throws, it falls
 * back to an MD5 of the concatenated fields plus a getDataJ suffix, and it logs which branch ran.
 */
package com.renrofen.cms.bean;

import com.renrofen.ad.NewtvEncryption;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.DeviceUtils;

public class ActivateBean {

    private String token;
    private String channelId;
    private String key;
    private String ts;
    private String mac;


    public ActivateBean(String mac, String key, String channelId, String ts) {
        this.mac = mac;
        this.key = key;
        this.channelId = channelId;
        this.ts = ts;
        try {
            token = NewtvEncryption.getYspLoginTokenJ(key, channelId, mac, "", ts);
            TvLogHelper.info("ActivateBean", "use c++");
        } catch (Exception e) {
            // The fallback concatenates in the order mac, ts, key, channelId, then the getDataJ
            // value, so reordering these changes the token.
            token = DeviceUtils.md5(this.mac + this.ts + this.key + this.channelId + NewtvEncryption.getDataJ("YSPS") );
            TvLogHelper.info("ActivateBean", "use java");
            e.printStackTrace();
        }
        TvLogHelper.error("ActivateBean", toString() );
    }


}
