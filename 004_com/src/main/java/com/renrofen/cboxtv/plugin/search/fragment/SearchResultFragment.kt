/*
 * Drives a search results screen: onViewCreated starts three collectors on SearchViewModel flows
 * (tabs, per-tab results and recommendations). Each success state is turned by the shared
 * SearchResultDataParser into a list that is submitted to the single SearchResultAdapter. A tab
 * success clears the UI, shows an optional person title and at once requests results for the first
 * tab. Later tab changes, scroll-driven paging and group expansion go back to the view model, so
 * the parser's accumulated groups are the state both sides read. A separate rank-list mode skips
 * the view model: it fetches rank content on the main scope, wraps it for the same adapter and
 * reports the outcome through a callback.
 */
package com.renrofen.cboxtv.plugin.search.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.TencentLog
import com.renrofen.bean.AdBeanV2
import com.renrofen.cboxtv.plugin.search.adapter.SearchResultAdapter
import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView
import com.renrofen.cboxtv.plugin.search.utils.SearchDataManager
import com.renrofen.cboxtv.plugin.search.utils.SearchResultDataParser
import com.renrofen.cboxtv.plugin.search.utils.SearchSensorUtil
import com.renrofen.cboxtv.plugin.search.view.CustomGridLayoutManager
import com.renrofen.cboxtv.plugin.search.view.HighLightTextView
import com.renrofen.cboxtv.plugin.search.view.SearchResultTabView
import com.renrofen.cboxtv.plugin.search.viewmodel.SearchViewModel
import com.renrofen.cboxtv.plugin.search.viewmodel.UiState
import com.renrofen.cboxtv.plugin.search.wrapper.SearchRankContentTransferWrapper
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ISearchData
import com.renrofen.cms.bean.ISearchDataTransferWrapper
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SearchResultDataGroup
import com.renrofen.cms.bean.SearchResultDataItem
import com.renrofen.cms.bean.SearchTabDataItem
import com.renrofen.cms.bean.SuggestionBean
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.plugin.rank.bean.RankContentListBean
import com.renrofen.utils.JsonUtil
import com.renrofen.view.LoadingView
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject
import tv.newtv.cboxtv.AppContext
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.plugin.mainpage.R

/**
 * 搜索结果
 */
class SearchResultFragment : Fragment(), SearchResultAdapter.SearchHolderAction {

    /**
     * Used as the log tag when a click report fails in upLoadSearchResultClick.
     */
    companion object {
        const val TAG = "SearchResultFragment"
    }

    /**
     * Callback for showRankListResult. onFinish(true) is sent only when the rank response holds a
     * non-empty data list. false is sent for a null item, an empty content id, empty data, or any
     * exception caught by the job's handler.
     */
    interface OnRequestRankContentCallback {
        fun onFinish(isHasRankData: Boolean)
    }

    /**
     * Both are looked up in onViewCreated and stay null until then.
     */
    private var viewLoading: LoadingView? = null
    private var viewEmpty: View? = null

    /**
     * Scoped to the fragment rather than its view, so it outlives onDestroyView. The flow
     * collectors are restarted against each new view in onViewCreated.
     */
    private val viewModel: SearchViewModel by lazy {
        ViewModelProviders.of(this)[SearchViewModel::class.java]
    }

    /**
     * Looked up from the current view on each access, so it is null until onCreateView has
     * returned a view.
     */
    val searchRecyclerView: SearchRecyclerView?
        get() = view?.findViewById(R.id.rv_search_result)
    /**
     * Placeholder that is made focusable only while the list is being replaced, so focus has
     * somewhere to rest. Afterwards it hands focus back to the expanded item and turns focusable
     * off again.
     */
    private val viewEmptyFocus: View?
        get() = view?.findViewById(R.id.view_empty_focus)
    private val viewSearchResultTitle: HighLightTextView?
        get() = view?.findViewById(R.id.search_result_title)
    /**
     * Owned by the adapter, so it becomes null once onDestroyView drops mAdapter.
     */
    val viewTab: SearchResultTabView?
        get() {
            return mAdapter?.viewTab
        }
    /**
     * Query last passed to requestSearch. Its title is sent with the Tencent result-count and
     * click logs.
     */
    var suggestData: SuggestionBean.DataBean? = null

