/*
 * Chooses a presenter for each row item by first wrapping the item in a marker type and then
 * matching on that type. wrapItem must run before items reach the adapter; an item that was never
 * wrapped falls through to the list presenter. Presenters are built lazily and cached, so each
 * kind is created once per selector and shared by all items of that kind.
 */
package com.renrofen.details

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.details.presenter.HistoryPresenter
import com.renrofen.details.presenter.ListItemPresenter
import com.renrofen.details.presenter.MessagePresenter
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.alternateimage.IOnAlternateImageFlipperListener

class PagePresenterSelector(
    val content: Content?,
    val page: Page?,
    val layoutType: Int,
    val pageConfig: PageConfig,
    val presenterCallback: MainPageView.ItemClickListener?,
    val positionProvider: ItemPositionProvider?,
    val flipperListener: IOnAlternateImageFlipperListener?,
    val viewModel: LifecycleStoreHolder?
) : PresenterSelector(), ItemMapper {
    /**
     * Keyed by presenter kind: "History", "message" or "list".
     */
    private val presenterCache = mutableMapOf<String, Presenter>()

    override fun wrapItem(item: Any?): Any {
        if (item is Program) {
            // Special wrappers apply only when layoutType equals the item_layout_4 resource id;
            // otherwise every Program becomes a DefaultLayout.
            val supportsSpecialSlots = LayoutMapper.isItemLayout4(layoutType)
            return when {
                // History is checked first, so a Program with both OPEN_HISTORY and specialParam
                // "9" becomes a HistoryLayout.
                item.l_actionType == "OPEN_HISTORY" && supportsSpecialSlots -> {
                    HistoryLayout(item)
                }
                item.specialParam == "9" && supportsSpecialSlots -> {
                    MessageLayout(item)
                }
                else -> {
                    DefaultLayout(item)
                }
            }
        }
        // Non-Program items, including null, are always wrapped in DefaultLayout.
        return DefaultLayout(item)
    }

    override fun getPresenter(item: Any?): Presenter {
        return when (item) {
            is HistoryLayout -> {
                presenterCache.getOrPut("History") {
                    HistoryPresenter(page, pageConfig, presenterCallback)
                }
            }
            is MessageLayout -> {
                presenterCache.getOrPut("message") {
                    MessagePresenter(page, pageConfig, presenterCallback)
                }
            }
            else -> {
                // DefaultLayout and any other item share one ListItemPresenter built from all the
                // constructor values.
                presenterCache.getOrPut("list") {
                    ListItemPresenter(
                        content,
                        page,
                        layoutType,
                        pageConfig,
                        presenterCallback,
                        positionProvider,
                        flipperListener,
                        viewModel
                    )
                }
            }
        }
    }
}
