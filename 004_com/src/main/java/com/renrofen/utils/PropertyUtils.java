package com.renrofen.utils;

import com.renrofen.libs.util.SystemPropertiesProxy;

/**
 * Reads Android system properties (android.os.SystemProperties, reached by reflection).
 */
public class PropertyUtils {

    /**
     * The value of the property, or defaultValue when it is unset or cannot be read.
     */
    public static String get(String key, String defaultValue) {
        return SystemPropertiesProxy.getProperty(key, defaultValue);
    }
}
