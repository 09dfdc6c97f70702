/*
 * Fetches a content record by contentId, parses it as ModelResult<Content> and, when the result is
 * ok, hands its data to a PsSubModel whose callback turns each Content it reports into a
 * TencentContent and dispatches it. A result that is not ok is dispatched as an error with its own
 * errorCode and errorMessage. Whatever the parse gives, setModelComplete runs at the end of
 * onCmsResult, after any next model has been set.
 */
package com.renrofen.cms.factory.model.tx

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

class TxCgModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long)
    : BaseRequestModel(contentId, focusId, callback, groupId) {

    override fun getContentType(): String {
        return "REQ_MODEL_TX-CG"
    }

    override fun doRequest() {
        if (CmsRequests != null) {
            CmsRequests.getContent(contentId, false, object : CmsResultCallback {
                override fun onCmsResult(result: String?, id: Long) {
                    // The TypeToken keeps the generic Content type so the data field is parsed as
                    // Content; a null modelResult skips both branches below and dispatches
                    // nothing.
                    val modelResult: ModelResult<Content>? = JsonUtil.fromJsonType<ModelResult<Content>>(result,
                                        object : TypeToken<ModelResult<Content>>() {}.type)

                    modelResult?.let {
                        if (it.isOk) {
                            // The PsSubModel gets this model's contentId, focusId and groupId but
                            // its own callback, so its results pass through the conversion below
                            // before this model dispatches them.
                            setNextModel(PsSubModel(it.data, contentId, focusId, object : ModelResultCallback {
                                override fun onResult(code: String?, desc: String?, result: Any?, resultType: String?) {
                                    val dataSoure = result
                                    // A null result is passed on as an error with its code and
                                    // desc; a non-null result that is not Content is dropped.
                                    if (dataSoure is Content) {
                                        val tencentContent = ExchangeUtil
                                                .contentExchangeToTencentContent(dataSoure)

                                        dispatchResult(tencentContent,
                                                TencentContent::class.java.simpleName)
                                    } else if (dataSoure == null) {
                                        dispatchErrorResult(code, desc)
                                    }
                                }
                            }, groupId))
                        } else {
                            dispatchErrorResult(it.errorCode, it.errorMessage)
                        }
                    }
                    setModelComplete()
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    // On a request error the code and desc go out unchanged and no next model is
                    // set.
                    dispatchErrorResult(code, desc)
                }
            })
        }
    }

}
