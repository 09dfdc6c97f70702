package com.renrofen.data.utils;

import android.content.Intent;
import android.text.TextUtils;

public class IntentExtraUtil {
    /**
     * A missing or empty extra comes back as the four-letter text "null", not a Java null.
     */
    public static String getString(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        if (TextUtils.isEmpty(value)) {
            value = "null";
        }
        return value;
    }

    /**
     * @param intent Intent
     * @param key    key
     * @param ifnull value used when the extra is empty
     * @return the extra, or ifnull when it is empty
     */
    public static String getString(Intent intent, String key, String ifnull) {
        String value = intent.getStringExtra(key);
        if (TextUtils.isEmpty(value)) {
            value = ifnull;
        }
        return value;
    }
}