    /**
     * Holds the list state (tabs, result groups, cached group data, ad, recommendations) that
     * every submitList here is built from. It is also handed to the adapter, so both read the same
     * data.
     */
    private val searchResultDataParser: SearchResultDataParser by lazy {
        SearchResultDataParser()
    }
    private var mAdapter: SearchResultAdapter? = null
    /**
     * Built in initRecycleView with 12 spans; the spanSizeLookup there sets each item's width.
     */
    var mLayoutManager: CustomGridLayoutManager? = null
    /**
     * Rank title view found in onCreateView. Its visibility is the flag for rank-list mode that
     * isShowTitle reads.
     */
    private var mTitleView: View? = null
    /**
     * Highest first-fully-visible position that has already triggered a next-page request, so the
     * same scroll region does not request twice. It starts at -1 and is reset to 0 whenever a new
     * tab's results are requested.
     */
    var currentPos: Int = -1
    private var mAdItem: AdBeanV2.AdspacesItem? = null

    /**
     * Adapter position of a group-expansion item that should regain focus after its data arrives.
     * 0 means nothing is pending, so page-2-and-later results only move focus when this is
     * positive.
     */
    var insertGroup1Position = 0

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        viewEmpty = view.findViewById(R.id.group_empty)
        viewLoading = view.findViewById(R.id.view_loading)
        initRecycleView()
        // All three collectors run in the view's lifecycle scope, so they stop when the view is
        // destroyed and start again with the next one.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.searchTabStateFlow.collect { state ->
                if (state is UiState.Success) {
                    // Old results and the person title are removed before the new tab data is
                    // applied.
                    clearUI()
                    if (state.data.data == null ||
                        state.data.data!!.isEmpty()
                    ) {
                        // With no tabs, the list keeps only what emptyDataButAd returns, and the
                        // empty view is shown at full width.
                        mAdapter?.submitList(searchResultDataParser.emptyDataButAd())
                        setEmptyViewVisible(View.VISIBLE)
                    } else {
                        val person = state.data.person
                        if (person != null && !person.personTitle.isNullOrEmpty()) {
                            viewSearchResultTitle?.visibility = View.VISIBLE
                            viewSearchResultTitle?.setHighLightText(
                                person.personTitle,
                                person.name
                            )
                        } else {
                            viewSearchResultTitle?.visibility = View.GONE
                        }
                        // The tab flagged isAll carries the total hit count that is logged for the
                        // query.
                        state.data.data?.find { it.isAll }?.let {
                            TencentLog.get().searchClickAndResultNum(
                                suggestData?.title,
                                it.count
                            )
                        }
                        // Resets the paging threshold so the first tab's results can trigger page
                        // loads from the top.
                        currentPos = 0
                        viewTab?.clearUI()
                        mAdapter?.submitList(searchResultDataParser.setSearchTabData(state.data))
                        // Stored for upLoadSearchResultClick, which reads secondLevelPanelName
                        // back from this dataStore for click events.
                        SensorDataSdk.getSensorTarget(activity)?.dataStore?.put(
                            "secondLevelPanelName",
                            state.data.data?.get(0)?.name ?: ""
                        )
                        // The first tab is loaded automatically; data is known non-empty in this
                        // branch, so get(0) exists.
                        viewModel.requestSearchResult(state.data.data?.get(0))
                    }
                } else if (state is UiState.Error) {
                    setLoadingViewVisible(View.GONE)
                } else if (state is UiState.Loading) {
                    setEmptyViewVisible(View.GONE, false)
                    setLoadingViewVisible(View.VISIBLE)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.searchResultStateFlow.collect { state ->
                if (state is UiState.Success) {
                    setLoadingViewVisible(View.GONE)
                    // True when data is null or every group has no items. For example, two groups
                    // that both have empty data give true, and the empty view is shown below.
                    val isEmpty =
                        state.data.data?.all { it.data.isNullOrEmpty() } ?: true
                    val group = state.data.data?.lastOrNull()
                    // A last group with page above 1 is a follow-up page and is appended to the
                    // existing groups. Page 1 or a missing page replaces the results; for example,
                    // page 3 goes through addMoreSearchResultData.
                    mAdapter?.submitList(if ((group?.page ?: 0) > 1) {
                        // A group expansion started in onItemClick is pending, so focus is parked
                        // on the placeholder while the list is rebuilt.
                        if (insertGroup1Position > 0) {
                            viewEmptyFocus?.isFocusable = true
                            viewEmptyFocus?.requestFocus()
                        }
                        (searchResultDataParser.addMoreSearchResultData(group))
                    } else {
                        if (isEmpty) {
                            setEmptyViewVisible(View.VISIBLE)
                        }
                        searchResultDataParser.setSearchResultData(state.data.data)
                    }) {
                        // The commit callback runs after the new list is applied. The 100 ms delay
                        // gives the layout time to bind the item before findViewByPosition looks
                        // it up.
                        if (viewEmptyFocus?.isFocused == true) {
                            viewLifecycleOwner.lifecycleScope.launch {
                                delay(100)
                                mLayoutManager?.findViewByPosition(insertGroup1Position)
                                    ?.requestFocus()
                                viewEmptyFocus?.isFocusable = false
                                // Cleared so later pages do not pull focus back to this position.
                                insertGroup1Position = 0
                            }
                        }
                    }
                } else if (state is UiState.Error) {
                    setLoadingViewVisible(View.GONE)
                } else if (state is UiState.Loading) {
                    setEmptyViewVisible(View.GONE, false)
                    setLoadingViewVisible(View.VISIBLE)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.searchRecommendStateFlow.collect { state ->
                if (state is UiState.Success) {
                    // Success and error both rebuild the list through setRecommendData; the error
                    // path passes null data.
                    mAdapter?.submitList(
                        searchResultDataParser.setRecommendData(
                            state.data
                        )
                    )
                } else if (state is UiState.Error) {
                    mAdapter?.submitList(searchResultDataParser.setRecommendData(null))
                } else if (state is UiState.Loading) {
                    // do nothing
                }
            }
        }
    }

    /**
     * 设置 list 数据
     */
    private fun initRecycleView() {
        // Needs an attached context. With 12 spans and a default span size of 4, three items fit
        // per row.
        mLayoutManager = CustomGridLayoutManager(context!!, 12)
        searchRecyclerView?.layoutManager = mLayoutManager
        searchRecyclerView?.itemAnimator = null
        searchRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Paging trigger. For example, with 100 items, first fully visible at 80 and
                // currentPos 60: 100 - 80 = 20 < 24 and 80 > 60, so the next page is requested and
                // currentPos becomes 80. Scrolling back to 78 does not request again.
                val currentSelectIndex =
                    mLayoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
                val size = mAdapter?.itemCount ?: 0
                if (size - currentSelectIndex < 24 &&
                    currentSelectIndex > currentPos &&
                    currentSelectIndex < size
                ) {
                    currentPos = currentSelectIndex
                    // The next page is derived from the last group the parser currently holds.
                    viewModel.requestNextSearchResultPage(searchResultDataParser.searchResultGroups.lastOrNull())
                }
            }
        })
        // The adapter shares the parser and the recycler view, and reports clicks, ad focus, tab
        // changes and sensor uploads back to this fragment.
        mAdapter = SearchResultAdapter(context!!, searchRecyclerView, searchResultDataParser)
        mAdapter!!.setSearchHolderAction(this)
        searchRecyclerView?.adapter = mAdapter
        mLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                // Each item's own spanSize decides its width out of 12; 4 is used when the
                // position has no data.
                return mAdapter?.getItemData(position)?.spanSize ?: 4
            }
        }
    }

    /**
     * 请求数据
     */
    fun requestSearch(suggestData: SuggestionBean.DataBean) {
        // Stored before the request so the tab and click logs can use its title.
        this.suggestData = suggestData
        viewModel.requestSearchTab(suggestData)
    }

    /**
     * 是否显示 榜单 标题
     */
    fun isShowTitle(): Boolean {
        // A visible rank title means the fragment is in rank-list mode.
        return mTitleView?.visibility == View.VISIBLE
    }

    /**
     * 搜索请求数据显示
     */
    fun changeTopViewUI(changeToTitle: Boolean) {
        // Title mode hides the person title row so only the rank title shows.
        if (changeToTitle) {
            viewSearchResultTitle?.visibility = View.GONE
            mTitleView?.visibility = View.VISIBLE
        } else {
            mTitleView?.visibility = View.GONE
        }
    }

    /**
     * Only clears in rank-list mode, leaving the list that emptyDataButAd returns.
     */
    fun clearListForClickSearch() {
        if (isShowTitle()) {
            mAdapter?.submitList(searchResultDataParser.emptyDataButAd())
        }
    }

    /**
     * 清除界面
     */
    fun clearUI() {
        // Any exception is printed and not rethrown.
        try {
            mAdapter?.submitList(searchResultDataParser.emptyDataButAd())
            viewSearchResultTitle?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only acts while the empty view is visible. With ad focus it widens to MATCH_PARENT; without
     * focus it narrows to the width_1266px dimension. Each call also resets the view model through
     * setEmptyViewVisible.
     */
    override fun onAdFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus && viewEmpty?.visibility == View.VISIBLE) {
            setEmptyViewVisible(View.VISIBLE, true)
        } else {
            if (viewEmpty?.visibility == View.VISIBLE) {
                setEmptyViewVisible(View.VISIBLE, false)
            }
        }
    }

    /**
     * A new tab resets paging and the panel name used for reporting, then loads that tab's
     * results.
     */
    override fun onTabChange(tabData: SearchTabDataItem) {
        currentPos = 0
        SensorDataSdk.getSensorTarget(activity)?.dataStore?.put(
            "secondLevelPanelName",
            tabData.name ?: ""
        )
        viewModel.requestSearchResult(tabData)
    }

    /**
     * Drops the adapter, the rank callback and the rank job together with the view, so a late rank
     * result cannot reach a destroyed list.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mAdapter?.destroy()
        mAdapter = null
        mRequestRankContentCallback = null
        mRankListJob?.cancel()
        mRankListJob = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with the application context from AppContext instead of the supplied inflater.
        val view = LayoutInflater.from(AppContext.getContext()).inflate(
            R.layout.newtv_search_result_fragment_person,
            container,
            false
        )

        mTitleView = view.findViewById(R.id.id_search_theme_title)
        return view
    }

    /**
     * 显示loading
     */
    fun setLoadingViewVisible(visible: Int) {
        // Showing loading hides the empty view; hiding loading leaves the empty view as it is.
        if (visible == View.VISIBLE) {
            viewEmpty?.visibility = View.GONE
        }
        viewLoading?.visibility = visible
    }

    /**
     * 显示空布局
     */
    fun setEmptyViewVisible(visible: Int, fullScreenMode: Boolean = true) {
        // Showing the empty view hides loading and resets the view model. fullScreenMode chooses
        // MATCH_PARENT width, while false uses the width_1266px dimension.
        if (visible == View.VISIBLE) {
            viewLoading?.visibility = View.GONE
            viewModel.reset()
            val params = viewEmpty?.layoutParams as ConstraintLayout.LayoutParams
            if (fullScreenMode.not()) {
                params.width = resources.getDimensionPixelOffset(R.dimen.width_1266px)
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            viewEmpty?.layoutParams = params
        }
        viewEmpty?.visibility = visible
    }

    /**
     * 点击焦点搜索item
     */
    @SuppressLint("DefaultLocale")
    override fun onItemClick(position: Int, data: ISearchData) {
        // Only wrapped data navigates and reports; the group-expansion check below applies to any
        // data.
        if (data is ISearchDataTransferWrapper) {
            val wrapper = data
            when (val origin = wrapper.gotData()) {
                is RankContentBean -> {
                    JumpScreenUtils.jump(origin.transferToJumpBean())
                    upLoadSearchResultClick(
                        wrapper, position.toString()
                    )
                }

                is SearchResultDataItem -> {
                    val content = origin.toSubContent()
                    // Person results are retyped as PERSONLIB before the jump and before they are
                    // added to history.
                    if (content.contentType == "person") {
                        content.contentType = "PERSONLIB"
                    }
                    JumpScreenUtils.jump(content)
                    // 添加 历史记录
                    SearchDataManager.getInstance().addSearchHistory(content)
                    // Recommended items report through the recommendation helper with their index
                    // in the recommendation list; every other result sends the normal click event.
                    if (data is SearchResultDataItem && data.isRecommend) {
                        SearchSensorUtil.uploadSearchResultRecommendItemShowOrItemClick(
                            context,
                            content,
                            searchResultDataParser.indexOfRecommendDataItem(data),
                            true
                        )
                    } else {
                        upLoadSearchResultClick(
                            wrapper, position.toString()
                        )
                    }
                    val contentType = origin.contentType
                    if (!contentType.isNullOrEmpty()) {
                        // The prefix test ignores case, but only the exact values TX-PG and TX-PS
                        // log anything. TX-PG passes the content UUID as the third argument and
                        // TX-PS as the second; other tx types log nothing.
                        if (contentType.lowercase()
                                .startsWith("tx")
                        ) {
                            when (contentType) {
                                "TX-PG" -> {
                                    TencentLog.get().searchClickResultItem(
                                        suggestData?.title,
                                        null,
                                        origin.contentUUID,
                                        null
                                    )
                                }

                                "TX-PS" -> {
                                    TencentLog.get().searchClickResultItem(
                                        suggestData?.title,
                                        origin.contentUUID,
                                        null,
                                        null
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Type 4 items carry a SearchResultDataGroup in exObj and expand that group in place.
        if (data.searchItemType == 4) {
            val group = (data.exObj as? SearchResultDataGroup)
            insertGroup1Position = position
            val cachedGroup1Data = searchResultDataParser.getCachedGroup1Data()
            // hasCache is the run block's result, which is non-null whenever cached data exists.
            // null therefore means there was no cache and a request is needed.
            val hasCache = cachedGroup1Data?.run {
                viewEmptyFocus?.isFocusable = true
                viewEmptyFocus?.requestFocus()
                mAdapter?.submitList(cachedGroup1Data) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        delay(100)
                        mLayoutManager?.findViewByPosition(insertGroup1Position)
                            ?.requestFocus()
                        viewEmptyFocus?.isFocusable = false
                        insertGroup1Position = 0
                    }
                }
            }
            if (null == hasCache) {
                TvLogHelper.debug("SearchResultFragment","no use cache: page=${group?.page}, total=${group?.totalPage}")
                // Requests only while page < totalPage. For example, page 1 of 3 asks for page 2;
                // a null page falls back to totalPage, so no request is made. That page arrives
                // with page > 1 in the results collector, which restores focus to
                // insertGroup1Position.
                if ((group?.page ?: group?.totalPage ?: 0) < (group?.totalPage ?: 0)) {
                    insertGroup1Position = position
                    viewModel.requestSearchResult((group?.page ?: 0) + 1, groupType = group?.groupType)
                }
            }
        }
    }

    /**
     * Sensor reports started by the adapter go through the same click upload as item clicks.
     */
    override fun onSensorUpload(data: ISearchDataTransferWrapper, clickPosition: Int) {
        TvLogHelper.debug(
            "SearchResultAdapter",
            "onSensorUpload ,data = $data ,clickPosition = $clickPosition"
        )
        upLoadSearchResultClick(data, clickPosition.toString())
    }

    private fun updateTitleView(title: String?) {
        changeTopViewUI(true)
        (mTitleView as? TextView)?.text = title
    }

    /**
     * 焦点请求
     */
    fun requestDefaultFocus() {
        // In rank mode, the first list child takes focus. Otherwise recommendations are requested
        // if the parser has none yet, and focus goes to the first child, delegating to the tab
        // view when that child is one.
        if (isShowTitle()) {
            requestDefaultFocusForChild()
            return
        }
        if (!searchResultDataParser.hasRecommend) {
            viewModel.requestSearchRecommend()
        }
        searchRecyclerView?.run {
            getChildAt(0)?.run {
                if (this is SearchResultTabView) {
                    this.requestDefaultFocus()
                } else {
                    this.requestFocus()
                }
            }
        }
    }

    /**
     * 焦点请求
     */
    fun requestDefaultFocusForChild() {
        // Scrolls first and posts the focus request, so child 0 is the top item once the scroll is
        // laid out.
        searchRecyclerView?.run {
            scrollToPosition(0)
        }
        searchRecyclerView?.post {
            searchRecyclerView?.getChildAt(0)?.requestFocus()
        }
    }

    /**
     * 请求 tab 焦点
     */
    fun requestSearchTabFocus() {
        searchRecyclerView?.scrollToPosition(0)
        // Posted on the main looper so the tab view is focused after the scroll to the top.
        Handler(Looper.getMainLooper()).post {
            viewTab?.requestTabFocusView()
        }
    }

    /**
     * 设置 广告
     */
    fun setAdItem(adItem: AdBeanV2.AdspacesItem?) {
        // Kept here and handed to the parser, which adds it to the lists it builds.
        mAdItem = adItem
        searchResultDataParser.setAdData(adItem)
    }

    /**
     * Set on each showRankListResult and cleared in onDestroyView.
     */
    private var mRequestRankContentCallback: OnRequestRankContentCallback? = null

    /**
     * Enters rank-list mode. The list is cleared unless it already shows rank content, the title
     * view is shown with the rank title, and the view model's search data is cleared.
     */
    fun showRankListResult(rankItem: Program?, listener: OnRequestRankContentCallback?) {
        if (!isShowTitle()) {
            mAdapter?.submitList(null)
        }
        updateTitleView(rankItem?.title)
        viewModel.clearData()
        mRequestRankContentCallback = listener

        //当榜单id为空字符串时视为无数据
        if (null == rankItem || rankItem.contentId.isNullOrEmpty()) {
            // No rank id means no data: the list is cleared and false is reported without any
            // request.
            mAdapter?.submitList(null)
            listener?.onFinish(false)
            return
        }
        // Catches request or parse failures inside the rank job, clears the list and reports
        // false.
        val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                mAdapter?.submitList(null)
                listener?.onFinish(false)
            }

        }
        // The previous rank load is cancelled first, so a slower earlier result cannot overwrite
        // this one.
        mRankListJob?.cancel()
        mRankListJob = null

        // Runs on MainScope rather than the view's scope; it is stopped through mRankListJob in
        // onDestroyView.
        mRankListJob = MainScope().launch(errorHandler) {
            val results = CmsRequests.getRankContentListForSearch(rankItem.contentId)
            val bean =
                JsonUtil.fromJson(results.string(), RankContentListBean::class.java)
            // true is reported before the list is scrolled to the top and filled.
            if (null != bean?.data && bean.data!!.isNotEmpty()) {
                listener?.onFinish(true)
                searchRecyclerView?.scrollToPosition(0)
                mAdapter?.submitList(
                    transferWrapper(
                        bean.data,
                        rankItem.title,
                        rankItem.contentId
                    )
                )
             } else {
                mAdapter?.submitList(null)
                listener?.onFinish(false)
            }
        }
    }


    private var mRankListJob: Job? = null

    /**
     * Keeps only RankContentBean entries, each wrapped with the rank title and id. For example,
     * [bean, null, "x"] yields one wrapper; null or empty input yields an empty list.
     */
    fun transferWrapper(data: List<Any?>?, rankTitle: String?, rankId: String?): List<ISearchData> {
        val result = ArrayList<ISearchData>()
        if (data.isNullOrEmpty()) {
            return result
        }
        data.forEach {
            if (it is RankContentBean) {
                result.add(
                    SearchRankContentTransferWrapper(
                        it,
                        rankTitle,
                        rankId
                    )
                )
            }
        }
        return result
    }

    /**
     * 搜索数据上报
     */
    private fun upLoadSearchResultClick(
        data: ISearchDataTransferWrapper,
        position: String
    ) {

        try {
            // Strips the <em> highlight tags. For example, "<em>ab</em>c" becomes "abc"; if
            // nothing is left, the plain title is sent instead.
            var substanceName = data.gotHighLightName()?.replace("<em>", "")
                ?.replace("</em>", "") ?: ""
            SensorDataSdk.getSensorTarget(activity)?.let {
                it.putValue("substanceid", data.gotContentId())
                it.putValue(
                    "substancename",
                    if (TextUtils.isEmpty(substanceName)) data.gotTitle() ?: "" else substanceName
                )
                it.putValue("contentType", data.gotContentType())// 起播的类型
                // Search clicks send fixed source values, and every panel, topic and position
                // field is cleared.
                it.putValue("searchSource", "人工输入")
                it.putValue("firstLevelPanelID", "")
                it.putValue("firstLevelPanelName", "")
                it.putValue("secondLevelPanelID", "")
                it.putValue("secondLevelPanelName", "")
                it.putValue("topicID", "")
                it.putValue("topicName", "")
                it.putValue("topicPosition", "")
                it.putValue("recommendPosition", "")
                it.putValue("masterplateid", "")
                it.putValue("playSource", "搜索")
                val eventParam = JSONObject()
                eventParam.put(
                    "firstLevelPanelName",
                    "搜索"
                )
                // Filled from the dataStore value set on tab load or tab change; it is empty when
                // none was stored.
                eventParam.put(
                    "secondLevelPanelName",
                    it.dataStore.get("secondLevelPanelName") as? String ?: ""
                ) //当前页面的二级页面名
                eventParam.put("playSource", "搜索")//起播类页面中，需要传跳转到此位置的来源
                //设置公有参数
                it.setPubValue(SensorDataSdk.PubData("firstLevelPanelID", ""))//一级板块ID
                it.setPubValue(SensorDataSdk.PubData("firstLevelPanelName", ""))//一级板块名称
                it.setPubValue(SensorDataSdk.PubData("secondLevelPanelID", ""))//二级板块ID
                it.setPubValue(SensorDataSdk.PubData("secondLevelPanelName", ""))//二级板块名称
                it.setPubValue(SensorDataSdk.PubData("topicID", ""))//二级板块专题ID
                it.setPubValue(SensorDataSdk.PubData("topicName", ""))//二级板块专题名
                it.setPubValue(SensorDataSdk.PubData("topicPosition", ""))//二级板块专题内推荐位置
                it.setPubValue(
                    SensorDataSdk.PubData(
                        "recommendPosition",
                        ""
                    )
                )//跳转到播放器的推荐位置，包括一级、二级页面的推荐位
                it.setPubValue(SensorDataSdk.PubData("masterplateid", ""))//当前模版id
                it.setPubValue(SensorDataSdk.PubData("resecondLevelPanelID", ""))//搜推节目的二级id
                it.setPubValue(
                    SensorDataSdk.PubData(
                        "resecondLevelPanelName",
                        ""
                    )
                )//搜推的二级名称，非节目Id，是名称
                it.setPubValue(SensorDataSdk.PubData("playSource", "搜索"))

                // Rank entries also attach the rank id, rank title and a rank play source through
                // setNextSensorParam before the event is tracked.
                if (data is SearchRankContentTransferWrapper) {
                    val wrapper = data
                    if (wrapper.gotData() is RankContentBean) {
                        //扩展参数
                        val eventParamTab = JSONObject()
                        eventParamTab.put("tabId", wrapper.rankId)//榜单ID
                        eventParamTab.put("tabName", wrapper.rankTitle)//榜单名称
                        eventParamTab.put("playSource", "搜索页榜单")
                        it.setNextSensorParam(eventParamTab)
                    }
                }
                it.trackEvent("searchResultClick", eventParam)
            }
        } catch (e: Exception) {
            // A failed report is only logged, so a click still completes its navigation.
            TvLogHelper.error(TAG, "upLoadSearchResultClick" + e.message)
        }

    }
}
