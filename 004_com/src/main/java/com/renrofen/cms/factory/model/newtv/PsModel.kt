/*
 * Fetches a content record by contentId via CmsRequests.getContent, parses it as
 * ModelResult<Content>, and on success sets nextModel to a PsSubModel that carries the parsed
 * Content along with the same ids, callback and groupId. This model dispatches no Content itself;
 * the result reaches callback only through PsSubModel. Parse failures and results that are not OK
 * are only logged, after which setModelComplete runs.
 */
package com.renrofen.cms.factory.model.newtv

import android.os.RemoteException
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.factory.BaseRequestModel
import com.renrofen.cms.factory.ModelResultCallback
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil

/**
 * 节目集信息
 *
 * 返回数据格式   Content
 */
class PsModel(contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long) : BaseRequestModel(contentId, focusId, callback, groupId) {
    override fun getContentType(): String {
        return "REQ_MODEL_PS"
    }

    override fun doRequest() {
        try {
            CmsRequests.getContent(
                contentId,
                false,
                object : CmsResultCallback {
                    override fun onCmsError(id: Long, code: String?, desc: String?) {
                        dispatchErrorResult(code, desc)
                    }

                    override fun onCmsResult(result: String?, id: Long) {
                        val feature =
                            JsonUtil.fromJsonType<ModelResult<Content>>(result, object :
                                TypeToken<ModelResult<Content>>() {}.type)
                        // A null feature means nothing could be parsed from result; the id in the
                        // log is the request id from the callback, not contentId.
                        if (feature == null) {
                            TvLogHelper.error(contentType, "id=$id request result is null")
                        } else {
                            if (feature.isOk()) {
                                // feature.data may be null here; it is passed as is, since
                                // PsSubModel accepts a nullable Content.
                                nextModel = PsSubModel(
                                    feature.data,
                                    contentId,
                                    focusId,
                                    callback,
                                    groupId
                                )
                            } else {
                                TvLogHelper.error(contentType, "id=$id request result failed")
                            }
                        }
                        setModelComplete()
                    }

                })
        } catch (e: RemoteException) {
            // On RemoteException an error result is dispatched.
            e.printStackTrace()
            dispatchErrorResult(null, e.message)
        }

    }

    override fun destroy() {
        super.destroy()
    }


}
