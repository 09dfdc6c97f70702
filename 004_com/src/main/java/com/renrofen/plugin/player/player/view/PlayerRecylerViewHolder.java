/*
 * Wraps one RecyclerView item view and finds child views inside that item by their id.
 */
package com.renrofen.plugin.player.player.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlayerRecylerViewHolder<T> extends RecyclerView.ViewHolder {
    private static final String TAG = "PlayerRecylerViewHolder";

    public PlayerRecylerViewHolder(View itemView) {

        super(itemView);
    }

    public View getViewById(int id) {
        return itemView.findViewById(id);
    }
}
