/*
 * Takes the TencentPs produced by the previous model, requests the TencentPsLong for contentId and
 * stores its data as the subData of that TencentPs, then dispatches the TencentPs itself rather
 * than the new response. If either the parsed response data or the TencentPs data is null, it only
 * logs; in every onCmsResult path the model is then marked complete.
 */
package com.renrofen.cms.factory.model.tx

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.TencentPs
import com.renrofen.cms.bean.TencentPsLong
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil

/**
 * 腾讯排程，获取子集内容
 * TencentPsLong 的内容添加到 TencentPs 的 subData 里后统一返回
 */
class TxPsLongModel(val tencentPs: TencentPs?,contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long)
    : BaseRequestModel(contentId, focusId, callback, groupId) {

    override fun getContentType(): String {
        return "REQ_MODEL_TX_PS_LONG"
    }

    override fun doRequest() {
        if (CmsRequests != null) {
            CmsRequests.getTencentPsLong(contentId, object : CmsResultCallback {
                override fun onCmsResult(result: String?, id: Long) {
                    val tpl = JsonUtil.fromJson(result, TencentPsLong::class.java)
                    val data = tpl?.data
                    if (data != null && tencentPs?.data != null){
                        // This writes into the object passed to the constructor, so that same
                        // TencentPs instance is the one that carries the subData when dispatched.
                        tencentPs.data.subData = data
                        dispatchResult(tencentPs, TencentPs::class.java.simpleName)
                    } else {
                        // 腾讯返回数据不符合预期排程中断。
                        TvLogHelper.error(contentType, "id=$contentId  fetch result is null")
                    }
                    setModelComplete()
                }
                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    dispatchErrorResult(code, desc)
                }
            })
        }
    }

    override fun destroy() {
        super.destroy()
    }
}
