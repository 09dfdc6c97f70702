/*
 * Callback for a clicked menu item, giving the item and its position.
 */
package com.renrofen.plugin.filter;

public interface MenuItemClickListener<T> {

    void onItemClick(T item, int position);
}
