/*
 * Shows one row of filter options in a horizontal grid. bindFilters wraps the list in a
 * FilterMenuAdapter and makes this view its action handle. Moving focus onto an item that is not
 * yet selected marks it selected in the adapter and on screen. It then tells the listener given to
 * bindFilters and reports the controller's current filter list through FilterReporter. Clicks do
 * nothing, so choosing an option here happens through focus alone.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.cms.bean.FilterV3
import com.renrofen.filter.FilterController
import com.renrofen.filter.callbacks.FilterControllerAware
import com.renrofen.filter.tracking.FilterReporter
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.LeanHorizontalGridView
import tv.newtv.plugin.mainpage.R

class FilterListMenuGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defaultStyle: Int = 0
) : LeanHorizontalGridView(
    context, attrs, defaultStyle
), FilterControllerAware, GridActionHandle<FilterListMenuGridView.ListMenuViewHolder, FilterV3> {

    /**
     * Not read or written by the code in this class.
     */
    var filterName: String? = null

    private var itemSelectListener: FilterItemSelectListener? = null

    private var controller: FilterController? = null

    interface FilterItemSelectListener {
        fun onItemSelected(filter: FilterV3?)
    }

    inner class ListMenuViewHolder(view: View) : GridViewHolder(view) {
        private val titleView: TextView?

        init {
            titleView = view.findViewById(R.id.item_listpage_tv_name)
        }

        /**
         * A null filter or name shows empty text; the selected flag drives the view's selected
         * drawable state.
         */
        fun bind(filter: FilterV3?, selected: Boolean) {
            titleView?.text = filter?.filterName ?: ""
            view.isSelected = selected
        }

    }

    /**
     * Reads straight from the list it was given; a null list gives zero items.
     */
    inner class FilterMenuAdapter(val filters: List<FilterV3>?) :
        GridAdapter<ListMenuViewHolder, FilterV3>(true) {
        override fun onBindViewHolder(viewHolder: ListMenuViewHolder, position: Int) {
            viewHolder.bind(getDataByPosition(position), isSelectedHolder(viewHolder))
        }

        override fun getItemCount(): Int {
            return filters?.size ?: 0
        }

        override fun onCreateViewHolder(group: ViewGroup?): ListMenuViewHolder {
            val view =
                LayoutInflater.from(group?.context).inflate(R.layout.filter_item_layout, group, false)
            return ListMenuViewHolder(view)
        }

        /**
         * Names the child view inside each item that the grid treats as its focus target.
         */
        override fun getFocusId(): Int {
            return R.id.focus_layout
        }

        override fun getData(): List<FilterV3>? {
            return filters
        }
    }

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
    }

    /**
     * The listener is replaced on every bind, and a new adapter is built, so each call shows only
     * the given list.
     */
    fun bindFilters(filters: List<FilterV3>?, itemSelectListener: FilterItemSelectListener) {
        this.itemSelectListener = itemSelectListener
        val filterMenuAdapter = FilterMenuAdapter(filters)
        filterMenuAdapter.setGridActionHandle(this)
        setGridAdapter(filterMenuAdapter)
        notifyDataSetChanged()
    }

    override fun onItemFocusChange(
        holder: ListMenuViewHolder, hasFocus: Boolean, data: FilterV3?
    ) {
        // Fires only when focus lands on an item not already selected and with data, so moving
        // focus back onto the current choice does not report it again.
        if (hasFocus && !holder.view.isSelected && data != null) {
            // The adapter's selection is updated before the listener runs, so later binds draw
            // this item as selected.
            getGridAdapter()?.selectedPosition = holder.position
            holder.view.isSelected = true
            itemSelectListener?.onItemSelected(data)
            FilterReporter.reportFilterChoice(context, controller?.getFilterList())
        }
    }

    override fun onItemClick(holder: ListMenuViewHolder, data: FilterV3?) {

    }

    override fun setController(controller: FilterController?) {
        this.controller = controller
    }
}
