/*
 * Forwards the content id to CmsRequests.getPageSync and returns its nullable result unchanged.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page

internal suspend fun fetchPageSync(contentId: String): ModelResult<List<Page>>? {
    return CmsRequests.getPageSync(contentId)
}
