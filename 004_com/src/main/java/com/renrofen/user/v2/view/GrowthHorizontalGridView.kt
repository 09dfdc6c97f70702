/*
 * A horizontal grid of grade cards that builds its own GrowPresenter, ArrayObjectAdapter and
 * GrowthAdapter on construction, so callers only supply the grade list and the growth value.
 * setData links each grade to its successor's name and hands increase to the presenter. It then
 * diffs the new list against the old one using id and reach as the change key, and selects the
 * grade whose range holds increase. Set increase before calling setData, since both the selection
 * and the presenter's styling read it there.
 */
package com.renrofen.user.v2.view

import android.content.Context
import android.util.AttributeSet

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.HorizontalGridView

import com.renrofen.plugin.usercenter.v2.data.grade.GradeList

import tv.newtv.plugin.mainpage.R

class GrowthHorizontalGridView<T>(context: Context?, private val attrs: AttributeSet?) :
    HorizontalGridView(context, attrs) {
    var presenter: GrowPresenter? = null
    var arrayObjectAdapter: ArrayObjectAdapter? = null
    /**
     * The setter forwards changes to the presenter but triggers no rebind, so cards already shown
     * update only on their next bind or the next setData.
     */
    var increase: Int = 0
        set(value) {
            if (field != value) {
                presenter?.increase = value
            }
            field = value
        }


    init {
        initialize(context, attrs)

    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // Spacing stays zero when context or its resources are null.
        var dimens = 0
        context?.let {
            it.resources?.let {
                dimens = it.getDimension(R.dimen.width_48px).toInt()
            }
        }
        setHorizontalSpacing(dimens)
        isFocusable = false//取消焦点
        clipChildren = false//取消裁剪
        clipToPadding = false//取消裁剪内边距
        presenter = GrowPresenter()
        arrayObjectAdapter = ArrayObjectAdapter(presenter)
        adapter = GrowthAdapter(arrayObjectAdapter)

    }

    fun setData(data: List<GradeList.Data>?) {
        // Null data gives -1 and an empty loop. Only indices below size-1 are written, so for
        // three grades, items 0 and 1 get the names of items 1 and 2, and the last item's nextName
        // is left unchanged.
        val size = data?.size ?: -1
        // 插入 下一名称
        for (i in 0..size) {
            if (i < (data?.size ?: 0) - 1) {
                data?.get(i)?.nextName = data?.get(i + 1)?.name
            }
        }

        presenter?.increase = increase
        // Every item pair counts as the same item, so a changed id or reach yields the new item as
        // a change payload, which GrowPresenter uses to refresh only tv_reach.
        arrayObjectAdapter?.setItems(data, object : DiffCallback<GradeList.Data>() {
            override fun areItemsTheSame(oldItem: GradeList.Data, newItem: GradeList.Data): Boolean {
                return true
            }

            override fun areContentsTheSame(oldItem: GradeList.Data, newItem: GradeList.Data) =
                oldItem.id == newItem.id && oldItem.reach == newItem.reach

            override fun getChangePayload(oldItem: GradeList.Data, newItem: GradeList.Data): Any? {
                return if (oldItem.id == newItem.id && oldItem.reach == newItem.reach) {
                    null
                } else {
                    newItem
                }
            }
        })

        // The return inside the inline forEachIndexed leaves setData at the first match; when
        // increase exceeds every range, no position is selected.
        data?.forEachIndexed { index, data ->
            if (index == 0) {
                // 当刚开始是默认没有选中，会默认选中第一个
                if (increase < data.numBegin) {
                    setSelectedPosition(0)
                    return
                }
            }

            if (increase in data.numBegin..data.numEnd) {
                setSelectedPosition(index)
                return
            }
        }
    }

}
