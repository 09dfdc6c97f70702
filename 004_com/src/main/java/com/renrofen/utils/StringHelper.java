package com.renrofen.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small string helpers: query parameters of a data url, color strings and key lists.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * The query parameters of a url, in their order ("a?x=1&y=2" gives {x=1, y=2}). Text without
     * '?' is read as a bare query. A name without '=' maps to "". Null gives an empty map.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null || url.isEmpty()) {
            return params;
        }
        String query = url;
        int q = query.indexOf('?');
        if (q >= 0) {
            query = query.substring(q + 1);
        }
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * True for null, "" and the text "null" in any case, which is how a missing value arrives from
     * the server.
     */
    public static boolean isNullOrNullString(String value) {
        return value == null || value.isEmpty() || "null".equalsIgnoreCase(value);
    }

    /**
     * True for a color string written with a leading '#', such as "#FF0000"; false for null.
     */
    public static boolean isHashPrefixed(String value) {
        return value != null && value.startsWith("#");
    }

    /**
     * The text before the first space, e.g. the date of "2024-05-01 20:00:00"; null stays null.
     */
    public static String firstToken(String value) {
        if (value == null) {
            return null;
        }
        int space = value.indexOf(' ');
        return space < 0 ? value : value.substring(0, space);
    }

    /**
     * A new array holding first's items followed by second's.
     */
    public static String[] concatArrays(String[] first, String[] second) {
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * The parts one after another, a null part counting as "".
     */
    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /** the current time in milliseconds as text (a play session's start) */
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
