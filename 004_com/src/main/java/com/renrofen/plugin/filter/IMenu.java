package com.renrofen.plugin.filter;

/**
 * A category menu of the filter screen: a listener hears the chosen item, the selection is read
 * and set by id.
 */
public interface IMenu<T> {
    void setMenuListener(MenuItemClickListener<T> listener);

    String getSelectedCategoryId();

    void setData(T data, String title);

    int getSelectedIndex();

    void setFocusId(String focusId);

    void setCategoryId(String categoryId);
}
