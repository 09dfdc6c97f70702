/*
 * Base for list adapters that remember one focused row; subclasses write mFocusPosition directly,
 * and the setter only stores it without refreshing.
 */
package com.renrofen.plugin.details.views.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FocusBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    protected int mFocusPosition;

    public int getFocusPosition() {
        return mFocusPosition;
    }

    public void setFocusPosition(int position) {
        mFocusPosition = position;
    }
}
