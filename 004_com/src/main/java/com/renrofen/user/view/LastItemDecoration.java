/*
 * Adds extra space after only the last item of a RecyclerView laid out by a LinearLayoutManager,
 * and zero after all others.
 */
package com.renrofen.user.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LastItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    /**
     * @param spacing 最后一项的间距
     */
    public LastItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager or a subclass; any other manager throws
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            // A view that is being removed has adapter position NO_POSITION (-1), so it gets no
            // spacing. Vertical lists pad the bottom; horizontal lists pad the right.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = 0;
            }
        } else {
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }
        }
    }
}
