/* Stand-in for the ROM value provider com.provider.values.ValueSource (not served by any registry):
 * not available on this device (status -1, empty values). */
package com.provider.values;

public class ValueSource {
    public static String getPrimaryValue() {
        return "";
    }

    public static String getSecondaryValue() {
        return "";
    }

    public static int getStatus() {
        return -1;
    }
}
