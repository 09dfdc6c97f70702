/*
 * Adds horizontal gaps between RecyclerView items: inner items get half the spacing on each side,
 * so neighbors add up to the full spacing, and the first and last items get their own outer
 * margins.
 */
package com.ximalaya.tv.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.tv.sdk.helper.DensityUtil;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private final int edgeStart;
    private final int edgeEnd;

    public HorizontalItemDecoration(int spacing, int edgeStart, int edgeEnd, Context context) {
        this.edgeStart = edgeStart;
        this.edgeEnd = edgeEnd;
        // Only the spacing is converted from dp to pixels; edgeStart and edgeEnd are applied as
        // given, in pixels.
        this.spacing = DensityUtil.dip2px(context, spacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int size = parent.getAdapter().getItemCount();
        // A single item matches only this first case, so it gets edgeStart on the left and half
        // the spacing on the right. With 20 px spacing, each inner item gets 10 px per side, which
        // makes a 20 px gap.
        if (position == 0) {
            outRect.left = edgeStart;
            outRect.right = spacing / 2;
        } else if (position == size - 1) {
            outRect.left = spacing / 2;
            outRect.right = edgeEnd;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }
}
