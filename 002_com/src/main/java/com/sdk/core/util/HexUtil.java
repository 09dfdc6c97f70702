/*
 * Converts bytes to upper-case hex text and back, two characters per byte, treating a null or
 * empty input as "" or null respectively.
 */
package com.sdk.core.util;

import android.text.TextUtils;

public final class HexUtil {
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null || bytes.length <= 0) {
            return sb.toString();
        }
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            // Pads single-digit values, so 0x0A becomes "0A" rather than "A".
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        // An odd trailing character is ignored, so "ABC" gives one byte, 0xAB.
        byte[] result = new byte[hex.length() / 2];
        char[] enc = hex.toCharArray();
        for (int i = 0; i < result.length; i++) {
            // Only upper-case hex digits are recognised. Any other character makes indexOf return
            // -1, which sets at least the high four bits of that byte.
            int iHigh = ("0123456789ABCDEF".indexOf(enc[2 * i]) << 4);
            int iLow = ("0123456789ABCDEF".indexOf(enc[2 * i + 1]));
            result[i] = (byte) (iHigh | iLow);
        }
        return result;
    }
}
