package com.renrofen.details

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.alternateimage.IOnAlternateImageFlipperListener

/**
 * Holds one suggest floor of the detail page. A list floor binds its programs into the
 * [SuggestListView] of the item view; another floor binds the first program into its poster view.
 */
class PageViewHolder(
    private val layoutCode: String?,
    private val itemView: View,
    private val isList: Boolean,
    private val position: Int,
    private val lifecycleHolder: LifecycleStoreHolder?,
    private val flipperListener: IOnAlternateImageFlipperListener?
) : MainPageView.ItemClickListener {

    private var listView: SuggestListView? = null

    fun getItemView(): View = itemView

    /**
     * The list of a list floor; null for other floors.
     */
    fun getAdapter(): SuggestListView? = listView

    fun bindData(
        content: Content?,
        page: Page,
        fromPage: String,
        config: PageConfig,
        programs: List<Program>?,
        intent: Intent?,
        programsByViewId: HashMap<Int, Any?>,
        themeByViewId: HashMap<Int, ThemeInfo>
    ) {
        config.blockPositionInList = position
        themeByViewId[itemView.id] = ThemeInfo(page.blockId, page.blockTitle, layoutCode)
        if (isList) {
            val list = findList(itemView) ?: return
            listView = list
            list.configure(
                content,
                page,
                LayoutSwitcher.getListItemLayout(layoutCode),
                config,
                this,
                flipperListener,
                lifecycleHolder
            )
            list.clearItems()
            list.setData(programs)
        } else {
            val poster = itemView as? StandardPosterView ?: return
            poster.setMenuStyle(config)
            poster.setPage(page, null)
            poster.setAppLifeCycle(lifecycleHolder)
            poster.setPosition(0, programs?.size ?: 0)
            poster.setData(programs?.getOrNull(0), content)
            poster.setOnAlternateImageFlipperListener(flipperListener)
        }
    }

    private fun findList(view: View): SuggestListView? {
        if (view is SuggestListView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findList(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    override fun onItemClick(data: Any?) {
        JumpScreenUtils.jump(data)
    }

    override fun onItemSelected(data: Any?) {
        JumpScreenUtils.jump(data)
    }

    override fun onItemFocused(data: Any?) {
    }

    fun release() {
        listView?.clearItems()
        listView = null
    }
}
