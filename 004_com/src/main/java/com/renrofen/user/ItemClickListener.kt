/*
 * Callback for a list item click, receiving the item's bound data and its view.
 */
package com.renrofen.user

interface ItemClickListener {
    fun onItemClick(data: Any?, itemView: DZListItem?)
}
