/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): request data, signatures and salts. Without the
 * partner's keys (its native library is absent) the data is sent as Base64 and signed with an MD5
 * digest. */
package com.melsanix.common.networklibrary.security;

import android.util.Base64;

import com.melsanix.common.player.utils.utils.MD5;

import java.nio.charset.StandardCharsets;

public final class SignUtil {
    public static String generateEncryptedData(String json, String random) {
        return Base64.encodeToString((json == null ? "" : json).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String signWithTimeStamp(String data, long timestamp, String secret, boolean upperCase) {
        String sign = MD5.MD5Encode(data + timestamp + (secret == null ? "" : secret));
        return upperCase ? sign.toUpperCase() : sign;
    }

    public static String generateEncryptKey(String appKey, String random) {
        return MD5.MD5Encode((appKey == null ? "" : appKey) + random);
    }
}
