/*
 * Lazily reads a few pixel dimensions from resources into static fields, so later calls return the
 * stored value without touching resources again. Zero marks a value as not yet loaded. The class
 * also exposes two drawable resource IDs as constants.
 */
package tv.newtv.cboxtv;

import android.content.Context;

import tv.newtv.plugin.mainpage.R;

/**
 * 资源文件缓存，避免重复加载
 *
 */
public final class DimenCache {


    public static final int posterDefaultDrawable = R.drawable.poster_default_high_light_selector;
    public static final int circleBackgroundDrawable = R.drawable.selector_circle_tencent_background_27px;

    /**
     * Each value is stored once per process, so it does not follow resource changes made after the
     * first read, such as a new display configuration.
     */
    private static int cachedSpacing = 0;
    private static int cachedNormalSpacing = 0;
    private static int cachedHeight24 = 0;
    private static int cachedHeight48 = 0;
    private static int cachedHeight48Alt = 0;
    private static int cachedHeight12 = 0;

    public static int getHeight12(final Context context) {
        // A dimension that actually resolves to 0 px is read again on every call, because 0 is
        // also the not-loaded marker.
        if(cachedHeight12 == 0) {
            cachedHeight12 = context.getResources().getDimensionPixelOffset(R.dimen.height_12px);
        }
        return cachedHeight12;
    }


    public static int getHeight48(final Context context) {
        if(cachedHeight48 == 0) {
            cachedHeight48 = context.getResources().getDimensionPixelOffset(R.dimen.height_48px);
        }
        return cachedHeight48;
    }

    public static int getHeight48Alt(final Context context) {
        if(cachedHeight48Alt == 0) {
            cachedHeight48Alt = context.getResources().getDimensionPixelOffset(R.dimen.height_48px);
        }
        return cachedHeight48Alt;
    }

    public static int getHeight24(final Context context) {
        if(cachedHeight24 == 0) {
            cachedHeight24 = context.getResources().getDimensionPixelOffset(R.dimen.height_24px);
        }
        return cachedHeight24;
    }


    /**
     * Returns the height_24px spacing, the same as getSpacing with normal set to false.
     */
    public static int getDefaultSpacing(final Context context) {
        return getSpacing(context, false);
    }

    /**
     * normal chooses the cache slot and the resource: true reads height_48px into
     * cachedNormalSpacing, and false reads height_24px into cachedSpacing. The two slots fill
     * independently.
     */
    public static int getSpacing(final Context context, boolean normal) {
        if((normal ? cachedNormalSpacing : cachedSpacing) == 0) {
            if(!normal) {
                cachedSpacing = context.getResources().getDimensionPixelOffset(R.dimen.height_24px);
            } else {
                cachedNormalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.height_48px);
            }
        }
        return normal ? cachedNormalSpacing : cachedSpacing;
    }
}
