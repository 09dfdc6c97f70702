/*
 * Suspending wrapper returning the multi-feed column data CmsRequests fetches for the URL, with
 * the same item type as double-column.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SensorDoubleData

internal suspend fun fetchFeedData(url: String): ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>> {
    return CmsRequests.getMultiFeedColumnData(url)
}
