package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Snapping to start puts a page's first item at the list's leading edge when PageSelectionListener
 * scrolls to it.
 */
final class PageSmoothScroller extends LinearSmoothScroller {
    /**
     * Constructor.
     *
     * @param context Current context, most calls typically use the Activity (or <code>this</code>).
     */
    PageSmoothScroller(TencentSettingsPopup popup, Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
