/*
 * Fetches the sub-items of contentId via CmsRequests.getSubContent and attaches them to the
 * Content handed over by the previous model, then dispatches that Content with result type
 * "Content". The raw JSON goes into subJson and the parsed list into data, replacing whatever
 * content held before.
 */
package com.renrofen.cms.factory.model.newtv

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.utils.JsonUtil

/**
 * 获取子集信息
 *
 * 返回数据格式   SubContent
 */
class PsSubModel(val content: Content?, contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) :
    BaseRequestModel(contentId, focusId, callback, groupId) {
    override fun getContentType(): String {
        return "REQ_MODEL_PS_SUB"
    }

    override fun doRequest() {
        CmsRequests.getSubContent(contentId, null, object : CmsResultCallback {
            override fun onCmsError(id: Long, code: String?, desc: String?) {
                dispatchErrorResult(code, desc)
            }

            override fun onCmsResult(result: String?, id: Long) {
                val feature =
                    JsonUtil.fromJsonType<ModelResult<List<SubContent>>>(result, object :
                        TypeToken<ModelResult<List<SubContent>>>() {}.type)
                // If content is null, the ?. assignments are skipped and null is dispatched as the
                // Content result.
                if (feature != null && feature.isOk()) {
                    content?.subJson = result
                    content?.data = feature.data
                    dispatchResult(content, "Content")
                } else {
                    // A parse failure leaves feature null, so both error fields passed here are
                    // null.
                    dispatchErrorResult(feature?.errorCode,feature?.errorMessage)
                }

                setModelComplete()
            }

        })
    }

    override fun destroy() {
        super.destroy()

    }


}
