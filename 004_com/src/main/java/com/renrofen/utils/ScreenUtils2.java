/*
 * Caches the display size, density and dpi values in static fields filled by initScreenInfo, and
 * converts between dp and pixels with the cached density. The width and height getters fill the
 * cache on first use through the Libs context while it is still 0. The density and dpi getters
 * only return what an earlier initScreenInfo call stored. A shared timestamp is also kept for
 * rejecting repeated clicks.
 */
package com.renrofen.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;

public class ScreenUtils2 {
    private static int screenWidth;
    private static int screenHeight;
    private static float xdpi;
    private static float ydpi;
    private static float densityDpi;
    private static float density;

    private static long lastClickTime;


    /***
     * 确保有尺寸
     *
     * @param size
     */
    private static void ensureScreenSize(int size) {
        // A size above 0 means the cache is already filled; without a context nothing is loaded
        // and the getter returns 0.
        if (size <= 0 && Libs.get()!=null && Libs.get().getContext()!=null) {
            initScreenInfo(Libs.get().getContext());
        }
    }

    public static int dpToPx(float dpValue) {
        // Rounds to the nearest pixel: at density 2.0, 10.3 dp gives 20.6 + 0.5, which truncates
        // to 21. The result is 0 until initScreenInfo has set the density.
        return (int) (dpValue * getDensity() + 0.5f);
    }

    public static float getDensityDpi() {
        return densityDpi;
    }

    public static float getDensity() {
        return density;
    }

    /**
     * 获取Screen的高度
     *
     * @return
     */
    public static int getScreenHeight() {
        ensureScreenSize(screenHeight);
        return screenHeight;
    }

    /**
     * 获取Screen的宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        ensureScreenSize(screenWidth);
        return screenWidth;
    }


    public static float getXdpi() {
        return xdpi;
    }

    public static float getYdpi() {
        return ydpi;
    }

    /**
     * 初始化 获取Screen尺寸
     *
     * @param context
     */
    public static void initScreenInfo(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Point size = new Point();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // getRealSize reports the full display, including areas under the system bars, whereas
            // widthPixels and heightPixels may exclude them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else {
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
            }
        } else {
            // Without a window manager the resource metrics supply the size.
            displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }

        xdpi = displayMetrics.xdpi;
        ydpi = displayMetrics.ydpi;
        densityDpi = displayMetrics.densityDpi;
        density = displayMetrics.density;

        TvLogHelper.debug("ScreenUtils", "width=" + screenWidth + " height=" + screenHeight + " density=" + density + " densityDpi=" + densityDpi);
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Returns true within 200 ms of the last accepted click. Clicks at 0, 150 and 300 ms give
        // false, true, false, because a rejected click does not update lastClickTime. A gap of 0,
        // or a clock moved back, counts as a new click.
        if (0 < timeD && timeD < 200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static int pxToDp(float pxValue) {
        // Uses the same cached density, so initScreenInfo must have run first.
        return (int) (pxValue / getDensity() + 0.5f);
    }
}
