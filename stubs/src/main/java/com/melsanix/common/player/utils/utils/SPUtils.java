/* Stand-in for the melsanix (Maiduidui) player SDK's missing parts (the partner library is not in the repo and no registry serves it): its shared preferences. */
package com.melsanix.common.player.utils.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mdd_sdk", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
