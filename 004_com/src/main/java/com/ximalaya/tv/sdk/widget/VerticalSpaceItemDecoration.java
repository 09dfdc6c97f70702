/*
 * Adds a fixed gap above each RecyclerView item except the one at adapter position 0, so space
 * appears only between items. The gap is given in dp and converted to pixels once, in the
 * constructor.
 */
package com.ximalaya.tv.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.tv.sdk.helper.DensityUtil;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public VerticalSpaceItemDecoration(int spacing, Context context) {
        this.spacing = DensityUtil.dip2px(context, spacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // NO_POSITION (-1) is not 0, so a view without an adapter position still gets the gap; the
        // left, right and bottom offsets are never set.
        if (pos == 0) return;
        outRect.top = spacing;
    }
}
