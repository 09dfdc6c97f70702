package com.renrofen.cboxtv.plugin.search.view

/**
 * A menu panel of the search page (the middle list): which entry is selected, and the category
 * and focus ids it is given.
 */
interface IMenu<T> {
    fun setCategoryId(categoryId: String?)

    fun setData(data: T?, categoryId: String?)

    fun getSelectedIndex(): Int

    fun getSelectedCategoryId(): String?

    fun setFocusId(id: String?)
}
