/*
 * Contract for a recycler view that exposes and can request a default focus view, and that builds
 * its layout manager from the alignment and direction constants declared here.
 */
package com.renrofen.plugin.details.recycleview;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public interface IRecyclerView {

    int ALIGN_MODE_CENTER = 1;
    int ALIGN_MODE_START = 2;
    int ALIGN_MODE_FIRST = 3;

    int DIRECTION_HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    int DIRECTION_VERTICAL = LinearLayoutManager.VERTICAL;

    @Nullable
    View getDefaultFocusView();

    boolean requestDefaultFocus();

    void setLayoutManager(int align, int direction);
}
