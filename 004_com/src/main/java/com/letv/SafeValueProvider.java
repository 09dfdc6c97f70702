/*
 * Wraps three ValueSource calls so that any Exception becomes an empty string or false instead of
 * propagating. Errors thrown by those calls are not caught.
 */
package com.letv;

public class SafeValueProvider {

    public static String getPrimaryValue() {
        String primary = "";
        try {
            primary = com.provider.values.ValueSource.getPrimaryValue();
        } catch (Exception e) {
        }
        return primary;
    }

    public static String getSecondaryValue() {
        String secondary = "";
        try {
            secondary = com.provider.values.ValueSource.getSecondaryValue();
        } catch (Exception e) {
        }
        return secondary;
    }

    public static boolean isAvailable() {
        boolean result;
        try {
            // Available when the status is zero or above; a negative status or an exception yields
            // false.
            result = com.provider.values.ValueSource.getStatus() < 0 ? false : true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
