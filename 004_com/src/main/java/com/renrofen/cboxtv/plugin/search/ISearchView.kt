/*
 * Declares the view operations for showing and hiding recommended content and for checking whether
 * the activity is destroyed.
 */
package com.renrofen.cboxtv.plugin.search

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig

interface ISearchView {
    fun showRecommendContentView(source: Int, items: Program, page: Page, focusConfig: FocusEdgeConfig?)
    fun hideRecommendContentView()
    fun isActivityDestroy():Boolean
}
