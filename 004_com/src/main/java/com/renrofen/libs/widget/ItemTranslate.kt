/*
 * Maps an item, which may be null or of any type, to an integer view type.
 */
package com.renrofen.libs.widget

interface ItemTranslate<D> {
    fun getItemType(item: Any?): Int
}
