/*
 * Reads the default display's width and height from DisplayMetrics and compares a given size
 * against them; each call queries the WindowManager anew and keeps no state.
 */
package com.melsanix.common.player.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    private ScreenUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    /**
     * 检查view是否充满整个屏幕
     */
    public static boolean isFullScreen(Context context, int w, int h) {
        int screenW = getScreenWidth(context);
        int screenH = getScreenHeight(context);
        // Both dimensions must match exactly, so a view one pixel short counts as not full screen.
        if (w == screenW && h == screenH) {
            return true;
        }
        return false;
    }

}
