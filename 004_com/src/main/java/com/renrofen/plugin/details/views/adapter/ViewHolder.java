/*
 * Base holder whose getFocusView returns the whole item view as the focus target.
 */
package com.renrofen.plugin.details.views.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getFocusView() {
        return itemView;
    }
}
