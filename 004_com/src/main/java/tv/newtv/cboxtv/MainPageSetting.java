/*
 * Lazily caches the main page's spacing values, in pixels, in static fields: each is read from its
 * dimension resource on first use, and the stored number is returned afterwards. A cached zero
 * counts as not loaded, so a dimension that resolves to zero is read again on every call.
 */
package tv.newtv.cboxtv;

import android.content.Context;

import tv.newtv.plugin.mainpage.R;

public final class MainPageSetting {

    public static final int FOCUS_ITEM_LAYOUT = R.drawable.poster_default_high_light_selector;//ITEM焦点样式.
    public static final int FOCUS_CIRCLE_BG = R.drawable.selector_circle_tencent_background_27px;//圆形标题焦点样式.

    private static int SPACE_TITLE_BAR_TOP = 0;
    private static int SPACE_TITLE_BAR_BOTTOM = 0;
    private static int SPACE_POSTER_HORIZONTAL = 0;
    private static int SPACE_POSTER_VERTICAL = 0;
    private static int INSIDE_POSTER_TITLE_PADDING = 0;


    public static int getSpacePosterHorizontal(Context context) {
        if (SPACE_POSTER_HORIZONTAL == 0) {
            SPACE_POSTER_HORIZONTAL = context.getResources().
                    getDimensionPixelOffset(R.dimen.height_48px);
        }
        return SPACE_POSTER_HORIZONTAL;
    }

    public static int getInsidePosterTitlePadding(Context context) {
        if (INSIDE_POSTER_TITLE_PADDING == 0) {
            INSIDE_POSTER_TITLE_PADDING = context.getResources().
                    getDimensionPixelOffset(R.dimen.height_12px);
        }
        return INSIDE_POSTER_TITLE_PADDING;
    }

    public static int getSpacePosterVertical(Context context) {
        if (SPACE_POSTER_VERTICAL == 0) {
            SPACE_POSTER_VERTICAL = context.getResources().
                    getDimensionPixelOffset(R.dimen.height_48px);
        }
        return SPACE_POSTER_VERTICAL;
    }

    public static int getSpaceTitleBarBottom(Context context) {
        if (SPACE_TITLE_BAR_BOTTOM == 0) {
            SPACE_TITLE_BAR_BOTTOM = context.getResources().
                    getDimensionPixelOffset(R.dimen.height_24px);
        }
        return SPACE_TITLE_BAR_BOTTOM;
    }

    public static int getSpaceTitleBarTop(Context context) {
        return getSpaceTitleBarTop(context, false);
    }

    /**
     * The top spacing is cached once for both overloads. The isLeft2Menu flag of the first call
     * picks the 24px or 48px dimension, and later calls get that value whatever flag they pass,
     * e.g. a first call with false fixes the 24px value even for a later call with true.
     */
    public static int getSpaceTitleBarTop(Context context, boolean isLeft2Menu) {
        if (SPACE_TITLE_BAR_TOP == 0) {
            if (!isLeft2Menu) {
                SPACE_TITLE_BAR_TOP = context.getResources().
                        getDimensionPixelOffset(R.dimen.height_24px);
            }else {
                SPACE_TITLE_BAR_TOP = context.getResources().
                        getDimensionPixelOffset(R.dimen.height_48px);
            }
        }
        return SPACE_TITLE_BAR_TOP;
    }
}
