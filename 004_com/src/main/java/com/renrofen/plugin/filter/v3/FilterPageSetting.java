package com.renrofen.plugin.filter.v3;

import tv.newtv.plugin.mainpage.R;

/**
 * Looks of the filter page's result cards.
 */
public final class FilterPageSetting {
    /** The focus frame drawn around a focused result card. */
    public static final int FOCUS_BACKGROUND = R.drawable.popu_focus;

    private FilterPageSetting() {
    }
}
