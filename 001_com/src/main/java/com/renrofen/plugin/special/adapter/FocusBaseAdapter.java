/*
 * Base adapter that holds one focusPosition shared with subclasses, which write it directly from
 * their focus listeners; it starts at 0 and is read back through getFocusPosition.
 */
package com.renrofen.plugin.special.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class FocusBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected int focusPosition;

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

}
