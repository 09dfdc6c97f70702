/*
 * Predicate that decides, from a position and its item, whether the item is accepted.
 */
package com.renrofen.plugin.details.views;

public interface ItemFilter<T> {
    boolean accept(int position, T item);
}
