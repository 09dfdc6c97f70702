/*
 * Hosts the middle filter panel: a title, a filter button and a second-level menu list, all
 * inflated from filter_middle_layout. setController registers this panel with the controller as
 * search, select and selection listener, and from then on the controller drives it. onFilterData
 * shows or hides the button, onPositionSelected switches between button mode and list mode, and
 * onCategoryClick sets the title. dispatchKeyEvent and requestFilterFocus move focus between the
 * list and the button.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.bean.CategoryNode
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.filter.FilterController
import com.renrofen.filter.callbacks.CategoryListener
import com.renrofen.filter.callbacks.FilterControllerAware
import com.renrofen.filter.callbacks.FilterDataView
import com.renrofen.filter.callbacks.IndexSelectListener
import tv.newtv.plugin.mainpage.R

class FilterMiddle @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), FilterControllerAware, CategoryListener, IndexSelectListener, FilterDataView {

    private var titleText: TextView? = null
    private var secondMenuList: FilterListView? = null
    private var filterButton: View? = null

    private val viewCache = mutableMapOf<Int, View>()

    private var controller: FilterController? = null

    init {
        initLayout(context, attrs)
    }

    private fun initLayout(context: Context, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.filter_middle_layout, this, true)

        titleText = findViewById<TextView>(R.id.top_menu_text)
        filterButton = findViewById<View>(R.id.filter_btn)

        secondMenuList = findViewById<FilterListView>(R.id.second_menu_list)
        // The list view itself takes no focus; its children or the button receive it.
        secondMenuList?.setFocusable(false)
        // Focusing the button while it is not activated asks the controller for filter index 0.
        filterButton?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && !v.isActivated) {
                controller?.setFilterIndex(0)
            }
        }
    }

    override fun setController(controller: FilterController?) {
        this.controller = controller
        controller?.setSearchListener(this)
        controller?.setOnSelectListener(this)
        controller?.addSelectionListener(this)
        // Also adds a listener for the "secondCategoryId" key and hands the controller down to the
        // menu list.
        controller?.addJsonListener(com.renrofen.filter.views.SecondCategoryListener())
        findViewById<FilterListView>(R.id.second_menu_list)?.setController(controller)

    }

    /**
     * 清除view缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 缓存获取view
     */
    fun findViewCached(id: Int): View? {
        var view: View? = viewCache.get(id)
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }

    /**
     * The button shows only when the filter data is non-empty; a null result leaves its visibility
     * unchanged.
     */
    override fun onFilterData(result: ModelResult<List<FilterV3>>?, linkFilter: Boolean) {
        result?.run {
            if (data?.isNotEmpty() == true) {
                filterButton?.visibility = View.VISIBLE
            } else {
                filterButton?.visibility = View.GONE
            }
        }
    }

    override fun onPositionSelected(position: Int) {
        // Position 1 deactivates the button and replays the list's current selection. Any other
        // position activates the button, refreshes the controller and applies the search
        // condition.
        if (position == 1) {//Second Category
            filterButton?.isActivated = false
            secondMenuList?.dispatchCurrentSelection()
        } else {
            filterButton?.isActivated = true
            controller?.refresh()
            controller?.applySearchCondition()
        }
    }


    override fun onCategoryClick(node: CategoryNode?) {
        titleText?.text = node?.title
    }

    /**
     * Reports more content only if focus could be moved into this panel.
     */
    override fun hasMore(): Boolean {
        return requestFilterFocus()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            val keyCode = SystemConfig.getKeyMapper().getKeyCode(event)
            if (event.action == KeyEvent.ACTION_DOWN) {
                // UP on the list's first row moves focus to the filter button and consumes the
                // event.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (secondMenuList?.getSelectedPosition() == 0) {
                        filterButton?.requestFocus()
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun hasButtonFocus(): Boolean {
        // Reports true when the button view is missing.
        return filterButton?.hasFocus() ?: true
    }

    fun requestFilterFocus(): Boolean {
        // The button gets focus only while nothing is selected and it is visible; with no
        // controller the comparison fails and the list is tried instead. Either branch gives false
        // when its view is missing.
        return if(controller?.getSelectedCount() == 0 && filterButton?.visibility == View.VISIBLE){
            filterButton?.requestFocus() ?: false
        }else{
            return secondMenuList?.requestFocus()?: false
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
    }

}
