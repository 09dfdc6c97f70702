/*
 * Feeds the search results RecyclerView in one of two modes, chosen by the constructor. The
 * primary constructor shows a fixed SubContent list using view types 0, 1 and 2. The parser
 * constructor switches every adapter method to the ISearchData list given through submitList,
 * using view types from 100 upward. A scroll listener added in init holds back poster loading
 * while the list moves and rebinds every row when it stops. Focus and keys on content cards go to
 * FocusChangeListener and KeyActionListener; parser-mode clicks go to SearchHolderAction.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.IImageLoader
import com.renrofen.cboxtv.plugin.search.R
import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView
import com.renrofen.cboxtv.plugin.search.utils.SearchResultDataParser
import com.renrofen.cboxtv.plugin.search.view.SearchResultTabView
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.ISearchData
import com.renrofen.cms.bean.ISearchDataTransferWrapper
import com.renrofen.cms.bean.SearchTab
import com.renrofen.cms.bean.SearchTabDataItem
import com.renrofen.cms.bean.SubContent
import com.renrofen.host.utils.ImageLoader
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.libs.util.PlayerTimeUtils
import com.qihoo360.replugin.a_2

class SearchResultAdapter(
        private val mContext: Context,
        private val dataList: ArrayList<SubContent>?,
        internal val mRecyclerView: SearchRecyclerView?,
        private val mFragment: Fragment?
) : RecyclerView.Adapter<ResultViewHolder>() {

    /**
     * True while the list is dragging or settling. Content-mode binds then show the placeholder
     * without starting an image load.
     */
    private var isScrolling = false
    var listener: OnItemActionListener? = null
    /**
     * Set by FocusChangeListener on each focus change of a content card.
     */
    var focusedView: View? = null


    init {
        // Item ids are simply positions (see getItemId), so an id marks a position, not an item.
        setHasStableIds(true)
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.i("SearchAdapter", "recycle state=" + newState)

                // Posters are only loaded once scrolling has stopped
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false
                    // Rebinding every row when the list goes idle lets the binds skipped during
                    // scrolling load their posters now.
                    notifyDataSetChanged()
                } else {
                    isScrolling = true
                }
            }
        })
    }

    override fun onBindViewHolder(holder: ResultViewHolder, i: Int) {
        // Once a parser is set, it takes over binding completely. dataList is null in that mode.
        if (searchDataParser != null) {
            bindSearchItem(holder, i)
            return
        }
        if (dataList != null && dataList.size > 0) {
            val content = dataList[i]
            // "EMPTY" rows still count toward the size but are hidden. "SPLIT" rows keep the
            // split-line view and label from onCreateViewHolder and bind nothing.
            if (TextUtils.equals(dataList.get(i).contentType, "EMPTY")) {
                holder.itemView.visibility = View.GONE
                return
            } else if (TextUtils.equals(dataList.get(i).contentType, "SPLIT")) {
                return
            } else {
                holder.itemView.visibility = View.VISIBLE
                // The tag records the image last requested for this poster. It is set only when a
                // load starts, so a bind during scrolling leaves the old tag. The check then fails
                // again on the idle rebind, and the load happens there.
                if (holder.poster?.getTag(R.id.tag_image_src) != dataList[i].vImage) {
                    holder.poster?.setImageResource(holder.mPosterHolder)
                    if (!isScrolling) {
                        Log.i("SearchResultAdapter", "imageloader")
                        holder.poster?.setTag(R.id.tag_image_src, dataList[i].vImage)

                        // The fragment's context is used when a fragment was given; otherwise the
                        // adapter's context is used.
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(mFragment?.context ?: mContext, holder.poster, dataList[i].vImage)
                                .setHasCorner(true)
                                .setPlaceHolder(holder.mPosterHolder)
                                .setErrorHolder(holder.mPosterHolder))

                    }
                }
                // Text, superscripts and listeners are set only when the holder's bound SubContent
                // differs from this one by equals. The idle rebind after scrolling therefore does
                // not redo them.
                if (holder.subContent == null || holder.subContent != content) {
                    holder.subContent = content

                    // Superscripts are placed into the poster's parent, at the child index just
                    // after the poster.
                    val group = holder.poster?.parent as ViewGroup
                    var sourceStr: String? = content.recentMsg

                    var duration = dataList[i].duration

                    // For "TX-PG" items that have a duration, the formatted duration replaces
                    // recentMsg both as superscript text and as the float title's recent text.
                    if (TextUtils.equals(dataList[i].contentType, "TX-PG") && duration != null) {
                        sourceStr = PlayerTimeUtils.timeFormat(duration)
                    }

                    SuperScriptManager.getInstance().processSuperscript(a_2.b(),
                            "008", group.indexOfChild(holder.poster) + 1,
                            content, sourceStr, content.grade, content.subTitle,
                            group, true)
                    SuperScriptManager.getInstance().processVipSuperScript(holder.itemView.context,
                            content.vipFlag, "layout_008", group.indexOfChild(holder.poster) + 1, group)


                    if (TextUtils.equals(dataList[i].contentType, "TX-PG") && duration != null) {
                        holder.timeView?.visibility = View.GONE
                        holder.floatTitle?.setRecentText(PlayerTimeUtils.timeFormat(duration))
                    } else {
                        holder.timeView?.visibility = View.GONE
                        holder.floatTitle?.setRecentText(dataList[i].recentMsg)
                    }
                    holder.titleView?.setHighLightText(dataList[i].highLightName, dataList[i].title)
                    holder.floatTitle?.setTitle(dataList[i].title)
                    holder.floatTitle?.setSubTitle(dataList[i].subTitle)
                    // The key listener captures this bind's position i and content.
                    holder.focusView?.onFocusChangeListener = FocusChangeListener(this, holder)
                    holder.focusView?.setOnKeyListener(KeyActionListener(this, holder, i, content))

                }

            }


        }
    }

    /**
     * Types of 100 or more belong to parser mode and are shifted back to the item type, so 103
     * becomes 3. Below 100, type 1 ("TX-PG") gets the landscape card, type 2 ("SPLIT") gets the
     * split line with a fixed label, and any other type gets the portrait card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ResultViewHolder {
        if (i >= SEARCH_VIEW_TYPE_BASE) {
            return createSearchItemHolder(parent, i - SEARCH_VIEW_TYPE_BASE)
        }
        val (view, id) = when (i) {
            1 -> Pair(
                    LayoutInflater.from(mContext).inflate(R.layout.search_result_land_adapter_item, parent, false),
                    R.drawable.focus_384_216
            )
            2 -> Pair(
                    LayoutInflater.from(mContext).inflate(R.layout.search_split_line, parent, false).apply {
                        (this as TextView).text = "相关视频"
                    },
                    R.drawable.focus_240_360
            )
            else -> Pair(
                    LayoutInflater.from(mContext).inflate(R.layout.search_result_adapter_item, parent, false),
                    R.drawable.focus_240_360
            )
        }
        return ResultViewHolder(view, id)
    }


    override fun getItemViewType(position: Int): Int {
        if (searchDataParser != null) {
            // A missing item maps to 100 plus 0, and bindSearchItem then hides its row.
            return SEARCH_VIEW_TYPE_BASE + (searchItems.getOrNull(position)?.searchItemType ?: 0)
        }
        val content = getItem(position)
        return if (content?.contentType != null) {
            when {
                "TX-PG" == content.contentType -> 1
                "SPLIT" == content.contentType -> 2
                else -> 0
            }
        } else {
            // A missing item or contentType falls back to RecyclerView's default type, 0, which is
            // the portrait card.
            super.getItemViewType(position)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        if (searchDataParser != null) {
            return searchItems.size
        }
        return if (dataList != null && dataList.size > 0) {
            dataList.size

        } else {
            0
        }
    }

    fun getItem(i: Int): SubContent? {
        // Returns null for a null list or an out-of-range position instead of throwing.
        return if (dataList != null && dataList.size > i && i >= 0) {
            dataList[i]
        } else {
            null
        }
    }

    /**
     * The search page's results (SearchResultFragment): the rows are the parser's ISearchData
     * items (tab row, group titles, ad, load-more, long and short videos, persons,
     * recommendations), given with submitList; clicks, tab changes and ad focus go to the
     * SearchHolderAction.
     */
    constructor(context: Context, recyclerView: SearchRecyclerView?, parser: SearchResultDataParser) :
            this(context, null, recyclerView, null) {
        // This body runs after the property initializers below, so their null does not reset the
        // parser.
        searchDataParser = parser
    }

    private var searchDataParser: SearchResultDataParser? = null
    /**
     * Positions in parser mode index into this private copy.
     */
    private var searchItems: List<ISearchData?> = emptyList()
    private var searchHolderAction: SearchHolderAction? = null

    /**
     * The tab row's view, once the tab row has been created.
     */
    var viewTab: SearchResultTabView? = null
        private set

    fun setSearchHolderAction(action: SearchHolderAction?) {
        searchHolderAction = action
    }

    fun submitList(list: List<ISearchData?>?) {
        submitList(list, null)
    }

    /**
     * Shows [list] (a copy: the parser keeps changing its own list); [commitCallback] runs once
     * the list has been handed to the RecyclerView.
     */
    fun submitList(list: List<ISearchData?>?, commitCallback: Runnable?) {
        // A null list clears the rows. Every row is rebound, with no item diffing.
        searchItems = if (list == null) emptyList() else ArrayList(list)
        notifyDataSetChanged()
        if (commitCallback != null) {
            // Posting queues the callback on the RecyclerView's message queue, so it runs after
            // this call returns. With no RecyclerView, it runs immediately.
            mRecyclerView?.post(commitCallback) ?: commitCallback.run()
        }
    }

    fun getItemData(position: Int): ISearchData? {
        return searchItems.getOrNull(position)
    }

    /**
     * Drops the action and the tab row's callback so rows still on screen stop calling into the
     * page. It also empties the item list.
     */
    fun destroy() {
        searchHolderAction = null
        viewTab?.tabChangeCallback = null
        viewTab = null
        searchItems = emptyList()
    }

    private fun createSearchItemHolder(parent: ViewGroup, itemType: Int): ResultViewHolder {
        val inflater = LayoutInflater.from(mContext)
        return when (itemType) {
            // The tab row is built in code, not inflated, and the most recently created one is
            // kept as viewTab. The callback ignores a null tab.
            ISearchData.SEARCH_ITEM_TYPE_TAB -> {
                val tabView = SearchResultTabView(mContext)
                tabView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tabView.tabChangeCallback = { tab ->
                    if (tab != null) {
                        searchHolderAction?.onTabChange(tab)
                    }
                }
                viewTab = tabView
                ResultViewHolder(tabView, R.drawable.focus_240_360)
            }
            ISearchData.SEARCH_ITEM_TYPE_AD -> {
                val adView = ImageView(mContext)
                // The ad row spans the full width, and its height comes from the width_188px
                // dimension. Focus changes go straight to onAdFocusChange.
                adView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.resources.getDimensionPixelSize(R.dimen.width_188px))
                adView.scaleType = ImageView.ScaleType.FIT_XY
                adView.isFocusable = true
                adView.setOnFocusChangeListener { v, hasFocus -> searchHolderAction?.onAdFocusChange(v, hasFocus) }
                ResultViewHolder(adView, R.drawable.focus_384_216)
            }
            ISearchData.SEARCH_ITEM_TYPE_TITLE, ISearchData.SEARCH_ITEM_TYPE_MORE -> {
                val view = inflater.inflate(R.layout.search_split_line, parent, false)
                // Only the load-more row is focusable and gets a fixed label. A title row gets its
                // text at bind time.
                if (itemType == ISearchData.SEARCH_ITEM_TYPE_MORE) {
                    view.isFocusable = true
                    (view as? TextView)?.text = "查看更多"
                }
                ResultViewHolder(view, R.drawable.focus_240_360)
            }
            ISearchData.SEARCH_ITEM_TYPE_SHORT_VIDEO -> ResultViewHolder(
                    inflater.inflate(R.layout.search_result_land_adapter_item, parent, false), R.drawable.focus_384_216)
            else -> ResultViewHolder(
                    inflater.inflate(R.layout.search_result_adapter_item, parent, false), R.drawable.focus_240_360)
        }
    }

    /**
     * Binds parser-mode rows. Visibility comes from the item itself, and a missing item hides the
     * row.
     */
    private fun bindSearchItem(holder: ResultViewHolder, position: Int) {
        val data = searchItems.getOrNull(position)
        if (data == null) {
            holder.itemView.visibility = View.GONE
            return
        }
        holder.itemView.visibility = data.getVisible()
        when (data.searchItemType) {
            ISearchData.SEARCH_ITEM_TYPE_TAB -> {
                val tab = data as? SearchTab
                (holder.itemView as? SearchResultTabView)?.run {
                    setPerson(tab?.person)
                    setData(tab?.data)
                }
            }
            ISearchData.SEARCH_ITEM_TYPE_AD -> {
                // The ad bean travels in exObj. An image load starts only when a file path is
                // present.
                val ad = data.exObj as? AdBeanV2.AdspacesItem
                val adView = holder.itemView as? ImageView
                if (adView != null && !ad?.filePath.isNullOrEmpty()) {
                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(mContext, adView, ad?.filePath)
                            .setPlaceHolder(holder.mPosterHolder)
                            .setErrorHolder(holder.mPosterHolder))
                }
            }
            // A group title item carries the title as its id.
            ISearchData.SEARCH_ITEM_TYPE_TITLE -> (holder.itemView as? TextView)?.text = data.itemId
            ISearchData.SEARCH_ITEM_TYPE_MORE -> holder.itemView.setOnClickListener {
                // adapterPosition is read when the click happens, so the reported position
                // reflects any moves since the bind.
                searchHolderAction?.onItemClick(holder.adapterPosition, data)
            }
            else -> {
                // Items that are not ISearchDataTransferWrapper get only the visibility set above.
                val item = data as? ISearchDataTransferWrapper ?: return
                holder.titleView?.setHighLightText(item.gotHighLightName(), item.gotTitle())
                holder.timeView?.text = item.gotRecentMsg()
                // Resetting to the placeholder first keeps a recycled view from showing the
                // previous item's poster, even when the new item has no image.
                holder.poster?.let { poster ->
                    poster.setImageResource(holder.mPosterHolder)
                    val image = item.gotImage()
                    if (!image.isNullOrEmpty()) {
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(mContext, poster, image)
                                .setHasCorner(true)
                                .setPlaceHolder(holder.mPosterHolder)
                                .setErrorHolder(holder.mPosterHolder))
                    }
                }
                // The click listener goes on focusView when the layout has one, and on the whole
                // row otherwise.
                val clickView = holder.focusView ?: holder.itemView
                clickView.setOnClickListener {
                    searchHolderAction?.onItemClick(holder.adapterPosition, data)
                }
            }
        }
    }

    /**
     * What the search page does with the result rows.
     */
    interface SearchHolderAction {
        fun onAdFocusChange(view: View, hasFocus: Boolean)
        fun onTabChange(tabData: SearchTabDataItem)
        fun onItemClick(position: Int, data: ISearchData)
        fun onSensorUpload(data: ISearchDataTransferWrapper, clickPosition: Int)
    }

    companion object {
        /**
         * Search rows use view types from here on (plus ISearchData.searchItemType), apart from
         * the content rows' 0, 1 and 2.
         */
        private const val SEARCH_VIEW_TYPE_BASE = 100
    }

    /**
     * Receives content-mode card actions from KeyActionListener: a click on CENTER or ENTER, and
     * onBackOrUp on BACK or on UP from the first row.
     */
    interface OnItemActionListener {
        fun onItemClick(position: Int, subContent: SubContent)
        fun onBackOrUp()
    }

}
