/*
 * Static fallbacks for SuggestBuilder methods: each takes the builder as its first argument,
 * ignores every argument, and returns zero, false, or does nothing.
 */
package com.renrofen.plugin.details.views.tencent;

import java.util.List;

public abstract class SuggestBuilderDefaults {

    public static int getItemLayout(SuggestBuilder builder) {
        return 0;
    }

    public static int getFocusId(SuggestBuilder builder) {
        return 0;
    }

    public static int getFocusDrawable(SuggestBuilder builder) {
        return 0;
    }

    public static void onItemClick(SuggestBuilder builder, int position, Object data, String title) {

    }

    /**
     * Returning false means no top, bottom, left or right margin setup is requested by default.
     */
    public static boolean needUpdateRecycleMargins(SuggestBuilder builder) {
        return false;
    }

    public static void onFocusChange(SuggestBuilder builder,Object holderView, int position, boolean hasFocus, Object data, List list) {

    }
}
