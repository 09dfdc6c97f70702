/*
 * Presents history rows. The presenter inflates history_item_layout and wraps it in a
 * RankViewHolder. At creation, the holder finds the HistoryItemBlock and applies the PageConfig
 * menu style once. Binding and unbinding are forwarded to the holder only when it is a
 * RankViewHolder.
 */
package com.renrofen.details.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.other.HistoryItemBlock
import tv.newtv.plugin.mainpage.R

class HistoryPresenter(
    val page: Page?,
    val pageConfig: PageConfig,
    val listener: MainPageView.ItemClickListener?
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.history_item_layout, parent, false)
        return RankViewHolder(page, view, pageConfig, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        if (holder is RankViewHolder) {
            holder.bindData(item)
        }
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
        if (holder is RankViewHolder) {
            holder.unBind()
        }
    }


    class RankViewHolder(page: Page?, view: View,
                         pageConfig: PageConfig,
                         val listener: MainPageView.ItemClickListener?) :
        ViewHolder(view) {

        /**
         * Non-null type: if the layout lacks history_item_view, holder construction fails.
         */
        private val block: HistoryItemBlock =
            view.findViewById(R.id.history_item_view)

        /**
         * The style is set per holder rather than per bind, because pageConfig is fixed for the
         * whole presenter.
         */
        init {
            block.setMenuStyle(pageConfig)
        }


        fun bindData(data: Any?) {
        }

        fun unBind() {

        }
    }
}
