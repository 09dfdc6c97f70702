/* Stand-in for a missing part of the melsanix player SDK (not served by any registry): its string check. */
package com.melsanix.common.player.utils;

public class StringUtils {
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
