/*
 * Callback for delivering short-video recommendations under a name, and for reporting page
 * selection together with its related recommendation pages.
 */
package tv.newtv.cboxtv.views

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.ShortData
import tv.newtv.cboxtv.views.replace.RecommendCenter

interface ShortRecommendListener {

    fun onShortRecommend(name: String?, recommend: RecommendCenter, data: List<ShortData>?)

    fun onPageSelected(shortPage: Page?, recommendData: List<Page>?)

}
