package com.renrofen.plugin.usercenter.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public final class SmoothLinearLayoutManager extends LinearLayoutManager {
    private Context context;
    /**
     * Milliseconds per density-independent pixel for smooth scrolls. Larger values scroll more
     * slowly.
     */
    float scrollSpeedFactor = 0.08f;

    public SmoothLinearLayoutManager(Context context) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;
    }
}
