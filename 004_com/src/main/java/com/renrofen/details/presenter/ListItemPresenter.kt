/*
 * Presents poster items in a leanback list. The presenter inflates layoutId and builds a
 * ListItemViewHolder, passing along its shared content, page, config and listeners. When the view
 * is a StandardPosterView, the holder styles it and registers itself as the click listener at
 * creation. On each bind it feeds the view data, position and lifecycle, and on unbind it clears
 * the view. Clicks go to the focus, select or click callback, depending on the poster's block
 * state and override flag.
 */
package com.renrofen.details.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.details.DefaultLayout
import com.renrofen.details.ItemPositionProvider
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import tv.newtv.cboxtv.focus.AdClickDispatcher
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.alternateimage.IOnAlternateImageFlipperListener

class ListItemPresenter(
    val content: Content?,
    val page: Page?,
    val layoutId: Int, //item的布局
    val pageConfig: PageConfig,
    val itemClickListener: MainPageView.ItemClickListener?,
    private val positionProvider: ItemPositionProvider?,
    val flipperListener: IOnAlternateImageFlipperListener?,
    val lifecycleHolder: LifecycleStoreHolder?
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(layoutId, parent, false)

        return ListItemViewHolder(
            content,
            page,
            view,
            pageConfig,
            itemClickListener,
            flipperListener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        if (holder is ListItemViewHolder) {
            holder.bindData(item, positionProvider, lifecycleHolder)
        }
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
        if (holder is ListItemViewHolder) {
            holder.unBind()
        }
    }

    class ListItemViewHolder(
        val content: Content?,
        val page: Page?,
        view: View,
        pageConfig: PageConfig,
        val itemClickListener: MainPageView.ItemClickListener?,
        val flipperListener: IOnAlternateImageFlipperListener?
    ) :
        Presenter.ViewHolder(view), View.OnClickListener {

        /**
         * Holds the item after unwrapping; it is null between unBind and the next bind.
         */
        private var itemData:Any? = null

        init {
            val view = this.view
            if (view is StandardPosterView) {
                view.setMenuStyle(pageConfig)
                view.setBlockOnCLickListener(this)
                view.setPage(page, null)
            }
        }

        fun bindData(data: Any?, provider: ItemPositionProvider?, holder: LifecycleStoreHolder?) {
            itemData = data
            // DefaultLayout rows are unwrapped, so the view and the position provider see the
            // inner data.
            if (itemData is DefaultLayout) {
                itemData = (itemData as DefaultLayout).data
            }

            val view = this.view
            if (view is StandardPosterView) {
                view.setAppLifeCycle(holder)
                // Without a provider, both the position and the total fall back to 0.
                view.setPosition(provider?.getDataIndex(itemData) ?: 0, provider?.getTotalCount() ?: 0)
                view.setData(itemData, content)
                //将轮播图片的监听通知注册下去
                view.setOnAlternateImageFlipperListener(flipperListener)
            }
        }

        override fun onClick(v: View?) {
            val view = this.view
            if (view is StandardPosterView) {
                val data = view.getData()
                // Block state 1 only reports focus; it sends no ad dispatch and no click.
                if (view.getBlockState() == 1) {
                    itemClickListener?.onItemFocused(data)
                } else {
                    //处理广告点击
                    val content = view.getClickList();
                    // A non-empty click list is dispatched before the click callback, so one press
                    // triggers both.
                    if(!content.isNullOrEmpty()){
                        AdClickDispatcher.dispatchClickList(view.getClickList())
                    }

                    // Both the selected and the click callbacks receive the view's current data,
                    // not itemData.
                    if(view.overrideBlockClick()){
                        //处理点击事件
                        this.itemClickListener?.onItemSelected(view.getData())
                    }else{
                        itemClickListener?.onItemClick(view.getData())
                    }
                }

            }else{
                // Views of other types report the stored itemData instead.
                itemClickListener?.onItemClick(itemData)
            }
        }

        fun unBind() {
            itemData = null
            val view = this.view
            if (view is StandardPosterView) {
                view.unBind()
            }
        }

    }
}
