/*
 * Contract for finding and focusing a default child view and for choosing a layout manager by one
 * of the mode constants.
 */
package com.renrofen.plugin.details.recycleview;

import android.view.View;

import androidx.annotation.Nullable;

public interface RecycleViewControl {
    int LAYOUT_LINEAR = 0;
    int LAYOUT_CENTER = 1;
    int LAYOUT_CENTER_ALIAS = 1;
    int LAYOUT_START = 2;
    int LAYOUT_FIRST = 3;

    @Nullable
    View getDefaultFocusView();

    boolean requestDefaultFocus();

    void setLayoutManager(int layoutMode, int orientation);
}
