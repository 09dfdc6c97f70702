package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page

/** 策略页区块内容(getPageBlockContentListSync)拉取. */
internal suspend fun fetchStrategyPageContent(
    contentId: String,
    blockIdString: String
): ModelResult<List<Page>>? =
    CmsRequests.getPageBlockContentListSync(contentId, blockIdString)
