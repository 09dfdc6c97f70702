/*
 * Gives every RecyclerView item fixed top and right offsets, with a separate left offset only for
 * the adapter's first item.
 */
package com.renrofen.plugin.player.player.tencent;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing = 0;
    private int rightSpacing = 0;
    private int bottomSpacing = 0;
    private int leftSpacing = 0;
    private int firstLeftSpacing = 0;

    public SpacingDecoration(int topSpacing) {
        this(topSpacing, 0, 0);
    }

    public SpacingDecoration(int topSpacing, int rightSpacing, int firstLeftSpacing) {
        this.topSpacing = topSpacing;
        this.rightSpacing = rightSpacing;
        this.bottomSpacing = 0;
        this.leftSpacing = 0;
        this.firstLeftSpacing = firstLeftSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Bottom and left spacing are always 0 from both constructors; for new
        // SpacingDecoration(10, 20, 30), item 0 gets left 30, top 10 and right 20, and every other
        // item gets left 0.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = firstLeftSpacing != 0 ? firstLeftSpacing : leftSpacing;
        } else {
            outRect.left = leftSpacing;
        }
        outRect.top = topSpacing;
        outRect.right = rightSpacing;
        outRect.bottom = bottomSpacing;
    }
}
