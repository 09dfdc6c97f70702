/*
 * Computes per-item spacing for a RecyclerView: each item gets the same top, bottom, left and
 * right offsets, except that the first item may have its own left offset and the last item its own
 * right offset. The shorter constructors pass 0 for the first and last values.
 */
package com.renrofen.plugin.player.player.tencent;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private final int leftOffset;
    private final int rightOffset;
    private final int topOffset;
    private final int bottomOffset;
    private final int firstItemLeftOffset;
    private final int lastItemRightOffset;

    public CommonItemDecoration(int left, int top, int right, int bottom) {
        this(left, top, right, bottom, 0);
    }

    public CommonItemDecoration(int left, int top, int right, int bottom, int fLeft) {
        this(left, top, right, bottom, fLeft, 0);
    }

    public CommonItemDecoration(int left, int top, int right, int bottom, int fLeft,int lRight) {
        leftOffset = left;
        rightOffset = right;
        topOffset = top;
        bottomOffset = bottom;
        firstItemLeftOffset = fLeft;
        lastItemRightOffset = lRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        boolean isLast = false;
        if (position == 0) {
            // A first-item value of 0 means unset, so leftOffset is used; e.g. (8, 0, 8, 0, 24)
            // puts 24 left of item 0 and 8 left of the rest.
            outRect.left = firstItemLeftOffset != 0 ? firstItemLeftOffset : leftOffset;
        } else if (position == layoutManager.getItemCount() - 1) {
            isLast = true;
            // The last item sets its right edge here and takes the common left offset.
            outRect.left = leftOffset;
            outRect.right = lastItemRightOffset;
        }else {
            outRect.left = leftOffset;
        }
        outRect.top = topOffset;
        // Only the last item skips this, so its right edge stays lastItemRightOffset even when
        // that is 0.
        if (!isLast) {
            outRect.right = rightOffset;
        }
        outRect.bottom = bottomOffset;
    }
}
