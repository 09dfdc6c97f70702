/*
 * Declares a builder that takes item data and a binder, then refreshes.
 */
package com.renrofen.plugin.usercenter.view;

import java.util.List;

public interface SuggestBuilder2<D, VH> {
    SuggestBuilder2<D, VH> setItems(List<D> items);

    void setSuggestBuilder(ItemBinder<D, VH> binder);

    void refresh();
}
