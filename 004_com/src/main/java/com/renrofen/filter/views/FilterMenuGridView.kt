/*
 * Shows one row of filter values as a horizontal grid and turns clicks into filter choices.
 * setItems wraps the values in a MenuAdapter, makes this view the grid's action handle and stores
 * the click listener. A click passes the view tag as the category and filterName as the last
 * argument, first to the controller and then to the listener, and FilterReporter then reads the
 * controller's filter list. setController must be called before clicks for the controller to see
 * them.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.cms.bean.FilterValueV3
import com.renrofen.filter.FilterController
import com.renrofen.filter.callbacks.FilterControllerAware
import com.renrofen.filter.tracking.FilterReporter
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.LeanHorizontalGridView
import tv.newtv.plugin.mainpage.R

class FilterMenuGridView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LeanHorizontalGridView(context, attrs, defStyleAttr)
, GridActionHandle<FilterMenuGridView.MenuViewHolder, FilterValueV3>
, FilterControllerAware {

    private var controller: FilterController? = null
    private var listener: OnItemClickListener2? = null
    /**
     * Passed unchanged, possibly null, as the last argument of both filterByCategory and
     * onItemChosen.
     */
    var filterName:String? = null
    init {
        initialize(context, attrs)
    }

    override fun onItemFocusChange(holder: MenuViewHolder, hasFocus: Boolean, data: FilterValueV3?) {

    }

    /**
     * A null value is ignored. Otherwise the holder's selected state is taken from the adapter
     * before the choice is forwarded.
     */
    override fun onItemClick(holder: MenuViewHolder, data: FilterValueV3?) {
        if (data != null) {
            holder.view.isSelected = getGridAdapter()?.isSelectedHolder(holder) ?: false
            // The view tag must hold a String or null; a non-String tag makes this cast throw.
            controller?.filterByCategory(tag as String?, data.key, data.title,filterName)
            listener?.onItemChosen(tag as String?, data.key, data.title,filterName)
            // Runs after filterByCategory, so the report reads the controller's list after this
            // choice has reached it.
            FilterReporter.reportFilterChoice(context,controller?.getFilterList())
        }
    }

    /**
     * Builds a new MenuAdapter on each call instead of updating the current one.
     */
    fun setItems(datas: List<FilterValueV3>?, listener: OnItemClickListener2) {
        this.listener = listener

        val adapter = MenuAdapter(datas)
        adapter.setGridActionHandle(this)
        setGridAdapter(adapter)
        notifyDataSetChanged()
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {

    }

    override fun setController(controller: FilterController?) {
        this.controller = controller
    }

    interface OnItemClickListener2 {
        fun onItemChosen(category: String?, item: String?, itemTitle: String?,firstCategory: String?)
    }

    inner class MenuViewHolder(itemView: View) : GridViewHolder(itemView) {
        private var titleView: TextView? = null

        init {
            titleView = itemView.findViewById(R.id.item_listpage_tv_name)
        }

        /**
         * A null model or title shows empty text.
         */
        fun bind(model: FilterValueV3?, selected:Boolean) {
            titleView?.apply {
                val t = model?.title ?: ""
                text = t
            }
            view.isSelected = selected
        }
    }

    inner class MenuAdapter(val datas: List<FilterValueV3>?) : GridAdapter<MenuViewHolder, FilterValueV3>(true) {

        private var hasAllOption = false

        /**
         * Set when any value's title is exactly "全部"; duplicates change nothing.
         */
        init {
            datas?.apply {
                for (item in this) {
                    if (item.title == "全部") {
                        hasAllOption = true
                    }
                }
            }
        }

        override fun getData(): List<FilterValueV3>? {
            return datas
        }

        override fun onCreateViewHolder(parent: ViewGroup?): MenuViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.filter_item_layout, parent, false)
            return MenuViewHolder(view)
        }

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            holder.bind(getDataByPosition(position), isSelectedHolder(holder))
        }

        override fun getFocusId(): Int {
            return R.id.focus_layout
        }

        /**
         * Zero when the list is null.
         */
        override fun getItemCount(): Int {
            return datas?.size ?: 0
        }

        /**
         * For titles [全部, A] this returns false, and for [A, B] it returns true.
         */
        override fun useFocusInsteadOfClick(): Boolean {
            return !hasAllOption
        }
    }
}
