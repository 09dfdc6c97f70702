package com.renrofen.plugin.special;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.log.TvLogHelper;

/**
 * The label template's list manager: its lists' data is swapped while they lay out, so a layout
 * pass that finds the data changed under it is logged and skipped instead of crashing the page.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            TvLogHelper.error("WrapContentLinearLayoutManager", "onLayoutChildren: " + e);
        }
    }
}
