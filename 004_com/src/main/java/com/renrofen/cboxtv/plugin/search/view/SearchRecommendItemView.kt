/*
 * Row showing one recommended search title from a shared list at a given index. It relays click
 * and focus to an OnViewItemListener with the title, list element, view and index. setData with a
 * non-empty list must run first. Title colour follows onViewFocusChange calls from
 * SearchFocusParentLayout, while the selected state and the focus callback come from
 * onFocusChange.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cboxtv.plugin.search.utils.SearchDataManager
import com.renrofen.extend.dml.SystemConfig
import tv.newtv.plugin.mainpage.R

class SearchRecommendItemView : LinearLayout, SearchFocusParentLayout.OnViewFocusChangeListener, View.OnFocusChangeListener {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private lateinit var mLeftTitleTv: TextView
    private lateinit var mLeftLayout: RelativeLayout
    /**
     * Index into mList of the shown element; it is also reported back as the position.
     */
    private var mFirstIndexOfRow = 0
    private var mList: List<Any>? = null
    private var mLeftIconBackground = R.drawable.icon_search_recommend_white
    private var mRightIconBackground = R.drawable.icon_search_recommend_white
    private var mListener: OnViewItemListener? = null

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_search_recommend_item, this, true)
        mLeftLayout = findViewById(R.id.left_layout)
        mLeftTitleTv = findViewById(R.id.left_tv_title)
        // Inside SearchFocusParentLayout, this listener is swapped for the parent's own once the
        // left layout gains focus.
        mLeftLayout.onFocusChangeListener = this
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        SystemConfig.getInstance().getKeyCode(event)
        // Every action, including a null event, goes to the LinearLayout handling unchanged.
        return when (event?.action) {
            KeyEvent.ACTION_UP -> {
                super.dispatchKeyEvent(event)
            }
            KeyEvent.ACTION_DOWN -> {
                super.dispatchKeyEvent(event)
            }
            else -> {
                super.dispatchKeyEvent(event)
            }
        }
    }

    fun getLeftItem(): View = mLeftLayout


    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        mLeftTitleTv.isSelected = hasFocus
        // Before a non-empty setData, mList is null and a fresh Any() is sent as the data.
        mListener?.onFocusItem(mLeftTitleTv.text.toString(),
                mList?.get(mFirstIndexOfRow) ?: Any(),
                mLeftLayout, mFirstIndexOfRow)

    }

    override fun onViewFocusChange(v: View?, hasFocus: Boolean) {
        // Views other than the left layout leave the title colour unchanged.
        if (v == mLeftLayout) {
            if (hasFocus) {
                mLeftTitleTv.setTextColor(context.resources.getColor(R.color.color_1A1A1A))
            } else {
                mLeftTitleTv.setTextColor(context.resources.getColor(R.color.color_70_E5E5E5))
            }
        }
    }

    /**
     * 设置数据
     */
    fun setData(list: List<Any>, firstIndexOfRow: Int): List<View> {
        this.mFirstIndexOfRow = firstIndexOfRow
        val itemViews: MutableList<View> = ArrayList()
        // An empty list hides the row and returns no views, keeping any earlier mList.
        if (list.isEmpty()) {
            mLeftLayout.visibility = GONE
            return itemViews
        }
        this.mList = list
        mLeftLayout.visibility = VISIBLE
        // firstIndexOfRow must be a valid index into list, or this lookup throws.
        mLeftTitleTv.text = SearchDataManager.getInstance().getTitle(list[firstIndexOfRow])
        // The handler captures this call's list and index, so the next setData replaces both.
        mLeftLayout.setOnClickListener {
            mListener?.onClickItem(mLeftTitleTv.text.toString(),
                    list[firstIndexOfRow],
                    mLeftLayout, firstIndexOfRow)
        }
        itemViews.add(mLeftLayout)
        mLeftLayout.setTag(R.id.tag_search_item_index, firstIndexOfRow)
        // SearchFocusParentLayout sets this tag back to false when focus leaves the group. For
        // example, setData(five items, 2) shows item 2's title and returns one view tagged with
        // index 2.
        mLeftLayout.setTag(R.id.tag_search_has_upload_show_sensor, false)
        return itemViews
    }

    fun setLeftIconView(background: Int) {
        mLeftIconBackground = background
    }

    fun setRightIconView(background: Int) {
        mRightIconBackground = background
    }

    fun setOnViewItemListener(listener: OnViewItemListener) {
        mListener = listener
    }

    interface OnViewItemListener {
        fun onClickItem(titleName: String, data: Any, view: View, position: Int)
        fun onFocusItem(titleName: String, data: Any, view: View, position: Int)
    }
}
