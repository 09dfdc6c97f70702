/*
 * Receives each floor PageCreator builds, with its parent id, index and focus edge config.
 */
package com.renrofen.details

import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig

interface PageCreateCallback {
    fun onItemCreated(parentId: Int?, index: Int, page: Page, focusEdgeConfig: FocusEdgeConfig?)
}
