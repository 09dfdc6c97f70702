/*
 * Rescales display metrics so that density follows screen width relative to 1920 pixels, making dp
 * sizes track the screen's width rather than its real density. Each wrapper copies the base
 * Resources' metrics once, scales the copy, and returns it from getDisplayMetrics. Separately, one
 * shared ScreenInfo is built from the application's metrics. It picks the Screen preset whose
 * pixel diagonal is nearest the screen's and derives a one-decimal scale from the long side.
 * getScale and getScreenInfo read it, so it must be built first.
 */
package com.ximalaya.tv.sdk.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Arrays;

public class ResourceWrapper extends Resources {

    public static boolean sEnabled;

    private static ScreenInfo sScreenInfo;

    public static void initScreenInfo(Context context) {
        // Only the first call builds the shared ScreenInfo; later calls, like the constructor's
        // own check, keep the existing one.
        if (sScreenInfo != null) {
            return;
        }
        sScreenInfo = new ScreenInfo(context);
    }

    /**
     * 根据屏幕宽度放大相关参数
     */
    public static void scaleMetrics(DisplayMetrics dm) {
        // dm is changed in place; a null argument is ignored.
        if (dm == null) {
            return;
        }
        // scale relative to a 1920px wide layout
        float density = dm.widthPixels / 1920.0f;

        // keep the font scale relative to the old density
        float scaledDensity = dm.scaledDensity / dm.density * density;
        // scaledDensity is derived from the old density before density is overwritten. For
        // widthPixels 1280 with density 1.5 and scaledDensity 1.5, density becomes 1280 / 1920 ≈
        // 0.667, scaledDensity becomes 1.0 × 0.667 ≈ 0.667, and densityDpi becomes (int)(160 ×
        // 0.667) = 106.
        dm.density = density;
        dm.scaledDensity = scaledDensity;

        // adjust densityDpi
        dm.densityDpi = (int) (160 * density);
    }


    public ResourceWrapper(Context context, Resources resources) {
        // Assets and configuration come from the base Resources, but the metrics are scaled on a
        // copy made by setTo, so the base object's DisplayMetrics stay unchanged.
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        if (sScreenInfo == null) {
            sScreenInfo = new ScreenInfo(context);
        }
        adjustedMetrics = new DisplayMetrics();
        DisplayMetrics dm = resources.getDisplayMetrics();
        adjustedMetrics.setTo(dm);
        scaleMetrics(adjustedMetrics);
    }

    private DisplayMetrics adjustedMetrics;

    @Override
    public DisplayMetrics getDisplayMetrics() {
        // adjustedMetrics is assigned only after the super constructor returns, so any call
        // reaching this method earlier sees null and gets the base metrics.
        if (adjustedMetrics != null) {
            return adjustedMetrics;
        }
        return super.getDisplayMetrics();
    }

    /**
     * widthPixels and heightPixels select the nearest preset by diagonal, and widthDesign is then
     * divided into the screen's long side to give the scale.
     */
    public enum Screen {
        UStudy_V6(1.5f, 240, 1280, 800, 640, 360),
        UStudy_U36(1.5f, 240, 1920, 1200, 640, 360),
        UStudy_Umix6(2f, 320, 2048, 1536, 640, 360),
        Bubugao_S5c(2f, 320, 2176, 1600, 640, 360);

        /**
         * 设计密度
         */
        public final float density;
        /**
         * 设计dpi
         */
        public final int densityDpi;
        /**
         * 设计宽度
         */
        public final int widthPixels;
        /**
         * 设计高度
         */
        public final int heightPixels;
        /**
         * 默认开发甩设计图宽度
         */
        public final int widthDesign;
        /**
         * 默认开发甩设计图高度
         */
        public final int heightDesign;

        Screen(float density, int densityDpi, int widthPixels, int heightPixels, int widthDesign, int heightDesign) {
            this.density = density;
            this.densityDpi = densityDpi;
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
            this.widthDesign = widthDesign;
            this.heightDesign = heightDesign;
        }
    }

    public static class ScreenInfo {
        /**
         * 是否是竖屏
         */
        public final boolean portrait;

        /**
         * 长边
         */
        public final int longSide;

        /**
         * 短边
         */
        public final int shortSide;

        /**
         * 设计宽度
         */
        public final float designWidth;

        /**
         * 设计高度
         */
        public final float designHeight;

        /**
         * 缩放比例
         */
        public final float scale;


        public final int targetDensityDpi;

        public ScreenInfo(Context context) {
            Resources resources = context.getApplicationContext().getResources();
            portrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            DisplayMetrics dm = resources.getDisplayMetrics();
            longSide = Math.max(dm.widthPixels, dm.heightPixels);
            shortSide = Math.min(dm.widthPixels, dm.heightPixels);
            // Example: a 1920×1080 screen has diagonal 2202, and the preset diagonals are 1509,
            // 2264, 2560 and 2700. UStudy_U36 is nearest with a gap of 62, so designWidth is 640
            // and scale is (int)(10 × 1920 / 640) / 10 = 3.0.
            Screen screen = findNearestScreen(dm.densityDpi, longSide, shortSide);
            designWidth = screen.widthDesign;
            designHeight = screen.heightDesign;
            // 缩放比例，精确到小数点后一位
            scale = ((int) (10 * ((longSide / designWidth)))) / (10.0f);
            // The int cast truncates rather than rounds, so a ratio of 3.19 gives scale 3.1, not
            // 3.2; a scale of 3.0 gives 480.
            targetDensityDpi = (int) (160 * scale);
            String densityMessage = "adjustScreenSize: targetDensityDpi = " + targetDensityDpi;
            String screenMessage = "adjustScreenSize " + portrait + ", " + scale + ", " + dm.density + ", " + dm.densityDpi + ", " + dm.scaledDensity +
                    ", " + dm.widthPixels + ", " + dm.heightPixels
                    + ", " + screen;
        }
    }

    /**
     * Returns the pixel diagonal truncated to int; the squares are computed in long, so large
     * sides cannot overflow int.
     */
    private static int distance(long width, long height) {
        return (int) Math.sqrt(width * width + height * height);
    }

    /**
     * Orientation does not matter here because the diagonal is the same whichever side is passed
     * as width.
     */
    private static Screen findNearestScreen(int densityDpi, int widthPixels, int heightPixels) {
        Screen[] screens = Screen.values();

        int ref = distance(widthPixels, heightPixels);

        int[] distances = new int[screens.length];
        for (int i = 0; i < screens.length; i++) {
            Screen screen = screens[i];
            int d = distance(screen.widthPixels, screen.heightPixels);
            distances[i] = d;
        }

        int index = nearestIndex(distances, ref);
        String message = "screen " + Arrays.toString(distances) + ",  " + index + ",  " + ref;
        return screens[index];
    }

    /**
     * Returns the index with the smallest absolute gap to value. The strict comparison keeps the
     * earliest index on ties, and an empty array yields 0.
     */
    private static int nearestIndex(int[] distances, int value) {
        int index = 0;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < distances.length; i++) {
            int d = Math.abs(distances[i] - value);
            if (d < min) {
                min = d;
                index = i;
            }
        }
        return index;
    }

    public static float getScale() {
        // Throws NullPointerException unless initScreenInfo or a constructor has created the
        // shared ScreenInfo first.
        return sScreenInfo.scale;
    }

    public static ScreenInfo getScreenInfo() {
        // Returns null until the shared ScreenInfo has been created.
        return sScreenInfo;
    }
}
