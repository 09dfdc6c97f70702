/*
 * String helpers that treat both empty input and the literal text "null" as absent.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;

public class CBoxTextUtils {
    public static String getRealyText(String zh) {
        if (isEmptyOrNull(zh)) {
            return "";
        } else {
            return zh;
        }
    }

    /**
     * 是否为空或则已null字符串
     */
    public static boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || TextUtils.equals(str, "null");
    }

    /**
     * Entries that are empty, null or "null" are skipped, and the delimiter goes only between kept
     * entries; {"a", null, "null", "b"} with "," gives "a,b".
     */
    public static String join(String[] strings, CharSequence delimiter) {
        if (strings == null || strings.length == 0) {
            return "";
        }
        StringBuffer sbf = new StringBuffer();
        for (CharSequence cs : strings) {
            if (!isEmptyOrNull((String)cs)) {
                if (sbf.length() > 0) {
                    sbf.append(delimiter);
                }
                sbf.append(cs);
            }
        }
        return sbf.toString();
    }
}
