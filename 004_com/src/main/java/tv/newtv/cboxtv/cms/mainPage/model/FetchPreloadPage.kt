/*
 * Suspending wrapper returning the page list CmsRequests fetches for the given id.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page

internal suspend fun fetchPreloadPage(id: String): ModelResult<List<Page>> {
    return CmsRequests.getPageSync(id)
}
