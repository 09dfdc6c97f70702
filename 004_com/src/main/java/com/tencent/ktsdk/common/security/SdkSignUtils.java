/*
 * Computes an HMAC-SHA256 of a string, keyed by another string, and returns it as URL-safe Base64
 * on one line. Empty content, an empty key or any failure yields an empty string.
 */
package com.tencent.ktsdk.common.security;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.ktsdk.common.log.CommonLog;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SdkSignUtils {
    private static final String TAG = "SdkSignUtils";

    public static String hMacSha256(String content, String key) {
        String token = "";
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
            try {
                Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
                SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
                sha256_HMAC.init(secret_key);
                // URL_SAFE swaps + and / for - and _. Trailing '=' padding is kept because
                // NO_PADDING is not set.
                byte[] bytes = Base64.encode(sha256_HMAC.doFinal(content.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
                token = new String(bytes);
            } catch (Exception ex) {
                CommonLog.error(TAG, "hMacSha256 ex:" + ex.toString());
            }
        }
        return token;
    }
}
