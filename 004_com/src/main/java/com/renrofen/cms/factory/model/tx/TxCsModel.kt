/*
 * Requests a TencentCsPs list for contentId, picks one entry from its data and chains a TxPsModel
 * that uses the entry's seriessubId as its contentId while keeping focusId, callback and groupId.
 * The chosen entry is the one whose seriessubId equals focusId, or else the first entry.
 */
package com.renrofen.cms.factory.model.tx

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.TencentCsPs
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil

class TxCsModel (contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long)
    : BaseRequestModel(contentId, focusId, callback, groupId) {

    override fun getContentType(): String {
        return "REQ_MODEL_TX-CS"
    }

    override fun doRequest() {
        if (CmsRequests != null) {
            CmsRequests.getTencentCsPs(contentId, object : CmsResultCallback {
                override fun onCmsResult(result: String?, id: Long) {
                    // A null parse logs and completes the model here.
                    val tencentCsPs = JsonUtil.fromJson(result, TencentCsPs::class.java) ?: run {
                        TvLogHelper.error(contentType, "id=$contentId request result is null")
                        setModelComplete()
                        // The return leaves onCmsResult, so the setModelComplete at its end does
                        // not run a second time.
                        return
                    }
                    // For example, with focusId "b" and entries "a", "b" the entry "b" is chosen;
                    // with focusId "z" the entry "a" is chosen; with no entries cs stays null and
                    // only the log below runs.
                    var cs = tencentCsPs.data.find { it.seriessubId == focusId}
                    if (cs == null){
                        cs = tencentCsPs.data.firstOrNull()
                    }
                    if (cs != null) {
                        setNextModel(TxPsModel(cs.seriessubId, focusId, callback, groupId))
                    } else {
                        // 腾讯返回数据不符合预期排程中断。
                        TvLogHelper.error(contentType, "id=$contentId request result is null")
                    }
                    setModelComplete()
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    dispatchErrorResult(code, desc)
                }
            })
        }
    }
}
