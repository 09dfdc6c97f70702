/*
 * String helpers that treat null, empty and the literal text "null" alike as missing: getRealyText
 * maps them to an empty string and join skips them.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;

public class CBoxTextUtils {

    /**
     * 获取去除空字符串的文本
     */
    public static String getRealyText(String srcStr) {
        return isEmptyOrNull(srcStr) ? "" : srcStr;
    }

    /**
     * 判断字符串是否空
     * 1.空字符串， 2."null"字符串，3.null
     */
    public static boolean isEmptyOrNull(String srcStr) {
        return TextUtils.isEmpty(srcStr) || TextUtils.equals(srcStr, "null");
    }

    /**
     * 忽略null部分拼接字符
     *
     * @param src       数据
     * @param separator 分隔符
     */
    public static String join(String[] src, CharSequence separator) {
        // A null or empty array gives an empty string.
        if (src == null || src.length == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (String str : src) {
            if (isEmptyOrNull(str)) {
                continue;
            }
            // The separator goes only between kept items, so join({"a", null, "b"}, ",") yields
            // "a,b" with no leading or doubled comma.
            if (stringBuffer.length() > 0) {
                stringBuffer.append(separator);
            }
            stringBuffer.append(str);
        }
        return stringBuffer.toString();
    }
}
