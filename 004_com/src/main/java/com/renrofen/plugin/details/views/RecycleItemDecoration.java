/*
 * Gives list items negative offsets that cancel each child's own padding and pull neighbours
 * together by spacing on both sides, with extra room added on the right of the last item.
 */
package com.renrofen.plugin.details.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int lastItemExtraSpacing;

    public RecycleItemDecoration(int spacing, int lastItemExtraSpacing) {
        this.spacing = spacing;
        this.lastItemExtraSpacing = lastItemExtraSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager. Example: paddingRight 10, spacing 4 and
        // lastItemExtraSpacing 20 give a right offset of -14 for ordinary items and 6 for the last
        // one.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) parent.getLayoutManager());
        int position = parent.getChildAdapterPosition(view);
        int itemCount = layoutManager.getItemCount();
        if (position == itemCount - 1) {
            outRect.right = -view.getPaddingRight() - spacing + lastItemExtraSpacing;
        } else {
            outRect.right = -view.getPaddingRight() - spacing;
        }
        outRect.left = -view.getPaddingLeft() - spacing;
        outRect.top = -view.getPaddingTop();
        outRect.bottom = -view.getPaddingBottom();
    }
}
