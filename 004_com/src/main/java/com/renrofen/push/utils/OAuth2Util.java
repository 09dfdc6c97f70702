package com.renrofen.push.utils;

import com.renrofen.base.utils.MD5Util;

import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;

/**
 * The push server's sign-in parameters: a one-time nonce, and the sign over the sorted
 * parameters and the app's secret.
 */
public class OAuth2Util {

    public static String getNonceStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * MD5 of "k1=v1&k2=v2&...&key=appSecret", the keys in order and empty values left out,
     * in upper case.
     */
    public static String genAppSign(SortedMap<String, String> params, String appSecret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(appSecret);
        return MD5Util.MD5Encode(sb.toString(), "UTF-8").toUpperCase();
    }
}
