/*
 * Declares one callback that takes a page's load result together with its replacement data and an
 * optional listener.
 */
package tv.newtv.cboxtv.views

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page

interface PageLoadCallback {
    fun onPageLoaded(
        result: ModelResult<List<Page>>?,
        page: Page,
        replaceData: LowMemLayoutReplace.ReplaceData,
        shortRecommendListener: ShortRecommendListener?
    )
}
