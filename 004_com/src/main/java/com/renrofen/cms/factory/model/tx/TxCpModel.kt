/*
 * Sends no request: it chains a TxPsModel with the same contentId, focusId, callback and groupId,
 * then marks itself complete.
 */
package com.renrofen.cms.factory.model.tx

import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback

class TxCpModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long)
    : BaseRequestModel(contentId, focusId, callback, groupId) {

    override fun getContentType(): String {
        return "REQ_MODEL_TX-CP"
    }

    override fun doRequest() {
        val model = TxPsModel(contentId, focusId, callback, groupId)
        setNextModel(model)
        setModelComplete()
    }
}
