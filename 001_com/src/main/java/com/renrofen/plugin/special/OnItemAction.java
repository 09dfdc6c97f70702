package com.renrofen.plugin.special;

import android.view.View;

public interface OnItemAction<T> {
    void onItemClick(T data, int index);

    /**
     * Reports focus moving from oldPosition to newPosition.
     */
    void onItemChange(int oldPosition, int newPosition);

    void onItemFocus(View view);
}
