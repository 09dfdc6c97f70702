/*
 * Reports an item's index and the item count within its row.
 */
package com.renrofen.details

interface ItemPositionProvider {
    fun getDataIndex(data: Any?): Int

    fun getTotalCount(): Int
}
