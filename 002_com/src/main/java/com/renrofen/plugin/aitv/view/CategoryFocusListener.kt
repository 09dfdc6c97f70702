/*
 * Styles a category row's title when the row gains or loses focus, and keeps shared state up to
 * date. On gain it sets the highlight colour, scrolls the list and saves the position and category
 * id. On loss it clears the selection and picks the title colour from two things: whether the row
 * is the selected row, and the last key-down code that CategoryKeyListener saved in
 * adapter.keyCode.
 */
package com.renrofen.plugin.aitv.view

import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.renrofen.plugin.player.R

internal class CategoryFocusListener constructor(private val itemView: View,
                                                private val adapter: CategoryListAdapter,
                                                private val position: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        Log.i("AiCategoryListAdapter", "onFocusChange: " + position + " " + hasFocus)

        val selectedTextView = itemView.findViewById<TextView>(R.id.ai_category_item_title);
        if (hasFocus) {
            var selectedImageView = itemView.findViewById<TextView>(R.id.ai_category_item_title)
            selectedImageView.setTextColor(itemView.resources.getColor(R.color.color_ff_e5e5e5))
            selectedTextView.isSelected = true

            var location = IntArray(2)
            v!!.getLocationOnScreen(location)

            // Scrolls by the row's screen y minus the height_490px offset; a row at y 700 with a
            // 490 offset scrolls by 210 px, moving it up toward that offset.
            adapter.recyclerView.smoothScrollBy(0, location[1] - itemView.resources.getDimensionPixelOffset(R.dimen.height_490px))

            adapter.recyclerView.mPreviousItemPosition = position
            // This is -1 when categories is null or the entry is null.
            adapter.selectedCategoryId = adapter.categories?.get(position)?.id ?: -1

        } else {
            selectedTextView.isSelected = false

            // Title colour depends on the key that moved focus away
            if (itemView.isSelected) {
                val selectedImageView = itemView.findViewById<TextView>(R.id.ai_category_item_title)
                selectedImageView.setTextColor(itemView.resources.getColor(R.color.color_ff_e5e5e5))
            } else if (adapter.keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || adapter.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                val view = itemView.findViewById<TextView>(R.id.ai_category_item_title)
                view.setTextColor(itemView.resources.getColor(R.color.color_99_e5e5e5))
            } else if (adapter.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                val selectedImageView = itemView.findViewById<TextView>(R.id.ai_category_item_title)
                selectedImageView.setTextColor(itemView.resources.getColor(R.color.color_ff_3ca5ff))
            }

            // A value of -1 means no row in this list holds focus.
            adapter.selectedCategoryId = -1
        }
    }
}
