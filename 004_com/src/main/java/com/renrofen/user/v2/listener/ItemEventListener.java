package com.renrofen.user.v2.listener;

import android.view.View;

/**
 * Receives the clicks of a user-center list item: the item view, its adapter position and data.
 */
public interface ItemEventListener<T> {

    /** hasFocus carries an extra tag of the click (empty when none). */
    void onItemClick(View view, int position, T data, String hasFocus);

    void onItemLongClick(View view, boolean hasFocus, int position, T data);
}
