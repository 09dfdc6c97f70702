/*
 * A leanback horizontal grid whose constructor builds its whole adapter chain: a
 * QuickUpgradePresenter, wrapped in an ArrayObjectAdapter, wrapped in a GrowthAdapter. setData
 * swaps the items through a diff. The callback matches every old item with every new one, so
 * positions line up one to one. An item whose contentId, title or subTitle changed produces the
 * new Program as its change payload, and the presenter rebinds from that payload.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.HorizontalGridView
import com.renrofen.cms.bean.Program
import com.renrofen.user.v2.view.GrowthAdapter
import tv.newtv.plugin.mainpage.R

class QuickUpgradeHorizontalGridView<T : Any>(context: Context?, private val attrs: AttributeSet?) : HorizontalGridView(context, attrs) {

    var arrayObjectAdapter: ArrayObjectAdapter? = null
    var presenter: QuickUpgradePresenter? = null
    var increase: Int = 0

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // With a null context, the spacing falls back to 0. The float dimension is truncated to
        // whole pixels and used for both axes.
        val aDimension = context?.resources?.getDimension(R.dimen.width_48px) ?: 0f
        setHorizontalSpacing(aDimension.toInt())
        setVerticalSpacing(aDimension.toInt())
        isFocusable = false
        clipChildren = false
        clipToPadding = false

        presenter = QuickUpgradePresenter()
        arrayObjectAdapter = ArrayObjectAdapter(presenter)
        adapter = GrowthAdapter(arrayObjectAdapter)
        // This copies the value only once. At construction it is still the initial 0, because the
        // property initializer runs before this init block.
        presenter?.increase = increase
    }

    fun setData(data: List<T>?) {
        arrayObjectAdapter?.setItems(data, object : DiffCallback<Program>() {
            override fun areContentsTheSame(oldItem: Program, newItem: Program): Boolean {
                return oldItem.contentId == newItem.contentId &&
                        oldItem.title == newItem.title &&
                        oldItem.subTitle == newItem.subTitle
            }

            // A null payload means nothing visible changed. Otherwise the whole new Program is
            // sent, and QuickUpgradePresenter's payload branch reads it as it[0].
            override fun getChangePayload(oldItem: Program, newItem: Program): Any? {
                return if (oldItem.contentId == newItem.contentId
                    && oldItem.title == newItem.title
                    && oldItem.subTitle == newItem.subTitle) {
                    null
                } else {
                    newItem
                }
            }

            override fun areItemsTheSame(oldItem: Program, newItem: Program): Boolean {
                return true
            }
        })
    }
}
