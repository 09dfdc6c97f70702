/*
 * Presents a single poster cell of a grid row, inflating the item layout that the registry returns
 * for the constructor's layout code. The layout resource is resolved once per presenter, so every
 * holder it creates uses the same layout. bindData acts only when the inflated root is a
 * StandardPosterView. It first applies the page config's menu style and then passes the item to
 * setData.
 */
package com.renrofen.panel.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.panel.PanelLayoutRegistry
import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView

class PanelItemBlockPresenter(layoutCode: String?, private val pageConfig: PageConfig) : Presenter() {

    private val layoutRes = PanelLayoutRegistry.getItemLayoutRes(layoutCode)

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is BlockItemViewHolder) {
            viewHolder.bindData(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view =
            LayoutInflater.from(parent?.context).inflate(layoutRes, parent, false)
        return BlockItemViewHolder(view)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    inner class BlockItemViewHolder(view: View) : ViewHolder(view) {

        fun bindData(data: Any?) {
            // Roots of any other view type are left unbound, so the item is ignored for them.
            if (view is StandardPosterView) {
                (view as StandardPosterView).setMenuStyle(pageConfig)
                (view as PageDisplay).setData(data)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder?) {
        super.onViewAttachedToWindow(holder)
        val view = holder?.view
        var viewParent: ViewGroup? = null
        if (view?.parent is ViewGroup) {
            viewParent = view.parent as ViewGroup
        }

        // With clipping off on the parent, the attached cell may draw outside its own bounds
        // instead of being cut at its edges.
        viewParent?.clipChildren = false
    }
}
