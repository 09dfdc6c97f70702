/*
 * Callbacks a match presenter needs: focus reporting, menu style, page data and index lookup for a
 * bound item.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.PageConfig

interface MatchDelegate {

    fun onItemGetFocus(data:MatchBean.Match)

    fun getMenuStyle():PageConfig?

    fun getPageData(): Page?

    fun getDataIndex(data:Any?):Int
}
