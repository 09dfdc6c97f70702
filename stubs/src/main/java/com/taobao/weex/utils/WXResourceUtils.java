/* Stand-in for the Weex SDK (com.taobao.weex, not served by any registry): no JS engine; init succeeds, page renders report an error to the registered listener. */
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {
    /** Parses #RGB, #RRGGBB or #AARRGGBB; returns transparent for anything else. */
    public static int getColor(String color) {
        if (color == null) {
            return Color.TRANSPARENT;
        }
        String c = color.trim();
        if (c.length() == 4 && c.charAt(0) == '#') {
            c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }
}
