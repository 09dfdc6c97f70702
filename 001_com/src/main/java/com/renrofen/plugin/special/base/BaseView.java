/*
 * A view contract through which a presenter of type T is handed to the view.
 */
package com.renrofen.plugin.special.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
