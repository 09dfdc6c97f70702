/*
 * Answers whether a page's layoutCode is in a fixed list of layouts that show a cell title; a null
 * page gives false.
 */
package tv.newtv.cboxtv.v2.widget.block

import com.renrofen.cms.bean.Page

object BlockSupport {
    // 布局code: 是否有栏目 title
    private val SUPPORT_HAVE_CELL_TITLE_LAYOUT = arrayOf(
            "layout_008"
    )

    fun isSupportHaveCellTitle(page: Page?): Boolean {
        if (page == null) return false
        return SUPPORT_HAVE_CELL_TITLE_LAYOUT.contains(page.layoutCode)
    }
}
