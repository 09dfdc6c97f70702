package com.renrofen.libs.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties through android.os.SystemProperties (hidden API, by reflection).
 */
public class SystemPropertiesProxy {

    /**
     * The value of the property, or def when it is unset or cannot be read.
     */
    public static String getProperty(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value != null ? (String) value : def;
        } catch (Exception e) {
            return def;
        }
    }
}
