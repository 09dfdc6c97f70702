/* Stand-in for the Weex SDK (com.taobao.weex, not served by any registry): no JS engine; init succeeds, page renders report an error to the registered listener. */
package com.taobao.weex.utils;

public class WXUtils {
    public static String getString(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value instanceof String ? (String) value : value.toString();
    }
}
