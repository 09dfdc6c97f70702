/*
 * Adapter for a channel's category rows. Callers set categories, program, channelId and listener.
 * Each bind marks the row whose category and channel match the current program, and attaches
 * click, focus and key listeners for that position. Those listeners read these fields and write
 * back into them, and the focus listener also writes into recyclerView.
 */
package com.renrofen.plugin.aitv.view

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.plugin.aitv.bean.AiCategory
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.player.R

/**
 * The list is kept so the listeners can scroll it, read its layout manager and store the focused
 * position.
 */
class CategoryListAdapter(internal val recyclerView: AiProgramListRV) : RecyclerView.Adapter<CategoryViewHolder>() {

    var categories: ArrayList<AiCategory>? = null
    var program: AiProgram? = null
    var listener: CategoryListener? = null
    var channelId = -1
    /**
     * Category id of the row that has focus, or -1 when no row has it.
     */
    var selectedCategoryId = -1
    /**
     * Last key-down code from any row, or -1 until a key arrives.
     */
    var keyCode = -1

    interface CategoryListener {

        fun onCategoryEntered(category: AiCategory?)

        fun onCategoryClicked(channelId: Int, category: AiCategory?)

        fun onLeftEdgeReached()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): CategoryViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.ai_category_list_item, viewGroup, false)

        return CategoryViewHolder(itemView)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(viewHolder: CategoryViewHolder, position: Int) {
        Log.i("AiCategoryListAdapter", "onBindViewHolder: ")
        val category = categories?.get(position)

        // When the category is null, the title and live icon keep whatever a recycled view showed
        // before.
        category?.let {
            viewHolder.titleView.text = category.title
            viewHolder.liveImageView.visibility = if (category.liveStatus) View.VISIBLE else View.GONE
        }
        val itemView = viewHolder.itemView

        // A row is marked only when program is set and both ids match; for example, category 3
        // with program category 3 and channel 7 is marked if channelId is 7, but not if it is 8.
        itemView.isSelected = (category?.id == program?.categoryId && program != null
                && channelId == program!!.channelId)
        if (itemView.isSelected) {
            itemView.findViewById<TextView>(R.id.ai_category_item_title).setTextColor(itemView.resources.getColor(R.color.color_ff_e5e5e5))
            val view = itemView.findViewById<ImageView>(R.id.ai_category_item_selected_img)
            view.visibility = View.VISIBLE

        } else {
            itemView.findViewById<TextView>(R.id.ai_category_item_title).setTextColor(itemView.resources.getColor(R.color.color_99_e5e5e5))
            val view = itemView.findViewById<ImageView>(R.id.ai_category_item_selected_img)
            view.visibility = View.INVISIBLE
        }

        // New listeners are made on each bind and hold that bind's position.
        itemView.setOnClickListener(CategoryClickListener(this, position));
        itemView.setOnFocusChangeListener(CategoryFocusListener(itemView, this, position))
        itemView.setOnKeyListener(CategoryKeyListener(this, position))
    }

    override fun getItemCount(): Int {
        // With no categories list, there are zero rows.
        return if (categories != null) categories!!.size else 0
    }

    companion object;
}
