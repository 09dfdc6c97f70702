/*
 * Chains two PsModel lookups: the first fetches the content by contentId, and its wrapping
 * callback takes the first child's contentID to queue a second PsModel that reports to the
 * caller's callback. Non-Content results from the first lookup are forwarded unchanged.
 */
package com.renrofen.cms.factory.model.newtv

import com.renrofen.cms.bean.Content
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.log.TvLogHelper

/**
 * 包含子内容的详细信息
 *
 * 返回数据格式  Content Content.data[0].contentId
 * 内容ID(contentId)
 */
class CsModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {
    override fun getContentType(): String {
        return "REQ_MODEL_CS"
    }

    override fun doRequest() {
        nextModel = PsModel(contentId, focusId, object : ModelResultCallback {
            override fun onResult(code: String?, desc: String?, result: Any?, resultType: String?) {
                // Anything other than a Content, including a null result, goes straight to the
                // caller.
                if (result !is Content) callback?.onResult(code, desc, result, resultType)
                (result as? Content)?.let {
                    it.data?.getOrNull(0)?.run {
                        nextModel = PsModel(contentID, "", callback, groupId)
                    } ?: TvLogHelper.error(contentType, "subContent is null")
                }
                setModelComplete()
            }


        }, groupId)
        setModelComplete()
    }
}
