/*
 * Horizontal Leanback grid that lists gift items, rendered by a GiftPresenter held in an
 * ArrayObjectAdapter that is wrapped in a GrowthAdapter. setData hands a new list to that adapter
 * together with a diff callback. The callback decides whether each row gets a full rebind or a
 * payload rebind in GiftPresenter.
 */
package com.renrofen.user.v2.view

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.HorizontalGridView
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import tv.newtv.plugin.mainpage.R

class GiftHorizontalGridView<T>(
    context: Context?, private val attrs: AttributeSet?
) : HorizontalGridView(context, attrs) {

    var increase = 0
    var arrayObjectAdapter: ArrayObjectAdapter? = null
    var presenter: GiftPresenter? = null

    /**
     * The properties are declared above this block and run first, so the objects assigned in
     * initialize are not overwritten by their null initializers.
     */
    init {
        initialize(context, attrs)
    }


    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // Falls back to 0 spacing when context is null, and the same value is used for both axes.
        val itemSpacing = context?.resources?.getDimension(R.dimen.width_48px)?.toInt() ?: 0
        horizontalSpacing = itemSpacing
        verticalSpacing = itemSpacing
        isFocusable = false
        // Children may draw outside the grid, so a focused item scaled up by GiftPresenter is not
        // cut off.
        clipChildren = false
        clipToPadding = false
        presenter = GiftPresenter()
        arrayObjectAdapter = ArrayObjectAdapter(presenter)
        adapter = GrowthAdapter(arrayObjectAdapter)
        presenter?.increase = increase
    }

    fun setData(data: List<T>?) {
        arrayObjectAdapter?.setItems(
            data,
            object : DiffCallback<GradeShortTerm.Data>() {
                // Always true, so the diff pairs old and new items by position and relies on
                // content checks alone to detect changes.
                override fun areItemsTheSame(
                    oldItem: GradeShortTerm.Data,
                    newItem: GradeShortTerm.Data
                ): Boolean {
                    return true
                }

                override fun areContentsTheSame(
                    oldItem: GradeShortTerm.Data,
                    newItem: GradeShortTerm.Data
                ): Boolean {
                    return oldItem.id == newItem.id
                            && oldItem.exchaged == newItem.exchaged && oldItem.modeConfig?.icon == newItem.modeConfig?.icon
                }

                override fun getChangePayload(
                    oldItem: GradeShortTerm.Data,
                    newItem: GradeShortTerm.Data
                ): Any? {
                    // For example, old {id 1, exchaged false} and new {id 1, exchaged true} yield
                    // newItem as the payload, so GiftPresenter takes its payload branch. A
                    // differing icon alone yields null, which means a full bindData.
                    return if (oldItem.exchaged != newItem.exchaged) {
                        newItem
                    } else {
                        null
                    }
                }
            })
    }

}
