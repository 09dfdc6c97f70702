/*
 * Gives each item half the horizontal space on its left and right and half the vertical space on
 * its top and bottom, less the matching side of the focus drawable rect; NewTvRecycleView also
 * reads the spaces to size key scrolls.
 */
package com.renrofen.libs.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class NewTvSpaceDecoration extends RecyclerView.ItemDecoration implements ISpaceDecoration {
    private int horizontalSpace = -1;
    private int verticalSpace = -1;
    private Rect mDrawableRect;

    NewTvSpaceDecoration(int vertical, int horizontal) {
        verticalSpace = vertical;
        horizontalSpace = horizontal;
    }

    @Override
    public int getHorizontalSpace() {
        return horizontalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
        outRect.left = horizontalSpace >> 1;
        // Example: horizontal space 40 gives 20, and a rect.left of 8 leaves 12. The rect must be
        // set before offsets are requested, which NewTvRecycleView ensures by attaching only
        // afterwards.
        outRect.left -= mDrawableRect.left;
        outRect.right = horizontalSpace >> 1;
        outRect.right -= mDrawableRect.right;
        outRect.top = verticalSpace >> 1;
        outRect.top -= mDrawableRect.top;
        outRect.bottom = verticalSpace >> 1;
        outRect.bottom -= mDrawableRect.bottom;
	}

    @Override
    public int getVerticalSpace() {
        return verticalSpace;
    }

    @Override
    public boolean needUpdateRect() {
        return mDrawableRect == null;
    }

    @Override
    public void setDrawableRect(Rect rect) {
        // Only the first non-null rect sticks; later calls are ignored.
        if (mDrawableRect == null && rect != null) {
            mDrawableRect = rect;
        }
    }
}
