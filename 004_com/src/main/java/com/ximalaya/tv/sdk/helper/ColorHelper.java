package com.ximalaya.tv.sdk.helper;

import android.graphics.Color;

/** Colours derived from a cover. */
public class ColorHelper {

    /** The colour darkened enough (value at most 0.4) to keep white text readable over it. */
    public static int getAccentColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(hsv[2], 0.4f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
