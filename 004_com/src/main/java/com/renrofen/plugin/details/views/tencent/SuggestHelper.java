/*
 * Static hooks that ignore their builder argument: the getters return 0 or false, and the two
 * notify methods do nothing.
 */
package com.renrofen.plugin.details.views.tencent;

import java.util.List;

/**
 * 辅助类SUggest
 */
public final class SuggestHelper {

    /**
     * 默认返回0
     */
    public static int getSpanCount(SuggestItemBuilder builder) {
        return 0;
    }

    /**
     * 默认返回0
     */
    public static int getHeaderHeight(SuggestItemBuilder builder) {
        return 0;
    }

    /**
     * 默认返回0
     */
    public static int getFooterHeight(SuggestItemBuilder builder) {
        return 0;
    }

    /**
     * 是否支持suggest。默认false
     */
    public static boolean isSuggestEnabled(SuggestItemBuilder builder) {
        // DefaultPosterBuilder.isSuggestEnabled delegates here, so it reports false.
        return false;
    }

    public static void notifyItemClicked(SuggestItemBuilder builder, int position, Object
            item, String from) {
    }

    public static void notifyFocusChanged(SuggestItemBuilder builder, Object sourceBuilder, int
            index, boolean hasFocus, Object suggestViewHolder, List datas) {
    }


}
