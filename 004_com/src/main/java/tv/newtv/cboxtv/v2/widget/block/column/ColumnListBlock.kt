/*
 * Shows a vertical list of Program items in a leanback VerticalGridView that fills this
 * RelativeLayout, backed by an ArrayObjectAdapter and an ItemBridgeAdapter. The inner
 * ColumnListPresenter inflates one poster view per item and, at bind time, pushes the block's
 * shared settings into it: lifecycle holder, menu config, UUID, block builder, page and extends
 * info. It also passes the item's index and the total count, which it gets by asking this block
 * through ItemPositionProvider. Settings should be in place before data arrives: the presenter
 * reads them at bind time, and setStyle only affects view holders created after it is called.
 */
package tv.newtv.cboxtv.v2.widget.block.column

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.forEach
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.details.ItemPositionProvider
import com.renrofen.ViewExtensions.intToPx
import com.renrofen.plugin.details.util.ContentViewCallback
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.FocusMemory
import tv.newtv.cboxtv.cms.mainPage.FocusRestorable
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.restoreFocusPosition
import tv.newtv.cboxtv.cms.mainPage.saveFocusPosition
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

/**
 * The block is also the ItemPositionProvider for its own presenter, so each bound item can learn
 * its index in this block's adapter.
 */
class ColumnListBlock : RelativeLayout, MainPageView, ItemPositionProvider,
    ContentViewCallback, FocusRestorable {

    /**
     * One presenter instance serves every row, and it must exist before the adapter below is built
     * with it.
     */
    private var mPresenter = ColumnListPresenter()
    private var mArrayObjectAdapter: ArrayObjectAdapter = ArrayObjectAdapter(mPresenter)
    private var mGridView: VerticalGridView? = null
    private var mPage: Page? = null
    /**
     * The gap is 48 converted to pixels and is used for the side padding and for the top or bottom
     * edge, depending on which row is selected.
     */
    private var mGap = intToPx(48)
    /**
     * Holds the last focus snapshot; restoreFocus passes null if saveFocus was never called.
     */
    var focusWidget: FocusMemory? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // FOCUS_AFTER_DESCENDANTS lets the grid's items take focus before this layout does.
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        clipToPadding = false
        clipChildren = true
        // Gives the presenter a way back to this block's adapter for getDataIndex and
        // getTotalCount during binding.
        mPresenter.setDateFinder(this)
        mGridView = VerticalGridView(context)
        mGridView?.layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        mGridView?.setVerticalSpacing(intToPx(15))
        mGridView?.setClipChildren(false)
        mGridView?.setClipToPadding(false)
        // This initial padding and margin match the position 0 case of the selection listener, so
        // the first row starts with the correct spacing.
        mGridView?.setPadding(mGap, mGap, mGap, 0)
        val params = mGridView?.layoutParams
        // LayoutParams here is RelativeLayout.LayoutParams, a MarginLayoutParams, so this check
        // passes for the params just assigned.
        if (params != null && params is MarginLayoutParams) {
            params.topMargin = 0
            params.bottomMargin = mGap
        }

        mGridView?.addOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // The listener moves spacing from padding to margins so the outer edge gap appears
                // only at the first or last row. With 5 items, position 4 takes the second branch.
                // With a single item, size minus one is 0, and the first branch matches first.
                when (position) {
                    0 -> {
                        mGridView?.setPadding(mGap, mGap, mGap, 0)
                        val lp = mGridView?.layoutParams
                        if (lp != null && lp is MarginLayoutParams) {
                            lp.topMargin = 0
                            lp.bottomMargin = mGap
                        }
                    }
                    // The size is read at selection time, so "last" always refers to the current
                    // list length.
                    mArrayObjectAdapter.size() - 1 -> {
                        val lp = mGridView?.layoutParams
                        if (lp != null && lp is MarginLayoutParams) {
                            lp.topMargin = mGap
                            lp.bottomMargin = 0
                        }

                        mGridView?.setPadding(mGap, 0, mGap, mGap)
                    }
                    else -> {
                        val lp = mGridView?.layoutParams
                        if (lp != null && lp is MarginLayoutParams) {
                            lp.topMargin = mGap
                            lp.bottomMargin = mGap
                        }

                        mGridView?.setPadding(mGap, 0, mGap, 0)
                    }
                }
            }
        })

        addView(mGridView)

        // The bridge adapter routes view holder creation and binding to ColumnListPresenter.
        val bridgeAdapter = ItemBridgeAdapter(mArrayObjectAdapter)
        mGridView?.adapter = bridgeAdapter
    }

    override fun setPageData(page: Page?, datas: MutableList<Program>?) {
        // Calls the MainPageView default implementation before keeping the page for the
        // presenter's setPage call.
        super<MainPageView>.setPageData(page, datas)

        mPage = page

        // Clearing and then adding replaces the whole list instead of merging it with the old
        // items.
        mArrayObjectAdapter.clear()
        mArrayObjectAdapter.addAll(0, datas)
    }

    override fun setData(page: Page?) {

    }

    fun setStyle(style: Int) {
        mPresenter.setStyle(style)
    }

    /**
     * 设置column block 扩展信息
     */
    var columnExtends: ColumnBlockExtends?
        get() = mPresenter.columnExtends
        set(value) {
            mPresenter.columnExtends = value
        }

    fun setSelectedPostion(position: Int) {
        // Posting defers the selection to a later UI pass, for example until after items added by
        // setPageData are processed.
        mGridView?.post {
            mGridView?.selectedPosition = position
        }
    }

    /**
     * @return -1 表示没有找到
     */
    override fun getDataIndex(data: Any?): Int {
        // indexOf compares by equality, and its -1 result flows into the poster's setPosition.
        return mArrayObjectAdapter.indexOf(data)
    }

    override fun getTotalCount(): Int {
        return mArrayObjectAdapter.size()
    }

    override fun setMenuStyle(style: PageConfig?) {
        mPresenter.setMenuStyle(style)
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
        mPresenter.setPageUUID(uuid, blockId, layoutCode)
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        mPresenter.setBlockBuilder(blockBuilder)
    }

    override fun getFirstFocusView(): View {
        // Falls back to this block if the grid is null, so callers always get a non-null view.
        return mGridView ?: this
    }

    override fun requestDefaultFocus(): Boolean {
        return mGridView?.requestFocus() ?: false
    }

    override fun contentView() {
        // Only the grid's current child views are visited, so items not laid out at this moment
        // receive no contentView call.
        mGridView?.forEach {
            if (it is ContentViewCallback) {
                it.contentView()
            }
        }
    }

    fun notifyChanged() {
        // Marks every item as changed so the presenter rebinds them with its current settings,
        // such as a new columnExtends.
        val last = mArrayObjectAdapter.size()
        mArrayObjectAdapter.notifyItemRangeChanged(0, last)
    }

    override fun saveFocus() {
        // Each save creates a new FocusMemory, so only the latest snapshot is kept.
        focusWidget = FocusMemory()
        saveFocusPosition(focusWidget)
    }

    override fun restoreFocus() {
        restoreFocusPosition(focusWidget)
    }

    fun updatePadding(padding: Int) {
        // The selection listener sets its own padding on the next selection change, so this
        // padding lasts only until then.
        mGridView?.setPadding(padding, padding, padding, padding)
    }

    fun getGridView(): VerticalGridView? {
        return mGridView
    }

    /**
     * Binding and unbinding act only when the inflated view is a StandardPosterView; any other
     * view is left untouched.
     */
    class ColumnListViewHolder(view: View) : Presenter.ViewHolder(view) {

        /**
         * The configuration block runs before setData, so the poster already has its settings when
         * it receives the data.
         */
        fun bindData(data: Any?, block: (StandardPosterView) -> Unit) {
            if (view is StandardPosterView) {
                block.invoke(view as StandardPosterView)
                (view as PageDisplay).setData(data)
            }
        }

        fun unbindData() {
            if (view is StandardPosterView) {
                (view as StandardPosterView).unBind()
            }
        }
    }

    inner class ColumnListPresenter : Presenter(), MainPageView {

        private var mAppLifeCycle: LifecycleStoreHolder? = null
        private var mDataFinder: ItemPositionProvider? = null
        private var playerUUID: String? = null
        private var config: PageConfig? = null
        private var mBlockBuilder: IBlockBuilder<*>? = null
        private var mColumnExtends: ColumnBlockExtends? = null
        private var mStyle: Int = STYLE_0

        override fun setAppLifeCycle(appLifeCycle: LifecycleStoreHolder?) {
            super<MainPageView>.setAppLifeCycle(appLifeCycle)
            mAppLifeCycle = appLifeCycle
        }

        override fun setBlockBuilder(builder: IBlockBuilder<*>?) {
            this.mBlockBuilder = builder
        }

        override fun setData(page: Page?) {

        }

        override fun getFirstFocusView(): View? {
            return null
        }

        override fun requestDefaultFocus(): Boolean {
            return false
        }

        fun setDateFinder(dataFinder: ItemPositionProvider) {
            mDataFinder = dataFinder
        }

        override fun setMenuStyle(style: PageConfig?) {
            this.config = style
        }

        override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
            playerUUID = uuid
        }

        fun setStyle(style: Int) {
            mStyle = style
        }

        var columnExtends: ColumnBlockExtends?
            get() = mColumnExtends
            set(value) {
                mColumnExtends = value
            }

        override fun onBindViewHolder(viewHolder: ViewHolder?, data: Any?) {
            if (viewHolder is ColumnListViewHolder) {
                viewHolder.bindData(data) {
                    // Sensor parameters are appended on every bind, with extends values read at
                    // that moment and possibly null.
                    it.getSensorDelegate()?.appendPubSensorParam("tabTitle", "list")
                    it.getSensorDelegate()?.appendPubSensorParam(
                        "blockLocation",
                        mColumnExtends?.blockLocation
                    )
                    it.getSensorDelegate()?.appendPubSensorParam(
                        "recommendPosition",
                        mColumnExtends?.recommendPosition
                    )
                    it.setAppLifeCycle(mAppLifeCycle)
                    // The index is -1 when the item is not found or no finder was set, and the
                    // total falls back to 0.
                    it.setPosition(
                        mDataFinder?.getDataIndex(data) ?: -1,
                        mDataFinder?.getTotalCount() ?: 0
                    )
                    it.setMenuStyle(config)
                    it.setPlayerUUID(playerUUID)
                    it.setBlockBuilder(mBlockBuilder)
                    // Uses the page stored by the outer block's setPageData, so it is null until
                    // that call is made.
                    it.setPage(this@ColumnListBlock.mPage, null)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            // Style 0 inflates item_layout_283_list and any other style inflates
            // column_layout_item. For example, style 2 inflates column_layout_item and then gives
            // it the column_list_item_block_style_3 block layout.
            val v = LayoutInflater.from(parent?.context)
                .inflate(
                    if (mStyle == STYLE_0) {
                        R.layout.item_layout_283_list
                    } else {
                        R.layout.column_layout_item
                    }, parent, false
                )
            if (v is StandardPosterView) {
                // mStyle > 0 为应用独立样式
                if (mStyle > STYLE_0) {
                    // Style 1 maps to the style_0 block layout, style 2 to style_3, and any other
                    // positive style to module_block_item_layout. A negative style keeps the
                    // inflated item's own block layout.
                    val blockLayout = when (mStyle) {
                        STYLE_1 -> {
                            R.layout.column_list_item_block_style_0
                        }
                        STYLE_2 -> {
                            R.layout.column_list_item_block_style_3
                        }
                        else -> {
                            R.layout.module_block_item_layout
                        }
                    }

                    v.setBlockItemLayout(blockLayout)
                }
            }
            return ColumnListViewHolder(v)
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
            // Lets the poster release what it bound before the view is reused.
            if (viewHolder is ColumnListViewHolder) {
                viewHolder.unbindData()
            }
        }
    }

    companion object {
        private const val STYLE_0 = 0
        private const val STYLE_1 = 1
        private const val STYLE_2 = 2
        private const val STYLE_3 = 3
        private const val STYLE_4 = 4
    }
}
