/*
 * A horizontal grid row that shows a list of items and manages focus and D-pad input for them.
 * configure must be called first: it builds the adapter around either a PagePresenterSelector or a
 * single ListItemPresenter, and passes this view in as the position provider. The setData and
 * setAutoData methods then wrap items through the selector, when there is one, and insert them.
 * Focus changes record the focused adapter position and pass it to SensorDetailSuggest.
 */
package com.renrofen.details

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.factory.AutoData
import com.renrofen.details.presenter.ListItemPresenter
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.utils.KeyEventUtils
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.alternateimage.IOnAlternateImageFlipperListener
import tv.newtv.plugin.mainpage.R

class SuggestListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LeanHorizontalGridView(context, attrs, defStyleAttr), CustomKeyEventHandle, ItemPositionProvider {
    companion object {
        const val TAG = "SuggestListView"
    }

    private var adapter: ArrayObjectAdapter? = null
    /**
     * Holds the selector or presenter set by configure; only a PagePresenterSelector wraps items.
     */
    private var itemFactory: Any? = null
    /**
     * Adapter position of the last child to take focus; -1 until any child has.
     */
    private var lastFocusedPosition = -1

    init {
        val spacing = resources.getDimensionPixelSize(R.dimen.width_48px)
        horizontalSpacing = spacing
    }

    private fun wrapItems(list: List<*>?): List<Any?>? {
        // A null list gives null, so callers add nothing; in ListItemPresenter mode items pass
        // through unchanged.
        return list?.map { item ->
            val factory = itemFactory
            if (factory is PagePresenterSelector) {
                factory.wrapItem(item)
            } else {
                item
            }
        }
    }

    fun clearItems() {
        adapter?.clear()
    }

    /**
     * The row's items as the adapter holds them (wrapped in item-layout-4 mode).
     */
    fun getItems(): List<Any> {
        // Empty until configure has created the adapter.
        return adapter?.unmodifiableList<Any>() ?: emptyList()
    }

    override fun requestDefaultFocus(direction: Int): Boolean {
        return if (childCount > 0) {
            // Focus is requested later through post, so true only means children exist, not that
            // focus was taken.
            post { requestFocus() }
            true
        } else {
            false
        }
    }

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        // Null events, non-D-pad keys and an empty row are never consumed.
        if (event == null || !KeyEventUtils.isDpadKey(event) || childCount <= 0) {
            return false
        }
        if (hasFocus()) {
            val child = focusedChild
            // When the row has focus, the key is consumed only if the focused child handles it
            // itself.
            if (child is CustomKeyEventHandle && child.interruptKeyEvent(event)) {
                return true
            }
        } else {
            // A row without focus takes focus and consumes the key, so the first D-pad press only
            // moves focus here.
            requestFocus()
            return true
        }
        return false
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        var position = 0
        val holder = if (child != null) {
            getChildViewHolder(child)
        } else {
            null
        }
        // When no holder is found, lastFocusedPosition keeps its previous value and nothing is
        // reported.
        if (holder != null) {
            position = holder.adapterPosition
            lastFocusedPosition = position
            SensorDetailSuggest.setRecommendPosition(position)
        } else {
            TvLogHelper.error(TAG, "focusChild holder is null")
        }
        super.requestChildFocus(child, focused)
    }

    override fun getDataIndex(data: Any?): Int {
        // Returns -1 for data not in the adapter, but 0 if configure has not run.
        return adapter?.indexOf(data) ?: 0
    }

    override fun getTotalCount(): Int {
        return adapter?.size() ?: 0
    }

    fun configure(
        content: Content?,
        page: Page?,
        layoutType: Int,
        pageConfig: PageConfig,
        presenterCallback: MainPageView.ItemClickListener?,
        flipperListener: IOnAlternateImageFlipperListener?,
        viewModel: LifecycleStoreHolder?
    ) {
        // Selector mode, which enables the history and message slots, is chosen by comparing
        // layoutType with the item_layout_4 resource id.
        if (LayoutMapper.isItemLayout4(layoutType)) {
            val selector = PagePresenterSelector(
                content,
                page,
                layoutType,
                pageConfig,
                presenterCallback,
                this,
                flipperListener,
                viewModel
            )
            itemFactory = selector
            adapter = ArrayObjectAdapter(selector)
        } else {
            val presenter = ListItemPresenter(
                content,
                page,
                layoutType,
                pageConfig,
                presenterCallback,
                this,
                flipperListener,
                viewModel
            )
            itemFactory = presenter
            adapter = ArrayObjectAdapter(presenter)
        }
        // Replaces any earlier adapter, so calling configure again drops items already added.
        setAdapter(ItemBridgeAdapter(adapter))
    }

    fun setData(data: List<Program>?) {
        val wrapped = wrapItems(data)
        if (wrapped != null) {
            // Items go in at index 0, ahead of any already held; nothing is cleared first.
            adapter?.addAll(0, wrapped)
        }
    }

    fun setAutoData(data: List<Any?>?) {
        val wrapped = wrapItems(data)
        if (wrapped != null) {
            adapter?.addAll(0, wrapped)
        }
    }

    fun setAutoData(autoData: AutoData) {
        // Follows the same path as setData, using the list that the AutoData returns.
        val wrapped = wrapItems(autoData.getDataList())
        if (wrapped != null) {
            adapter?.addAll(0, wrapped)
        }
    }
}
