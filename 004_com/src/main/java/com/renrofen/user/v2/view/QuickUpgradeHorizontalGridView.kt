/*
 * A horizontal Leanback grid that owns its item presenter and an ArrayObjectAdapter, and hands the
 * adapter to the grid wrapped in a GrowthAdapter. setData passes a new list through
 * ArrayObjectAdapter.setItems with a Program diff callback. Items whose text fields changed are
 * then rebound through the presenter's payload path.
 */
package com.renrofen.user.v2.view

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.HorizontalGridView
import com.renrofen.cms.bean.Program
import tv.newtv.plugin.mainpage.R

class QuickUpgradeHorizontalGridView<T> : HorizontalGridView {
    /**
     * This value is copied into the presenter only once, inside initialize. At that point it still
     * holds its initial 0.
     */
    var increase = 0

    private val attrs: AttributeSet?
    var presenter: QuickUpgradePresenter? = null
    var arrayObjectAdapter: ArrayObjectAdapter? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.attrs = attrs
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // One dimension is used for both the column and the row spacing. It falls back to 0 when
        // the context is null.
        val itemSpacingV = context?.resources?.getDimension(R.dimen.width_48px)?.toInt() ?: 0
        this.setHorizontalSpacing(itemSpacingV)
        this.setVerticalSpacing(itemSpacingV)
        this.isFocusable = false
        // With clipping off, the focused card's 1.1x scale in QuickUpgradePresenter can draw
        // beyond the grid and its padding.
        this.clipChildren = false
        this.clipToPadding = false

        presenter = QuickUpgradePresenter()
        val objectAdapter = ArrayObjectAdapter(presenter)
        arrayObjectAdapter = objectAdapter
        adapter = GrowthAdapter(objectAdapter)
        presenter?.increase = increase
    }

    fun setData(data: List<T>?) {
        arrayObjectAdapter?.setItems(data, object : DiffCallback<Program>() {

            // Contents count as equal only when contentId, title and subTitle all match. Any
            // difference makes DiffUtil report a change for that position.
            override fun areContentsTheSame(oldItem: Program, newItem: Program): Boolean {
                return oldItem.contentId == newItem.contentId
                        && oldItem.title == newItem.title
                        && oldItem.subTitle == newItem.subTitle
            }

            // When the text fields differ, the new Program is the payload. The presenter then
            // rebinds the holder from it.
            override fun getChangePayload(oldItem: Program, newItem: Program): Any? {
                return if (oldItem.contentId == newItem.contentId
                        && oldItem.title == newItem.title
                        && oldItem.subTitle == newItem.subTitle) {
                    null
                } else {
                    newItem
                }
            }

            // Every old and new pair counts as the same item. Positions therefore pair up one to
            // one, and a difference in list length shows up as inserts or removals at the end
            // rather than as moves.
            override fun areItemsTheSame(oldItem: Program, newItem: Program): Boolean {
                return true
            }
        })
    }
}
