package com.renrofen.cboxtv.plugin.search

import android.os.Bundle
import android.view.View

import com.renrofen.cboxtv.plugin.search.custom.SearchResultLayout
import com.renrofen.cboxtv.plugin.search.custom.SearchViewKeyboard
import com.renrofen.cboxtv.plugin.search.listener.OnReturnInputString
import com.renrofen.cboxtv.plugin.search.view.KeyCallBack
import com.renrofen.cboxtv.plugin.search.view.SearchMiddleList
import com.renrofen.cboxtv.plugin.search.view.SlidMenu
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SuggestionBean
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import tv.newtv.cboxtv.BaseActivity
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.BlockBuilderV2
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.cboxtv.views.BlockPosterView
import tv.newtv.plugin.mainpage.R

/**
 * 搜索页: the panels side by side in a SlidMenu (scrollSlideMenu moves between them: 0 keyboard,
 * 1 middle list, 2 results), and the recommend poster that SearchPresenter loads (BootGuide
 * "SEARCH_RECOMMEND_CONTENT") beside the keyboard.
 */
class SearchActivity : BaseActivity(), ISearchView {

    private var slidMenu: SlidMenu? = null
    private var recommendView: BlockPosterView? = null
    private var presenter: SearchPresenter? = null
    private var lifecycleStoreHolder: LifecycleStoreHolder? = null
    private var keyboard: SearchViewKeyboard? = null
    private var middleList: SearchMiddleList? = null
    private var resultLayout: SearchResultLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        slidMenu = findViewById(R.id.search_slid_menu)
        recommendView = findViewById(R.id.search_recommend)
        lifecycleStoreHolder = LifecycleStoreHolder(this, viewModelStore)
        presenter = SearchPresenter(this)
        presenter?.requestRecommendContent()
        initSearchPanels()
    }

    /**
     * Joins the three panels: the keyboard's input asks the middle list for suggestions, the
     * suggestion (or ranked program) the middle list selects is searched in the result panel,
     * and Back from the results goes to the middle list.
     */
    private fun initSearchPanels() {
        val keyboard = findViewById<SearchViewKeyboard>(R.id.search_keyboard) ?: return
        val middleList = findViewById<SearchMiddleList>(R.id.middleList) ?: return
        val resultLayout = findViewById<SearchResultLayout>(R.id.search_result) ?: return
        this.keyboard = keyboard
        this.middleList = middleList
        this.resultLayout = resultLayout
        middleList.setViewKeyBoard(keyboard)
        resultLayout.setViewKeyBoard(keyboard)
        keyboard.setOnReturnInputString(object : OnReturnInputString {
            override fun onReturnInputString(inputStr: String) {
                middleList.requestMenuData(inputStr)
            }
        })
        middleList.setKeyCallBack(object : KeyCallBack {
            override fun onSuggestResult(key: String, result: List<Any>) {
                TvLogHelper.debug(TAG, "suggestions for $key: ${result.size}")
            }

            override fun requestRankListResultCallBack(rankItem: Program?) {
                resultLayout.showRankListResult(rankItem)
            }

            override fun keyCallBack(suggestData: SuggestionBean.DataBean) {
                resultLayout.hideEmptyView()
                resultLayout.requestSearch(suggestData)
            }

            override fun onSuggestEmptyResult(key: String) {
                // Cleared input empties the results; a keyword without suggestions shows the
                // empty view.
                if (key.isEmpty()) {
                    resultLayout.clearUI()
                    resultLayout.hideEmptyView()
                } else {
                    resultLayout.showEmptyView()
                }
            }
        })
        resultLayout.setHandleListener(object : ISearchHandleListener {
            override fun requestFocusForMiddleList() {
                middleList.requestFocusForMiddleList()
                scrollSlideMenu(1)
            }
        })
        // Creates the result fragment now (with no empty view), so it is attached before the
        // first search.
        resultLayout.hideEmptyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboard?.destroy()
        middleList?.onDestroy()
    }

    /**
     * Scrolls the slide menu to the panel at [position].
     */
    fun scrollSlideMenu(position: Int) {
        slidMenu?.let {
            if (it.canSlideTo(position)) {
                it.switchView(position)
            }
        }
    }

    override fun showRecommendContentView(source: Int, items: Program, page: Page, focusConfig: FocusEdgeConfig?) {
        val view = recommendView ?: return
        val holder = lifecycleStoreHolder ?: return
        TvLogHelper.debug(TAG, "showRecommendContentView")
        view.visibility = View.VISIBLE
        // The recommend slot is a single "cell_001_1" poster at position 0.
        val item = UniversalViewHolderV2.PosterItem(view, 0, RECOMMEND_CELL, BlockBuilderV2(this, holder, null))
        val config = PageConfig(source, "1", focusConfig, FocusStyleHelper.toFocusStyle(page))
        item.mItemView?.visibility = View.VISIBLE
        item.update(items, page, RECOMMEND_CELL, "", 0, false, config, holder, true, false, ArrayList<Any>())
    }

    override fun hideRecommendContentView() {
        recommendView?.visibility = View.GONE
    }

    override fun isActivityDestroy(): Boolean {
        return isFinishing || isDestroyed
    }

    companion object {
        private const val TAG = "SearchActivity"
        private const val RECOMMEND_CELL = "cell_001_1"
    }
}
