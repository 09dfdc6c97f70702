/*
 * Requests a page by contentId through CmsRequests.getPage, parses the reply as a list of Page
 * objects, and turns the first program of the first page into a follow-up model built by
 * ModelGenerator.makeModel and stored in nextModel. Errors from the request, or from the parsed
 * result's error fields, go to dispatchErrorResult, and every branch of both callbacks ends in
 * setModelComplete.
 */
package com.renrofen.cms.factory.model

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelGenerator
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil

/**
 * 页面内容集合
 *
 * 返回数据格式  Page  programs
 */
class SpecialModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) :
    BaseRequestModel(contentId, focusId, callback, groupId) {
    override fun getContentType(): String {
        return "REQ_MODEL_Special"
    }

    override fun doRequest() {
        CmsRequests.getPage(contentId, object : CmsResultCallback {
            override fun onCmsError(id: Long, code: String?, desc: String?) {
                dispatchErrorResult(code, desc)
                setModelComplete()
            }

            override fun onCmsResult(result: String?, id: Long) {
                // The anonymous TypeToken keeps the nested generic type
                // ModelResult<ArrayList<Page>> at runtime so the JSON helper can build the list; a
                // null feature is handled by the outer else branch.
                val feature =
                    JsonUtil.fromJsonType<ModelResult<ArrayList<Page>>>(result, object :
                        TypeToken<ModelResult<ArrayList<Page>>>() {}.type)
                if (feature != null) {
                    if (feature.isOk()) {
                        val message =
                            feature.data?.getOrNull(0)?.programs?.getOrNull(0)
                        if (message != null) {
                            val model =
                                ModelGenerator.makeModel(message, callback, groupId)
                            nextModel = model
                        } else {
                            TvLogHelper.error(contentType, "programs is null")
                        }
                    } else {
                        dispatchErrorResult(feature.errorCode, feature.errorMessage)
                    }
                    // Runs for both accepted and rejected responses; a body that fails to parse
                    // completes below.
                    setModelComplete()
                } else {
                    TvLogHelper.error(contentType, "page result is null")
                    setModelComplete()
                }
            }

        })
    }
}
