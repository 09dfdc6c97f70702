/*
 * Hosts the search result fragment as one panel of a sliding search screen and routes back and
 * D-pad keys between the result grid, its tab row, the middle list and the keyboard. On first use,
 * the lazy fragment property creates the fragment and commits it into the inner container. A
 * banner ad is requested during construction, and the item it returns is passed to the fragment at
 * the start of each search. The view remembers the last focused descendant so that
 * requestDefaultFocus can restore it. Search, rank and empty-view calls forget that view, so focus
 * falls back to the fragment's own default.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.bean.AdBeanV2
import com.renrofen.cboxtv.plugin.search.ISearchHandleListener
import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.cboxtv.plugin.search.fragment.SearchResultFragment
import com.renrofen.cboxtv.plugin.search.utils.KeyUtil
import com.renrofen.cboxtv.plugin.search.view.SearchMiddleList
import com.renrofen.cboxtv.plugin.search.view.SearchResultTabView
import com.renrofen.cboxtv.plugin.search.view.SlidMenu
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SuggestionBean
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.presenter.AdPresenter
import tv.newtv.plugin.mainpage.R

/**
 * Receives panel changes as a SlidMenu slide and ad results as an AdShowListener. The
 * OnFocusChangeListener callback does nothing.
 */
class SearchResultLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnFocusChangeListener, SlidMenu.ISlide, AdPresenter.AdShowListener {


    lateinit var mLeftArrow: ImageView
    private var isEmpty: Boolean = false //是否显示暂无结果
    /**
     * The deepest focused descendant, recorded in requestChildFocus. Null means
     * requestDefaultFocus delegates to the fragment.
     */
    private var defaultFocusView: View? = null
    private var mFragmentLayout: FrameLayout? = null
    private var mSearchViewKeyboard: SearchViewKeyboard? = null
    private var layoutChanged = false
    private var mHandleListener: ISearchHandleListener? = null
    private var adItem: AdBeanV2.AdspacesItem? = null

    /**
     * Created on the first access from any method, including dispatchKeyEvent. The replace
     * transaction is only committed when the context is a FragmentActivity; otherwise the fragment
     * exists but is never attached. commit() schedules the transaction rather than running it, so
     * the fragment's views are not built within this call.
     */
    private val searchResultFragment by lazy {
        val fragment = SearchResultFragment()
        (context as? FragmentActivity)?.supportFragmentManager?.beginTransaction()?.replace(R.id.rl_fragment_container, fragment)?.commit()
        fragment
    }

    init {
        initLayout()
    }

    private fun initAD() {
        val adPresenter = AdPresenter(this@SearchResultLayout)
        // The response comes back through showAd, which stores the item for later searches.
        adPresenter.requestAdWithoutParams("desk", "cbox_search_banner")
    }

