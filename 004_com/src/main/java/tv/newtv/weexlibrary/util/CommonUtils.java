package tv.newtv.weexlibrary.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Small helpers for the Weex pages: argument checks and the screen size a page renders at.
 */
public class CommonUtils {

    public static <T extends RuntimeException> void throwIfNull(Object object, T e) {
        if (object == null) {
            throw e;
        }
    }

    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
