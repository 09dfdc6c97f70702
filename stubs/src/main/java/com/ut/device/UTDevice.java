/* Stand-in for Alibaba UTDID (com.ut.device, not served by any registry): the device id is computed
 * locally from ANDROID_ID (SHA-256, Base64 URL-safe, 24 chars); a random id is kept in the app's
 * preferences when ANDROID_ID is unavailable. */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.UUID;

public class UTDevice {
    private static String sUtdid;

    public static synchronized String getUtdid(Context context) {
        if (sUtdid != null) {
            return sUtdid;
        }
        if (context == null) {
            return "";
        }
        String seed = null;
        try {
            seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(seed)) {
            SharedPreferences sp = context.getSharedPreferences("utdid_standin", Context.MODE_PRIVATE);
            seed = sp.getString("seed", null);
            if (seed == null) {
                seed = UUID.randomUUID().toString();
                sp.edit().putString("seed", seed).apply();
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("utdid:" + seed).getBytes("UTF-8"));
            sUtdid = Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                    .substring(0, 24);
        } catch (Exception e) {
            sUtdid = seed;
        }
        return sUtdid;
    }
}
