/*
 * Fetches a content record by contentId and, only when the ModelResult is ok and carries non-null
 * data, chains a PsSubModel whose callback converts a reported Content into TencentContent and
 * dispatches it. A null parse, a result that is not ok or null data dispatches nothing from here;
 * the model is simply marked complete.
 */
package com.renrofen.cms.factory.model.tx

import android.os.RemoteException
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.cms.factory.model.newtv.PsSubModel
import com.renrofen.cms.utils.ExchangeUtil
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.utils.JsonUtil

class TxTvModel(contentId: String?, focusId: String?,
                callback: ModelResultCallback?, groupId: Long)
    : BaseRequestModel(contentId, focusId, callback, groupId) {

    override fun getContentType(): String {
        return "REQ_MODEL_TX-TV"
    }

    override fun doRequest() {
        if (CmsRequests != null) {
            CmsRequests.getContent(contentId, false, object : CmsResultCallback {
                @Throws(RemoteException::class)
                override fun onCmsResult(result: String?, id: Long) {
                    val modelResult: ModelResult<Content>? = JsonUtil.fromJsonType<ModelResult<Content>>(result,
                                        object : TypeToken<ModelResult<Content>>() {}.type)

                    if (modelResult != null && modelResult.isOk && modelResult.data != null) {
                        // The PsSubModel is given this model's contentId, focusId and groupId but
                        // its own callback, so the conversion below sits between it and this
                        // model's dispatch.
                        setNextModel(PsSubModel(modelResult.data, contentId, focusId, object : ModelResultCallback {
                            override fun onResult(code: String?, desc: String?, result: Any?, resultType: String?) {
                                // A null result from the PsSubModel is passed on as an error with
                                // its code and desc; a non-null result that is not a Content is
                                // ignored.
                                if (result != null) {
                                    if (result is Content) {
                                        dispatchResult(ExchangeUtil.contentExchangeToTencentContent(result),
                                                TencentContent::class.java.simpleName)
                                    }
                                } else {
                                    dispatchErrorResult(code, desc)
                                }
                            }
                        }, groupId))
                    }
                    setModelComplete()
                }

                @Throws(RemoteException::class)
                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    dispatchErrorResult(code, desc)
                }
            })
        }
    }
}
