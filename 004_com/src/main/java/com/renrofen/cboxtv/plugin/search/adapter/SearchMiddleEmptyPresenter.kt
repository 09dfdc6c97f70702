package com.renrofen.cboxtv.plugin.search.adapter

import tv.newtv.plugin.mainpage.R

/**
 * Renders SearchTextBean entries of type 2 with the empty layout.
 */
class SearchMiddleEmptyPresenter : BaseSearchMiddleTextPresenter() {

    override fun inflateLayoutId(): Int {
        return R.layout.item_search_middle_empty
    }
}
