/*
 * Requests a TencentProgram for contentId, parses it and dispatches it with the class's simple
 * name as the result type; it sets no next model.
 */
package com.renrofen.cms.factory.model.tx

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.TencentProgram
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.utils.JsonUtil

/**
 * 腾讯排程，请求节目数据
 * OUT: TencentProgram
 */
class TxPgModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long)
    : BaseRequestModel(contentId, focusId, callback, groupId) {

    override fun getContentType(): String {
        return "REQ_MODEL_TX-PG"
    }

    override fun doRequest() {
        if (CmsRequests != null) {
            CmsRequests.getTencentProgram(contentId, object : CmsResultCallback {
                override fun onCmsResult(result: String?, id: Long) {
                    val program = JsonUtil.fromJson(result, TencentProgram::class.java)
                    // When fromJson returns null, nothing is dispatched, but the model is still
                    // marked complete below.
                    program?.let {
                        dispatchResult(program, TencentProgram::class.java.simpleName)
                    }
                    setModelComplete()
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    // A request error is passed on with its code and desc, without any program
                    // data.
                    dispatchErrorResult(code, desc)
                }
            })
        }
    }
}
