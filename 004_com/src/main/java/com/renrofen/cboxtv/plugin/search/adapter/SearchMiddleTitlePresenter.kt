/*
 * Title-row presenter for the middle search column, using the title layout.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import tv.newtv.plugin.mainpage.R

class SearchMiddleTitlePresenter : BaseSearchMiddleTextPresenter() {

    override fun inflateLayoutId(): Int {
        return R.layout.item_search_middle_title
    }
}
