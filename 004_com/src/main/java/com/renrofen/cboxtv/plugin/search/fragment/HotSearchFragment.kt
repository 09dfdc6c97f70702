/*
 * Shows a search landing panel with two lists: the saved search history from SearchDataManager and
 * a hot-search recommendation block fetched by content id through a PageContract presenter.
 * onViewCreated binds the views once, fills the history list and requests the page. onPageResult
 * either renders the page's programs directly or, for block types "6" and "8", hands the page to
 * AutoData, whose onResult renders the converted list. mHistoryList and mHasRecommendData together
 * decide the empty tip, which appears only when neither list has content. onResume re-reads the
 * history, and a local broadcast about list position moves focus to the top and toggles clipping.
 */
package com.renrofen.cboxtv.plugin.search.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cboxtv.plugin.search.utils.SearchDataManager
import com.renrofen.cboxtv.plugin.search.utils.SearchSensorUtil
import com.renrofen.cboxtv.plugin.search.view.SearchRecommendItemView
import com.renrofen.cboxtv.plugin.search.view.SearchRecommendView
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.contract.PageContract
import com.renrofen.cms.factory.AutoData
import com.renrofen.libs.XBaseFragment
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.view.LoadingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.newtv.cboxtv.AppContext
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.entry.view.CenterAlignVerticalScrollView
import tv.newtv.plugin.mainpage.R

/**
 * Fragment that acts as the page view for the presenter and as the listener for auto-filled block
 * data; focus, back and key handling come from XBaseFragment.
 */
@NBSInstrumented
open class HotSearchFragment : Fragment(), PageContract.ModelView, XBaseFragment, AutoData.AutoResultListener {

    /**
     * Public field for the tracing instrumentation; nothing shown in this class reads or writes
     * it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    internal var mHistoryView: SearchRecommendView? = null
    internal var mHotSearchView: SearchRecommendView? = null
    /**
     * Copied from each page result and passed unchanged to every sensor upload for hot-search
     * items.
     */
    internal var mIsExtension = 0
    // loading View
    private var mLoadingView: LoadingView? = null
    /**
     * Kept across onCreateView calls, so the same inflated tree is reused instead of being
     * inflated again.
     */
    private var contentView: View? = null
    private var mEmptyView: TextView? = null


    // contentId
    protected var contentId: String? = null

    /**
     * Never reset, so view binding and the page request in onViewCreated happen at most once per
     * fragment instance.
     */
    private var isPrepared = false

    private var mPresenter: PageContract.Presenter? = null

    private var mReceiver: BroadcastReceiver? = null

    private var mRecommendLayout: LinearLayout? = null

    private var mScrollView: CenterAlignVerticalScrollView? = null

    /**
     * First page of the last result; its block title, image and flags feed the hot-search header
     * and the sensor uploads.
     */
    internal var mPage:Page?=null //模块详情

    /**
     * When false, startLoading returns at once, so the loading view is never shown by it.
     */
    private var mUseLoading = true

    // 搜索历史
    private var mHistoryList: MutableList<Any>? = null

    // 是否有推荐数据
    private var mHasRecommendData = false

    /**
     * Only affects loads started after the call, so set it before onViewCreated issues the first
     * request.
     */
    fun setUseLoading(useLoading: Boolean) {
        mUseLoading = useLoading
    }

