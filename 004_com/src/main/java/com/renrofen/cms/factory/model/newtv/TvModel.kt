/*
 * Fetches a content record by contentId, as PsModel does, and on success queues a PsSubModel built
 * from the parsed Content. Unlike PsModel, it gives PsSubModel its own callback, so results come
 * back through this model's dispatchResult and dispatchErrorResult rather than going straight to
 * the caller's callback. Parse failures and results that are not OK set no next model and dispatch
 * nothing.
 */
package com.renrofen.cms.factory.model.newtv

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.utils.JsonUtil

/**
 * 返回数据格式   Content
 */
class TvModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {
    override fun getContentType(): String {
        return "REQ_MODEL_TV"
    }

    override fun doRequest() {
        CmsRequests.getContent(contentId, false, object : CmsResultCallback {
            override fun onCmsError(id: Long, code: String?, desc: String?) {
                dispatchErrorResult(code, desc)
            }

            override fun onCmsResult(result: String?, id: Long) {
                val feature =
                    JsonUtil.fromJsonType<ModelResult<Content>>(result, object :
                        TypeToken<ModelResult<Content>>() {}.type)
                feature?.let {
                    if (it.isOk()) {
                        // A null data field also leaves nextModel unset, with no log or error.
                        it.data?.let { data ->
                            nextModel = PsSubModel(
                                data,
                                contentId,
                                focusId,
                                object : ModelResultCallback {
                                    override fun onResult(code: String?, desc: String?, result: Any?, resultType: String?) {
                                        // A non-null result that is not a Content is dropped
                                        // without notice; only a null result is turned into an
                                        // error, carrying the code and desc it came with.
                                        if (result != null) {
                                            if (result is Content) {
                                                dispatchResult(result, "Content")
                                            }
                                        } else {
                                            dispatchErrorResult(code, desc)
                                        }
                                    }

                                },
                                groupId
                            )
                        }
                    }
                }
                // Runs whether or not nextModel was set.
                setModelComplete()
            }

        })
    }
}
