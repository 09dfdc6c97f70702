/*
 * Leanback vertical grid that turns a page's list of content blocks into rows and keeps them in
 * one top-level adapter. A caller either passes a page ID to loadPage, which asks the
 * activity-scoped MainPageViewModel for content and receives it in onPageResult, or hands ready
 * pages to renderPages. Both paths go through buildRows, which picks one of three row kinds per
 * block. The view registers itself with its view-tree lifecycle when attached and, on destroy,
 * clears the row cache it shares with auto-data rows.
 */
package com.renrofen.panel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.fragment.app.FragmentActivity
import androidx.leanback.system.Settings
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.log.TvLogHelper
import com.renrofen.panel.entity.AutoDataRow
import com.renrofen.panel.entity.MHeaderItem
import com.renrofen.panel.entity.MListRow
import com.renrofen.panel.entity.SpecialRow
import com.renrofen.panel.presenter.PanelGridPresenterSelector
import com.renrofen.panel.presenter.PanelItemBlockPresenter
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.model.MainPageViewModel
import tv.newtv.cboxtv.cms.mainPage.model.ViewModelCallback
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.plugin.mainpage.R

class PanelGridView : VerticalGridView, PageLoader, DefaultLifecycleObserver,
        ViewModelCallback<ModelResult<List<Page>>> {

    companion object {
        const val TYPE_LIST = 0x00
        const val TYPE_GRID = 0x01
    }

    private var viewModel: MainPageViewModel? = null

    private var adapter: ArrayObjectAdapter? = null

    /**
     * Zero is passed to the layout registry as true when checking support, and any other value as
     * false.
     */
    var useTo: Int = 0

    /**
     * One map is handed to every AutoDataRow this view creates and is emptied only in onDestroy.
     */
    private val rowCache = HashMap<String, MutableList<Any>?>()

    private var pageId: String? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, @AttrRes defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // With any other context the view model stays null, so loadPage then only records the ID.
        if (context is FragmentActivity) {
            viewModel = ViewModelProviders.of(context).get(MainPageViewModel::class.java)
        }
        clipChildren = false
        clipToPadding = false
        context?.resources?.getDimensionPixelSize(R.dimen.height_48px)

        Settings.getInstance(context).setBoolean("OUTLINE_CLIPPING_DISABLED", true)
        val newAdapter = ArrayObjectAdapter(PanelGridPresenterSelector()).also {
            adapter = it
        }
        setAdapter(ItemBridgeAdapter(newAdapter))
    }

    /**
     * Pages are appended to the existing rows, so callers that want a fresh list must clear the
     * adapter first, as onPageResult does.
     */
    private fun buildRows(pageConfig: PageConfig, pages: List<Page>?) {
        if (pages == null) return
        pages.forEachIndexed { index, page ->
            pageConfig.blockFocusEdge = FocusStyleHelper.toFocusStyle(page)
            val layoutCode = page.layoutCode
            val blockType = page.blockType
            val blockState = PanelBlockState()
            // The index counts unsupported blocks too, so positions can skip: for pages [A,
            // unsupported B, C], C gets position 2.
            blockState.position = index
            blockState.tag = pageId
            when {
                // A block that passes this check becomes exactly one row; otherwise it is only
                // logged and gets no row.
                PanelLayoutRegistry.isDetailSupported(layoutCode, useTo == 0) -> {
                    val result = PanelLayoutRegistry.shouldUseLayoutForType(layoutCode, blockType)
                    when {
                        // An auto-data block that fails the type check does not stop here and is
                        // tried against the non-special check next.
                        result && page.isAutoData() -> {
                            val presenter = PanelItemBlockPresenter(layoutCode, pageConfig)
                            val rowAdapter = ArrayObjectAdapter(presenter)
                            val data = MHeaderItem(page.blockTitle, page.partitionImgs, page.blockImg)
                            val row = AutoDataRow(context, data, rowCache, rowAdapter, page, blockState)
                            adapter?.add(row)
                        }
                        PanelLayoutRegistry.isNonSpecial(layoutCode) -> {
                            val presenter = PanelItemBlockPresenter(layoutCode, pageConfig)
                            val rowAdapter = ArrayObjectAdapter(presenter)
                            val data = MHeaderItem(page.blockTitle, page.partitionImgs, page.blockImg)
                            val row = MListRow(data, rowAdapter, page, blockState)
                            adapter?.add(row)
                        }
                        else -> {
                            val data = MHeaderItem(page.blockTitle, page.partitionImgs, page.blockImg)
                            val row = SpecialRow(data, pageConfig, page, blockState)
                            adapter?.add(row)
                        }
                    }
                }
                else -> TvLogHelper.error("", "不支持的区块类型：$layoutCode")
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The stored lifecycle stops the observer being added again when the view is detached and
        // attached again.
        if (lifecycle == null) {
            findViewTreeLifecycleOwner()?.lifecycle?.also {
                lifecycle = it
                it.addObserver(this)
            }
        }
    }

    private var lifecycle: Lifecycle? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // State 0 is RecyclerView's idle state: image requests resume once scrolling stops and
        // pause while it is moving.
        if (state == 0) {
            ImageLoader.resumeRequests(context)
        } else {
            ImageLoader.pauseRequests(context)
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // Turning off clipping on each row lets its contents draw outside the row's bounds.
        if (child is ViewGroup) {
            child.clipChildren = false
            child.clipToPadding = false
        }
    }

    override fun onError(code: String?, desc: String?) {
    }

    override fun onFeedColumnResult(result: ModelResult<List<Page>>, callback: ViewModelCallback<ModelResult<List<Page>>>?, page: Page?) {
        super<ViewModelCallback>.onFeedColumnResult(result, callback, page)
    }

    override fun loadPage(pageId: String?, extra: String?) {
        // The ID is stored before the request, so calling again with the same ID sends nothing,
        // whatever came of the first request.
        if (this.pageId == pageId) {
            return
        }
        this.pageId = pageId
        viewModel?.getPageContent(pageId, this)
    }

    override fun onPageResult(result: ModelResult<List<Page>>, sign: String?) {
        // A failed or empty result leaves the current rows in place, because the clear happens
        // only after this check.
        if (result.isOk && !result.data.isNullOrEmpty()) {
            // A missing menu style falls back to 0.
            val pageConfig = PageConfig(result.menuStyle ?: 0, "1", FocusStyleHelper.toFocusStyle(result))
            adapter?.clear()
            buildRows(pageConfig, result.data)
        }
    }

    override fun onDoubleColumnResult(result: ModelResult<List<Page>>?) {
        super<ViewModelCallback>.onDoubleColumnResult(result)
    }

    override fun onSmartThemePageResult(result: ModelResult<List<Page>>) {
        super<ViewModelCallback>.onSmartThemePageResult(result)
    }

    fun renderPages(pageConfig: PageConfig, pages: List<Page>?) {
        buildRows(pageConfig, pages)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Clears the cache before the observer is removed, and resets the lifecycle so a later
        // attach can register again.
        rowCache.clear()
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }
}
