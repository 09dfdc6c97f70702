/*
 * Makes no request of its own: it hands the same contentId, focusId, callback and groupId to a new
 * PsModel through nextModel and marks itself complete at once.
 */
package com.renrofen.cms.factory.model.newtv

import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback

/**
 * 交给 PsModel 请求内容
 *
 * 返回数据格式   Content
 */
class CgModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {
    override fun getContentType(): String {
        return "REQ_MODEL_CG"
    }

    override fun doRequest() {
        nextModel = PsModel(contentId, focusId, callback, groupId)
        setModelComplete()
    }
}
