package com.renrofen.cboxtv.plugin.search

import android.os.Bundle
import android.view.View

import com.renrofen.cboxtv.plugin.search.view.SlidMenu
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        slidMenu = findViewById(R.id.search_slid_menu)
        recommendView = findViewById(R.id.search_recommend)
        lifecycleStoreHolder = LifecycleStoreHolder(this, viewModelStore)
        presenter = SearchPresenter(this)
        presenter?.requestRecommendContent()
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
