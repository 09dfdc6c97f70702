package com.renrofen.plugin.details.views;

/**
 * Click on an item of a detail page's list; returns whether the click was handled.
 */
public interface OnItemClickListener<T> {
    boolean onItemClick(int position, T data);
}
