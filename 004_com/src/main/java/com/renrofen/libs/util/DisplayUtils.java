package com.renrofen.libs.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.utils.DensityUtils2;

/**
 * Sizes on the 1920 x 1080 design canvas, scaled to the display (DensityUtils2): an int axis is 0
 * for the width and 1 for the height, a boolean isHeight picks the height when true; the sizes
 * without an axis follow the height (adjustSize) or the width (adjustSizeWidth).
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int translate(int px, int axis) {
        return DensityUtils2.scale(px, axis);
    }

    public static float adjustSize(Context context, int size, boolean isHeight) {
        return DensityUtils2.scaleSize(context, size, isHeight);
    }

    public static float adjustSize(Context context, int size) {
        return DensityUtils2.scaleSize(context, size, true);
    }

    public static float adjustSizeWidth(Context context, int size) {
        return DensityUtils2.scaleSize(context, size, false);
    }

    /**
     * Sets a design-canvas text size (px), scaled to the display.
     */
    public static void adjustTextSize(Context context, TextView textView, int size) {
        DensityUtils2.setTextSize(context, textView, size);
    }

    /**
     * Sizes the focus frame to the poster grown by the two paddings (dimension resources) on
     * each side: horizontalRes left and right, verticalRes top and bottom. Posters without a
     * fixed size leave the frame as it is.
     */
    public static void adjustView(Context context, View poster, View focus, int horizontalRes, int verticalRes) {
        if (poster == null || focus == null) {
            return;
        }
        ViewGroup.LayoutParams posterParams = poster.getLayoutParams();
        ViewGroup.LayoutParams focusParams = focus.getLayoutParams();
        if (posterParams == null || focusParams == null || posterParams.width <= 0 || posterParams.height <= 0) {
            return;
        }
        int horizontal = context.getResources().getDimensionPixelSize(horizontalRes);
        int vertical = context.getResources().getDimensionPixelSize(verticalRes);
        focusParams.width = posterParams.width + 2 * horizontal;
        focusParams.height = posterParams.height + 2 * vertical;
        focus.setLayoutParams(focusParams);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
