/*
 * Requests a TencentPs for contentId and, when it parses, chains a TxPsLongModel that receives the
 * parsed object together with the same contentId, focusId, callback and groupId; this model itself
 * dispatches no result on success. A response that parses to null is logged and the chain stops
 * there.
 */
package com.renrofen.cms.factory.model.tx

import android.os.RemoteException
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.TencentPs
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil

/**
 * 腾讯排程，请求 TencentPs，
 * 再交给 TxPsLongModel 补全子集内容
 */
class TxPsModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long)
    : BaseRequestModel(contentId, focusId, callback, groupId) {

    override fun getContentType(): String {
        return "REQ_MODEL_TX-PS"
    }

    override fun doRequest() {
        CmsRequests.getTencentPs(contentId, object : CmsResultCallback {
            // @Throws makes these overrides declare RemoteException in their JVM signatures for
            // Java callers of the callback interface.
            @Throws(RemoteException::class)
            override fun onCmsResult(result: String?, id: Long) {
                val tencentPs = JsonUtil.fromJson(result, TencentPs::class.java)
                tencentPs?.let {
                    setNextModel(TxPsLongModel(it, contentId, focusId, callback, groupId))
                } ?: kotlin.run {
                    // 腾讯返回数据不符合预期排程中断。
                    TvLogHelper.error(contentType, "id=$contentId ps content is null")
                }
                // Completion is marked after the next model is set, on both the parsed and the
                // null path.
                setModelComplete()
            }

            @Throws(RemoteException::class)
            override fun onCmsError(id: Long, code: String?, desc: String?) {
                dispatchErrorResult(code, desc)
            }
        })
    }

    override fun destroy() {
        super.destroy()
    }
}
