/*
 * Builds the query URLs for rotate requests. Each builder appends parameters directly to a base
 * address from ApiUrls and adds the license and Q-UA values from the shell. Values are
 * concatenated without URL encoding.
 */
package com.tencent.ktsdk.rotate.data;

import android.text.TextUtils;

import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.main.UniSDKShell;

public class RotateUrls {
    public static String buildRoundPlayUrl(String id) {
        // No separator is inserted before round_play_id, so the address from ApiUrls is used
        // exactly as the start of the query.
        return ApiUrls.getChannelListUrl() + "round_play_id=" + id +
                "&licence=" + UniSDKShell.getLicense() +
                "&Q-UA=" + CommonShellApi.getMtaQua(UniSDKShell.getPr());
    }

    public static String buildBaseUrl() {
        return ApiUrls.getProgramInChannelUrl()
                + "licence=" + UniSDKShell.getLicense() + "&Q-UA=" + CommonShellApi.getMtaQua(UniSDKShell.getPr());
    }

    /**
     * With an empty svid, only the channel is sent, together with page_action=0. For example,
     * channel "c1" gives base + "&channel_id=c1&page_action=0". Otherwise the id, type and
     * play_time are appended, and page_action is omitted.
     */
    public static String buildNextVideoUrl(String baseUrl, String channelId, String svid, int type, long playTime) {
        StringBuilder url = new StringBuilder(baseUrl);
        if (TextUtils.isEmpty(svid)) {
            url.append("&channel_id=");
            url.append(channelId);
            url.append("&page_action=0");
        } else {
            url.append("&channel_id=");
            url.append(channelId);
            url.append("&id=");
            url.append(svid);
            url.append("&type=");
            url.append(type);
            url.append("&play_time=");
            url.append(playTime);
        }
        return url.toString();
    }
}