    private fun initLayout() {
        View.inflate(context, R.layout.newtv_search_result_page_list_result, this)
        mFragmentLayout = findViewById(R.id.rl_fragment_container)
        mLeftArrow = findViewById(R.id.id_result_left_arrow)
        // Clicking the arrow focuses the middle list and scrolls the slide menu to position 1.
        // This only happens when the host is a SearchActivity. Exceptions are printed and not
        // rethrown.
        mLeftArrow.setOnClickListener {
            try {
                (context as? SearchActivity)?.findViewById<SearchMiddleList>(R.id.middleList)?.requestFocusForMiddleList()
                (context as? SearchActivity)?.scrollSlideMenu(1)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        initAD()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The key code is mapped through SystemConfig, so remapped remote keys compare equal to
        // the standard constants below.
        val keyCode = SystemConfig.getInstance().getKeyCode(event)
        val searchRecyclerView = searchResultFragment.searchRecyclerView
        // Back on ACTION_DOWN is always consumed by one of three paths. If the title is shown and
        // the grid is scrolled away from the top, focus returns to the fragment's default child;
        // at the top, focus leaves for the middle list. Without the title, focus moves to the
        // search tab or to the keyboard's delete key.
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchResultFragment.isShowTitle()) {
                if (searchRecyclerView != null && searchRecyclerView.canScrollVertically(-1)) {
                    searchResultFragment.requestDefaultFocusForChild()
                } else {
                    // The remembered focus is dropped so that returning to this panel starts from
                    // the fragment's default instead of the old item.
                    clearFocusView()
                    mHandleListener?.requestFocusForMiddleList()
                }
                return true
            } else {
                // A null recycler gives a null focused child, which also passes the type check.
                // The tab is then focused whenever the middle list is visible, and the keyboard is
                // used when it is not.
                if (searchRecyclerView?.focusedChild !is SearchResultTabView && ((context as? SearchActivity)?.findViewById<SearchMiddleList>(R.id.middleList)?.visibility
                                ?: View.GONE)
                        == View.VISIBLE) {
                    searchResultFragment.requestSearchTabFocus()
                    return true
                }
                mSearchViewKeyboard?.requestDeleteFocus()
                return true
            }
        }
        // Keys that KeyUtil does not allow to be intercepted skip the custom handling below.
        if (!KeyUtil.isAllowInterrupt(event)) {
            return super.dispatchKeyEvent(event)
        }
        findFocus()
        if (event.action == KeyEvent.ACTION_DOWN) {
            val viewTab = searchResultFragment.viewTab
            // A DOWN press while the tab row has focus is offered to the tab view first. It is
            // consumed only when the tab view reports handling it.
            if (viewTab != null && viewTab.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && searchResultFragment.viewTab?.processKeyEvent(event) == true) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }


    private fun requestUpView(event: KeyEvent, searchRecyclerView: SearchRecyclerView?): Boolean {
        if (searchRecyclerView != null) {
            var viewHolder: RecyclerView.ViewHolder? = null
            if (!searchRecyclerView.canScrollVertically(-1)) {
                if (searchRecyclerView.focusedChild != null) {
                    if (!(searchRecyclerView.canScrollVertically(-1))) {
                        viewHolder = searchRecyclerView.getChildViewHolder(searchRecyclerView.focusedChild)
                    }
                }

                if (searchRecyclerView.layoutManager is GridLayoutManager) {
                    val lm = searchRecyclerView.layoutManager as GridLayoutManager
                    val spanCount = lm.spanCount
                    if (viewHolder != null) {
                        val index = viewHolder.adapterPosition
                        val rowIndex = lm.spanSizeLookup.getSpanGroupIndex(index, spanCount)
                        TvLogHelper.debug(TAG, "requestUpView: index=${index}" + "rowIndex=$rowIndex")
                        if (rowIndex == 0) {
                            TvLogHelper.debug(TAG, "requestUpView: requestTabFocusView")
                            searchResultFragment.requestSearchTabFocus()
                            return true
                        } else if (rowIndex == 1 && spanCount == 12) {
                            val topView = searchRecyclerView.getChildAt(0)
                            topView?.requestFocus()
                            return true
                        }
                    }
                }
                TvLogHelper.debug(TAG, "requestUpView: findNextFocus...")
                val next = FocusFinder.getInstance().findNextFocus(searchRecyclerView, searchRecyclerView.focusedChild, View.FOCUS_UP)
                if (next == null) {
                    TvLogHelper.debug(TAG, "requestUpView: findNextFocus next == null...")
                    searchResultFragment.requestSearchTabFocus()
                    return true
                }
            } else {
                val viewHolder = searchRecyclerView.getChildViewHolder(searchRecyclerView.focusedChild)
                if (searchRecyclerView.layoutManager is GridLayoutManager) {
                    val lm = searchRecyclerView.layoutManager as GridLayoutManager
                    val spanCount = lm.spanCount
                    if (viewHolder != null) {
                        val index = viewHolder.adapterPosition
                        val rowIndex = lm.spanSizeLookup.getSpanGroupIndex(index, spanCount)
                        TvLogHelper.debug(TAG, "requestUpView: index=${index}" + "rowIndex=$rowIndex")
                        if (rowIndex == 0) {
                            TvLogHelper.debug(TAG, "requestUpView: requestTabFocusView")
                            searchResultFragment.requestSearchTabFocus()
                            return true
                        } else if (rowIndex == 1 && spanCount == 12) {
                            val topView = searchRecyclerView.getChildAt(0)
                            topView?.requestFocus()
                            return true
                        }
                    }

                }
            }
        }
        return false
    }


    private fun loadingAnimation(visible: Int) {

    }

    /**
     * The next requestDefaultFocus will then fall back to the fragment's default target.
     */
    fun clearFocusView() {
        defaultFocusView = null
    }

    fun clearUI() {
        searchResultFragment.clearUI()
    }

    fun setEmpty(isEmpty: Boolean) {
        this.isEmpty = isEmpty
    }

    fun isEmpty(): Boolean {
        return this.isEmpty
    }

    fun setHandleListener(listener: ISearchHandleListener?) {
        mHandleListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }


    override fun getSlideTag(): String {
        return "result"
    }

    private var mCurTag: String? = null

    override fun onSlideChange(curTag: String?) {
        mCurTag = curTag
        layoutChanged = true
        when (curTag) {
            "result" -> {

            }
            "middle" -> {
            }
            "keyboard" -> {

            }
        }
        showLeftBackView(curTag == "result")
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {

    }

    /**
     * Records focused, which is the actual focused view and may sit deeper than the direct child.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        defaultFocusView = focused
        TvLogHelper.debug(TAG, "hasFocus=${hasFocus()}")
    }

    /**
     * Restores the last focused descendant if one is remembered, or else asks the fragment for its
     * default focus.
     */
    override fun requestDefaultFocus() {

        if (defaultFocusView == null) {
            searchResultFragment.requestDefaultFocus()
        } else {
            defaultFocusView?.requestFocus()
        }
    }

    /**
     * Returns false in two cases: the tab row holds focus and cannot scroll in this direction, or
     * the grid cannot move focus that way. Otherwise it returns true. The grid check still runs
     * after a tab row that can scroll.
     */
    override fun findNextFocus(direction: Int): Boolean {
        searchResultFragment?.let {
            if (it.viewTab != null && it.viewTab?.hasFocus() == true) {
                if (it.viewTab?.canScroll(direction) != true) {
                    return false
                }
            }
            if (it.searchRecyclerView?.findNextFocus(direction) != true) {
                return false
            }
        }
        return true
    }

    /**
     * The order is: clear the old list, reset the top view, pass the stored ad item, forget focus,
     * then start the query. The ad item is null when no ad with a file path has arrived.
     */
    fun requestSearch(suggestData: SuggestionBean.DataBean) {
        searchResultFragment.clearListForClickSearch()
        searchResultFragment.changeTopViewUI(false)
        searchResultFragment.setAdItem(adItem)
        clearFocusView()
        searchResultFragment.requestSearch(suggestData)

    }

    fun hideEmptyView() {
        searchResultFragment.setEmptyViewVisible(View.GONE)
    }

    /**
     * The default of true passes full-screen mode to the fragment's empty view.
     */
    fun showEmptyView(fullScreenMode: Boolean = true) {
        clearFocusView()
        searchResultFragment.setEmptyViewVisible(View.VISIBLE, fullScreenMode)
    }

    fun showLeftBackView(focusStatus: Boolean) {
        if (focusStatus) {
            mLeftArrow.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the arrow's layout space, so the surrounding views do not shift when
            // it hides.
            mLeftArrow.visibility = View.INVISIBLE
        }
    }

    /**
     * The loading view stays visible until the fragment's callback fires. The callback then hides
     * the loading view and shows the empty view only when no rank data came back.
     */
    fun showRankListResult(rankItem: Program?) {
        searchResultFragment.setLoadingViewVisible(View.VISIBLE)
        clearFocusView()
        searchResultFragment.showRankListResult(rankItem, object : SearchResultFragment.OnRequestRankContentCallback {
            override fun onFinish(isHasRankData: Boolean) {
                searchResultFragment.setLoadingViewVisible(View.GONE)
                if (isHasRankData) {
                    hideEmptyView()
                } else {
                    showEmptyView()
                }
            }
        })
    }

    fun setViewKeyBoard(searchViewKeyboard: SearchViewKeyboard?) {
        this.mSearchViewKeyboard = searchViewKeyboard
    }

    fun setMSearchViewKeyboard(mSearchViewKeyboard: SearchViewKeyboard?) {
        this.mSearchViewKeyboard = mSearchViewKeyboard
    }

    fun getMSearchViewKeyboard(): SearchViewKeyboard? {
        return mSearchViewKeyboard
    }

    /**
     * An item with a null or empty file path is stored as null, so the next search gets no banner.
     */
    override fun showAd(item: AdBeanV2.AdspacesItem?) {
        this.adItem = item?.takeIf { !it.filePath.isNullOrEmpty() }
    }

    companion object{
        private const val TAG = "NewTVSearchResult"
        private const val MESSAGE = 1
        private const val DOWN_FOCUS = 2
        private const val CLEAR_RESULT = 3
    }
}
