/*
 * Base RecyclerView adapter that adds a focusPosition field for subclasses and refreshData, a full
 * rebind whose exceptions are printed and dropped.
 */
package com.renrofen.plugin.special.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FocusBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Starts at 0; subclasses write it directly from their focus callbacks.
     */
    protected int focusPosition;



    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }


    public void refreshData() {
        try {
            super.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
