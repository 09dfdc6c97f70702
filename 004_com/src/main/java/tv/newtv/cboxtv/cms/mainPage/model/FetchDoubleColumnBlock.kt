/*
 * Suspending wrapper that returns the double-column data fetched from the given URL by
 * CmsRequests, unchanged.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SensorDoubleData

internal suspend fun fetchDoubleColumnBlock(url: String): ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>> {
    return CmsRequests.getDoubleColumnData(url)
}
