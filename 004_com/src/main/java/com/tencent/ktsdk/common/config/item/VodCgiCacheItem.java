/*
 * Turns the VOD CGI cache on only when the config value parses to 1 or cannot be parsed.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;

/**
 * 点播cgi缓存开关
 */

public class VodCgiCacheItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        // The flag starts at 1, so an unparsable value such as null or "abc" leaves the cache on;
        // any other number, such as 0 or 2, turns it off.
        int vodCgiCacheEnableFlag = 1;
        try {
            vodCgiCacheEnableFlag = Integer.parseInt(value);
        } catch (Exception e) {
            CommonLog.error("ConfigBaseItem", "vod cgi cache config Exception:" + e.toString());
        }

        PlayerUtils.setVodCgiCacheEnable(1 == vodCgiCacheEnableFlag);
    }
}