    /**
     * The action added here is the same one onReceive checks, so the receiver ignores anything
     * else.
     */
    private fun createIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.renrofen.list.position.change")
        return intentFilter
    }

    private fun setTipVisibility(visibility: Int) {
        if (mEmptyView != null) {
            mEmptyView!!.visibility = visibility
        }
    }

    /**
     * Hides the empty tip first so the tip and the spinner are never visible together.
     */
    override fun startLoading() {
        if (!mUseLoading){
            return
        }
        setTipVisibility(View.GONE)
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.VISIBLE
        }
    }

    private fun loadingFinish() {
        if (mLoadingView != null && mLoadingView!!.visibility != View.GONE) {
            mLoadingView!!.visibility = View.GONE
        }
    }

    /**
     * Both error callbacks end in showEmptyView, which still leaves any history visible and shows
     * the tip only when history is empty.
     */
    override fun onError(context: Context, code: String?, desc: String?) {
        TvLogHelper.error(TAG, "error code=" + code + " desc=" + desc)
        showEmptyView()
    }

    override fun onError(code: String?, desc: String?) {
        showEmptyView()
    }

    /**
     * Only the first page is used. With blockType "8" the page goes to AutoData and the spinner
     * stays until onResult; with blockType "3" and five programs, setHotSearchView returns true
     * and the method returns before the empty-tip fallback.
     */
    override fun onPageResult(page: ModelResult<ArrayList<Page>>) {
        mIsExtension = page.isExtension
        page.data?.let { pageList ->
            if (pageList.isNotEmpty()) {
                mPage = pageList.get(0)
                if (TextUtils.equals(pageList[0].blockType, "6") || TextUtils.equals(
                        pageList[0].blockType,
                        "8"
                    ) ) {
                    //自动填充数据
                    context?.let {ctx->
                        AutoData(ctx,pageList[0],"search_",this, null).let {
                            // Binds the loader to this fragment's lifecycle; its result comes back
                            // through onResult because this fragment was passed as the listener.
                            it.setLifeCycle(lifecycle)
                        }
                    }
                } else {
                    loadingFinish()
                    pageList[0].programs?.let { pl ->
                        if (pl.isNotEmpty() && setHotSearchView(pl, false)) {
                            // Returning here skips showEmptyView, which would otherwise reset
                            // mHasRecommendData to false.
                            return
                        }
                    }
                    showEmptyView()
                }
            } else {
                showEmptyView()
            }
        } ?: showEmptyView()
    }

    /**
     * Null data, or data that converts to an empty or unrendered list, both end in the empty-tip
     * path.
     */
    override fun onResult(autoData: AutoData, data: Any?) {
        loadingFinish()
        if (data != null) {
            if (setHotSearchViewForAutoData(data)) {
                return
            } else {
                showEmptyView()
            }
        } else {
            showEmptyView()
        }
    }

    /**
     * Returns the id read from the arguments, or null if none was given.
     */
    override fun getContentUUID(): String? {
        return contentId
    }

    private var mPageList: MutableList<Page>? = null

    /**
     * A null bundle leaves contentId as it was.
     */
    private fun parseBundle(bundle: Bundle?) {
        if (bundle != null) {
            contentId = bundle.getString("content_id")
        }
    }

    /**
     * Rebuilds the history list only when SearchDataManager reports different content. Example:
     * the history was [A] and the user searched B elsewhere, so the list becomes [B, A] and is
     * redrawn; if nothing changed, only the tip check at the end runs.
     */
    fun updateHistoryView() {
        val newHistoryList = SearchDataManager.getInstance().getShowSearchHistoryList()
        // Read before the rebuild, because replacing the items drops focus from the old item
        // views.
        val isFocused = mHistoryView?.hasFocus()
        if (!SearchDataManager.getInstance().isSameContent(mHistoryList, newHistoryList)) {
            TvLogHelper.debug(TAG, "updateHistoryView-更新搜索历史view")
            updateHistoryList(newHistoryList)
            // False means the new list is empty, so the section is cleared and hidden, and the tip
            // appears only if there are no recommendations either.
            if (!setSearchHistoryView(newHistoryList)) {
                mHistoryView?.clearAllView()
                mHistoryView?.visibility = View.GONE
                if (!mHasRecommendData) {
                    showEmptyView()
                }
            }
            // Puts focus back on the first item when the user was inside the history list before
            // it was rebuilt.
            if (isFocused == true && newHistoryList.isNotEmpty()) {
                getFirstFocusView()?.requestFocus()
            }
        }
        // Hides the tip whenever history exists, even when the list did not change.
        if (mHistoryList != null && mHistoryList!!.isNotEmpty()) {
            setTipVisibility(View.GONE)
        }
    }

    private fun updateHistoryList(newHistoryList: MutableList<Any>?) {
        mHistoryList = newHistoryList
    }

    /**
     * Relies on onCreateView having set contentView. An empty contentId skips the request and
     * shows the empty tip.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isPrepared) {
            mEmptyView = contentView?.findViewById<View>(R.id.id_empty_view) as TextView
            mLoadingView = contentView?.findViewById(R.id.id_loading_view)
            mHistoryView = contentView?.findViewById(R.id.history_view)
            updateHistoryList(SearchDataManager.getInstance().getShowSearchHistoryList())
            setSearchHistoryView(mHistoryList)
            mHotSearchView = contentView?.findViewById(R.id.hot_search_view)
            mRecommendLayout = contentView?.findViewById(R.id.recommend_layout)
            mScrollView = contentView?.findViewById(R.id.scroll_view)
            isPrepared = true
            mPresenter = PageContract.ContentPresenter(view.context, this)
            if (!TextUtils.isEmpty(contentId) && mPresenter != null) {
                startLoading()
                mPresenter?.getPageContent(contentId ?: "", false)
            } else {
                showEmptyView()
            }
        }
        // The base call runs after binding; the order within this method does not depend on it.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Returns true only when the list is non-empty and the history view is bound; callers use
     * false to hide the section.
     */
    private fun setSearchHistoryView(historyList: MutableList<Any>?): Boolean {
        if (historyList != null && historyList.isNotEmpty()) {
            TvLogHelper.debug(TAG, "setSearchHistoryView-搜索历史-historyList.size=" + historyList.size)
            if (mHistoryView != null) {
                mHistoryView!!.setTitleView(
                    "搜索历史"
                )
                    .setClearBtn("清除历史", true) {
                        //移除搜索历史
                        clearSearchHistory();
                    }
                    .setData(historyList, object : SearchRecommendItemView.OnViewItemListener {
                        // Reports the click first, then jumps and records the item again as
                        // history.
                        override fun onClickItem(titleName: String, data: Any, view: View, position: Int) {
                            //埋点 搜索历史点击
                            SearchSensorUtil.upLoadSearchResultClick(context,data)
                            onRecommendItemClick(data)
                        }

                        override fun onFocusItem(titleName: String, data: Any, view: View, position: Int) {
                        }
                    }).show()
                return true
            }
        }
        return false
    }

    /**
     * Runs on lifecycleScope with the Default dispatcher, so the loop is cancelled with the
     * fragment's lifecycle. It reports each item with its index, plus "1" or "0" depending on
     * whether history is visible, then resets the hot-search view's tag.
     */
    private fun uploadItemShowSensor(hotSearchList:List<Any>){
        try {
            lifecycleScope.launch(Dispatchers.Default) {
                hotSearchList.forEachIndexed { index, any ->
                    TvLogHelper.debug(TAG, "uploadItemShowSensor i = $index ,any = $any")
                    SearchSensorUtil.uploadHotSearchRecommendItemShow(
                        context,
                        mIsExtension,
                        mPage,
                        any,
                        index,
                        if (mHistoryView?.visibility == View.VISIBLE) "1" else "0"
                    )
                }
                mHotSearchView?.resetTag()
            }
        }catch (e:java.lang.Exception){
            TvLogHelper.error(TAG, "e = ${e.message}")
        }

    }

    /**
     * 清除搜索历史
     */
    private fun clearSearchHistory() {
        // Clears the stored history first, then the local list, so the isNullOrEmpty check in
        // showEmptyView sees no history.
        SearchDataManager.getInstance().clearSearchHistory()
        updateHistoryList(null)
        mHistoryView?.clearAllView()
        mHistoryView?.visibility = View.GONE
        if (mHasRecommendData) {
            KeepFocusUtil.keepActivityFocus(context)
            mScrollView?.scrollTo(0, -(mScrollView?.scrollY ?: 0)) // 滑动到顶部
            // Posted so the focus request runs after the scroll and the removal of the history
            // views have been laid out.
            mScrollView?.post {
                getFirstFocusView()?.requestFocus()
            }
        }
        if (!mHasRecommendData) {
            showEmptyView()
        }
    }

    /**
     * 显示无数据时提示
     */
    private fun showEmptyView() {
        // Always clears mHasRecommendData, even when history keeps the tip hidden.
        loadingFinish()
        mHasRecommendData = false
        if (mHistoryList.isNullOrEmpty()) {
            mLoadingView?.visibility = View.GONE
            setTipVisibility(View.VISIBLE)
            mEmptyView?.text = "暂无数据内容"
        }
    }

    /**
     * The history added here appears in the panel the next time updateHistoryView runs, for
     * example in onResume.
     */
    private fun onRecommendItemClick(data: Any) {
        JumpScreenUtils.jump(data)
        SearchDataManager.getInstance().addSearchHistory(data)
    }

    /**
     * 设置热门推荐数据通过
     * 获取到详情的情况
     */
    private fun setHotSearchView(
        hotSearchList: List<Any>?,
        isAutoData:Boolean
    ): Boolean {
        // mHasRecommendData is set before the view check, so it can be true even when the method
        // returns false because mHotSearchView is null.
        if (hotSearchList != null && hotSearchList.isNotEmpty()) {
            mHasRecommendData = true
            TvLogHelper.debug(TAG, "setHotSearchView-热搜推荐-hotSearchList.size=" + hotSearchList.size)
            if (mHotSearchView != null) {
                mHotSearchView!!.setTitleView(
                    mPage?.blockTitle, mPage?.blockImg,mPage?.haveBlockTitle
                )
                    .setClearBtn("", false, null)
                    .setViewTag("hotSearchRecommend")
                    .setData(hotSearchList, object : SearchRecommendItemView.OnViewItemListener {
                        override fun onClickItem(titleName: String, data: Any, view: View, position: Int) {
                            onRecommendItemClick(data)
                            // Auto-filled items report through the item-click upload; page items
                            // report only when they are Program instances.
                            if (isAutoData){
                                SearchSensorUtil.uploadSearchRecommendItemClick(
                                    context, mIsExtension, mPage,data, position, if (mHistoryView?.visibility == View.VISIBLE) "1" else "0")
                            }else{
                                if (data is Program){
                                    SearchSensorUtil.uploadSearchRecommendPageClick(
                                        context, data, mPage, position,
                                        if (mHistoryView?.visibility == View.VISIBLE) "1" else "0"
                                    )
                                }
                            }
                        }

                        override fun onFocusItem(titleName: String, data: Any, view: View, position: Int) {
                        }
                    })
                //埋点 热搜推荐展示
                uploadItemShowSensor(hotSearchList)
                return true
            }
        }
        return false
    }

    /**
     * 自动填充数据返回的数据
     */
    private fun setHotSearchViewForAutoData( data: Any?):Boolean{
        // Converts the AutoData output into the item list; an empty result makes setHotSearchView
        // return false.
        SearchDataManager.getInstance().getRecommendList(data).let {recommendList->
            return setHotSearchView(recommendList,true)
        }
    }

    /**
     * Tries the first history item, then the first hot-search item, and finally returns the
     * hot-search view itself, which is null when it was never bound.
     */
    override fun getFirstFocusView(): View? {
        if (mHistoryView != null) {
            val firstHistoryView = mHistoryView!!.getFirstListItem()
            if (firstHistoryView != null) {
                return firstHistoryView
            }
        }
        if (mHotSearchView != null) {
            val firstHotSearchView = mHotSearchView!!.getFirstListItem()
            if (firstHotSearchView != null) {
                return firstHotSearchView
            }
        }
        return mHotSearchView
    }

    /**
     * Returns false, so no key event is consumed here.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        return false
    }

    /**
     * Always reports the back press as handled after moving focus to the first item.
     */
    override fun onBackPressed(): Boolean {
        getFirstFocusView()?.requestFocus()
        return true
    }

    override fun loadingComplete() {

    }

    override fun isNoTopView(): Boolean {
        return false
    }

    /**
     * Wraps inflation in the tracing begin and end hooks. The cached view is returned on later
     * calls.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment",
            container
        )
        if (contentView == null) {
            contentView =
                LayoutInflater.from(context)
                    .inflate(R.layout.hot_search_fragment, container, false)
        } else {
            // A view can have only one parent, so the cached tree is detached from its old
            // container before being returned.
            contentView?.parent
                ?.let { it as ViewGroup }
                ?.removeView(contentView)
        }
        val view = contentView
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment"
        )
        return view
    }

    /**
     * Undoes onCreate's receiver registration and destroys the presenter. Dropping contentView
     * means a later onCreateView would inflate a new tree.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(mReceiver!!)
            mReceiver = null
        }

        if (mPresenter != null) {
            mPresenter!!.destroy()
            mPresenter = null
        }

        if (mPageList != null) {
            mPageList!!.clear()
            mPageList = null
        }
        mLoadingView = null
        contentView = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        // Only the position-change action is handled; a position of 0 counts as the top of the
        // list.
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null) {
                    if (TextUtils.equals(intent.action, "com.renrofen.list.position.change")) {
                        // A missing extra defaults to 0 and is treated as the top.
                        val position = intent.getIntExtra("position", 0)
                        if (position == 0) {
                            getFirstFocusView()?.requestFocus()
                        }
                        // Runs for every position, so clipping is turned back off as soon as the
                        // list leaves position 0.
                        resetContainerProperty(position == 0)
                    }
                }
            }
        }
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(mReceiver!!, createIntentFilter())
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    /**
     * Looks the containers up again on each call. Clipping is on only at the top; elsewhere
     * children may draw outside their parents' bounds.
     */
    private fun resetContainerProperty(isTop: Boolean) {
        val recommendLayout: LinearLayout? = contentView?.findViewById(R.id.recommend_layout)
        val contentFrameLayout: FrameLayout? = contentView?.findViewById(R.id.content_framelayout)
        recommendLayout?.clipChildren = isTop
        recommendLayout?.clipToPadding = isTop
        contentFrameLayout?.clipChildren = isTop
        contentFrameLayout?.clipToPadding = isTop
    }

    /**
     * Returns false only when a left move inside the scroll view finds no target. Example: with
     * focus on the leftmost item and FOCUS_LEFT, the result is false; every other direction, or no
     * bound scroll view, returns true.
     */
    fun findNextFocus(direction: Int): Boolean {
        if (mScrollView == null) {
            return true
        }
        if (FocusFinder.getInstance().findNextFocus(mScrollView, mScrollView!!.findFocus(), direction) == null
            && direction == View.FOCUS_LEFT
        ) {
            return false
        }
        return true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Parses the content id immediately, so newInstance sets contentId before any view exists.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        parseBundle(this.arguments)
    }


    companion object {
        val TAG = HotSearchFragment::class.java.simpleName
        /**
         * Creates the fragment and passes the bundle through the overridden setArguments.
         */
        fun newInstance(bundle: Bundle): HotSearchFragment {
            val hotSearchFragment = HotSearchFragment()
            hotSearchFragment.setArguments(bundle)
            return hotSearchFragment
        }
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            javaClass.name,
            "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment",
            this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment"
        )
    }

    /**
     * Refreshing history here shows searches that were added while another screen was in front.
     */
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment"
        )
        super.onResume()
        updateHistoryView()
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment"
        )
    }

    /**
     * Reports the pause to the tracing session before the base pause.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }
}
