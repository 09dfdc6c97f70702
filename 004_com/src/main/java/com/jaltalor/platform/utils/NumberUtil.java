package com.jaltalor.platform.utils;

/** Number checks of the player's ids. */
public class NumberUtil {

    /** Whether the text is a whole number (an optional minus sign, then digits only). */
    public static boolean isInteger(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        int start = text.charAt(0) == '-' ? 1 : 0;
        if (start == text.length()) {
            return false;
        }
        for (int i = start; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
