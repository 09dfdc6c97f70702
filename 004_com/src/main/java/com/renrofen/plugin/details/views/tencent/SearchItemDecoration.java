/*
 * Works out the spacing around each RecyclerView item and, for grids, pulls each item outward by
 * negative margins taken from edgeInsets. getItemOffsets picks a branch by layout manager type.
 * For plain and staggered grids it finds the item's column and passes it to setGridOffsets, which
 * splits horizontalSpacing so every column ends up the same width. For linear lists it gives half
 * the spacing, minus the matching inset, to each side along the orientation's axis.
 */
package com.renrofen.plugin.details.views.tencent;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SearchItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private boolean includeEdge = false;
    /**
     * Read without a null check in each of the three layout branches, so it must be set whenever
     * one of those layout managers is in use.
     */
    private Rect edgeInsets;

    public SearchItemDecoration(Context empty, int horizontalSpacing, int
            verticalSpacing, boolean
                                        includeEdge, Rect edgeInsets) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        this.edgeInsets = edgeInsets;
    }

    /**
     * Splits horizontal spacing so adjacent cells share one full gap. With spacing 30 and three
     * columns, includeEdge gives left/right of 30/10, 20/20 and 10/30, so each inner gap is
     * 10+20=30. Without edges it gives 0/20, 10/10 and 20/0, so the outer edges get nothing.
     */
    private void setGridOffsets(Rect outRect, int pos, int column, int spanCount) {
        if (includeEdge) {
            outRect.left = horizontalSpacing * (spanCount - column) / spanCount;
            outRect.right = horizontalSpacing * (column + 1) / spanCount;
            // Treats the first spanCount positions as the first row, which holds only when each
            // item takes one span.
            if (pos < spanCount) {
                outRect.top = verticalSpacing; // top edge
            }
            outRect.bottom = verticalSpacing; // item bottom
        } else {
            outRect.left = horizontalSpacing * column / spanCount;
            outRect.right = horizontalSpacing * (spanCount - 1 - column) / spanCount;
            // Without edges, only rows after the first get a top offset and bottom is never set,
            // so vertical gaps come from the top offsets alone.
            if (pos >= spanCount) {
                outRect.top = verticalSpacing; // item top
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
            RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // GridLayoutManager is a subclass of LinearLayoutManager, so the grid check must come
        // before the linear check or grids would take the linear branch.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view
                    .getLayoutParams();
            // Runs on every offset pass and overwrites whatever margins the item's layout params
            // already had.
            lp.setMargins(-edgeInsets.left, -edgeInsets.top, -edgeInsets.right, -edgeInsets
                    .bottom);
            int spanCount = gridLayoutManager.getSpanCount();
            // Column comes from the adapter position alone, so span sizes larger than one are not
            // taken into account.
            int column = pos % spanCount; // item column
            setGridOffsets(outRect, pos, column, spanCount);
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sgm = (StaggeredGridLayoutManager) parent
                    .getLayoutManager();
            int spanCount = sgm.getSpanCount();
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager
                    .LayoutParams) view
                    .getLayoutParams();
            lp.setMargins(-edgeInsets.left, -edgeInsets.top, -edgeInsets.right, -edgeInsets
                    .bottom);
            // In a staggered grid positions don't map to fixed columns, so the column comes from
            // the span index the layout manager assigned.
            int column = lp.getSpanIndex(); // item column
            setGridOffsets(outRect, pos, column, spanCount);
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent
                    .getLayoutManager();

            if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                // The shift halves the spacing. With horizontalSpacing 20 each side gets 10, so
                // neighbours are 20 apart before the inset is subtracted.
                outRect.left = (horizontalSpacing >> 1) - edgeInsets.left;
                outRect.right = (horizontalSpacing >> 1) - edgeInsets.right;
            } else {
                outRect.top = (verticalSpacing >> 1) - edgeInsets.top;
                outRect.bottom = (verticalSpacing >> 1) - edgeInsets.bottom;
            }
        }
    }
}
