/*
 * Computes RecyclerView item offsets that space items evenly. For grid and staggered-grid
 * managers, it splits horizontalSpacing across the columns and adds verticalSpacing above and
 * below rows. For linear managers, it puts half of each spacing around every item. Each branch
 * also takes the insets out of the space, through negative item margins in grids and through
 * smaller offsets in linear lists.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.renrofen.plugin.filter.R;

/**
 * Recyclerview item decoration: Provides spacing around items of the same size in a grid.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    /**
     * The only constructor sets includeEdge to true, so edge spacing is applied.
     */
    private boolean includeEdge = false;
    private Rect insets;

    /**
     * @param horizontalSpacing The requested horizontal spacing, in pixels.
     * @param verticalSpacing   The requested vertical spacing, in pixels.
     */
    public SpacingItemDecoration(Context context, int horizontalSpacing, int verticalSpacing, Rect insets) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = true;
        this.insets = insets;
        Rect rect = new Rect();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.pos_focus_1);
        if (drawable != null) {
            drawable.getPadding(rect);
        }

    }

    @Override
    public void getItemOffsets(final Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        final int adapterPosition = parent.getChildAdapterPosition(view);
        // If the view has no adapter position, for example while it is being removed, its layout
        // position is used instead.
        final int position = adapterPosition != RecyclerView.NO_POSITION
                ? adapterPosition : parent.getChildLayoutPosition(view);

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            // Provide margins to the grid for negative padding to take effect.
            ((GridLayoutManager.LayoutParams) view.getLayoutParams()).setMargins(-insets.left, -insets.top, -insets.right, -insets.bottom);
            final int gridSize = layoutManager.getSpanCount();
            // The column comes from position modulo spanCount, which assumes every item spans one
            // column.
            final int column = position % gridSize;

            applyGridOffsets(outRect, position, column, gridSize);
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final int gridSize = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            final StaggeredGridLayoutManager.LayoutParams lp
                    = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            lp.setMargins(-insets.left, -insets.top, -insets.right, -insets.bottom);

            // Staggered grids take the span index from the layout params, because items do not
            // fill columns in position order.
            final int column = lp.getSpanIndex();
            applyGridOffsets(outRect, position, column, gridSize);
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // We have a LinearLayoutManager; do the right thing for a vertical list.
            outRect.left = (horizontalSpacing >> 1) - insets.left;
            outRect.right = (horizontalSpacing >> 1) - insets.right;

            // With edges, only the first item gets a top offset and every item gets a bottom
            // offset. For a vertical spacing of 20 and insets of 4, the first item's top is 6 and
            // every item's bottom is 6.
            if (includeEdge) {
                if (position == 0) {
                    outRect.top = (verticalSpacing >> 1) - insets.top;
                }
                outRect.bottom = (verticalSpacing >> 1) - insets.bottom;
            } else if (position > 0) {
                outRect.top = (verticalSpacing >> 1) - insets.top;
            }
        }
    }

    // The Recyclerview is in a RecyclerviewGrid with gridSize columns
    private void applyGridOffsets(Rect outRect, int position, int column, int gridSize) {
        if (includeEdge) {
            // With a spacing of 30 and 3 columns, the left/right offsets are 30/10, 20/20 and
            // 10/30. Each gap between columns and each outer edge is therefore 30.
            outRect.left = horizontalSpacing * (gridSize - column) / gridSize;
            outRect.right = horizontalSpacing * (column + 1) / gridSize;

            // The first row gets a top offset, and every row gets a bottom offset.
            if (position < gridSize) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // Without edges, 30 over 3 columns gives 0/20, 10/10 and 20/0. The gaps between
            // columns are 30, and the outer edges are 0.
            outRect.left = horizontalSpacing * column / gridSize;
            outRect.right = horizontalSpacing * (gridSize - 1 - column) / gridSize;

            if (position >= gridSize) {
                outRect.top = verticalSpacing;
            }
        }
    }
}
