/*
 * A one-method callback that delivers a page list together with a page-list result.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page

interface FeedBigDataCallBack {
    /**
     * Implementers receive both page lists together in a single call.
     */
    fun onBigDataSuccess(bigDataPage: List<Page>, newResult: ModelResult<List<Page>>)
}
