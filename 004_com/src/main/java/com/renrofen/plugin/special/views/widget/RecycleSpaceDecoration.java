/*
 * Adds spacing around the items of a RecyclerView that uses a LinearLayoutManager, from one
 * top/bottom value and one left/right value.
 */
package com.renrofen.plugin.special.views.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * recycleview item边距设置
 */

public class RecycleSpaceDecoration extends RecyclerView.ItemDecoration {

    private int tbSpace;
    private int lrSpace;

    /**
     * @param tbSpace 上下边距
     * @param lrSpace 左右边距
     */
    public RecycleSpaceDecoration(int tbSpace, int lrSpace) {
        this.tbSpace = tbSpace;
        this.lrSpace = lrSpace;

    }

    /**
     * In a vertical list every item gets lrSpace on both sides and tbSpace below, except the last
     * item, which has no bottom gap. Horizontal lists mirror this: tbSpace above and below, and
     * lrSpace to the right of all items but the last. Because of the cast, the layout manager must
     * be a LinearLayoutManager or a subclass.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
        if (lm.getOrientation() == RecyclerView.VERTICAL) {
            if (parent.getChildAdapterPosition(view) == lm.getItemCount() - 1) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = tbSpace;
            }
            outRect.left = lrSpace;
            outRect.right = lrSpace;
        } else {
            if (parent.getChildAdapterPosition(view) == lm.getItemCount() - 1) {
                outRect.right = 0;
            } else {
                outRect.right = lrSpace;
            }
            outRect.top = tbSpace;
            outRect.bottom = tbSpace;
        }
    }

    public int getLRSpace() {
        return lrSpace;
    }

    public int getTBSpace() {
        return tbSpace;
    }
}
