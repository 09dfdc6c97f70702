package com.renrofen.libs.util;

import android.text.TextUtils;

import com.renrofen.logger.LoggerMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * String helpers for request parameters and key lists.
 */
public class StringUtils {

    /** A new array of the items of {@code base} followed by {@code extra}. */
    public static String[] concat(String[] base, String... extra) {
        List<String> result = new ArrayList<>(Arrays.asList(base));
        if (extra != null) {
            result.addAll(Arrays.asList(extra));
        }
        return result.toArray(new String[0]);
    }

    /**
     * Appends key=value, separated from what is already there by "&". Empty values add nothing.
     */
    public static void addExtend(StringBuilder builder, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append("&");
        }
        builder.append(key).append("=").append(value);
    }

    /** URL-encodes the text as UTF-8; null gives "". */
    public static String getStrFormatEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** Splits the query of a url into its key/value pairs. */
    public static Map<String, String> urlSplit(String url) {
        return LoggerMap.urlSplit(url);
    }
}
