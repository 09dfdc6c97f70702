/*
 * Builds one request model from the id, type and focus id during construction and runs it on
 * request(). An unsupported type is reported only when request() runs, as an error log, and the
 * callback is never called. destroy() releases the model and the callback.
 */
package com.renrofen.cms.factory

import com.renrofen.cms.bean.Program
import com.renrofen.log.TvLogHelper

/*
*该类对外提供 request接口，根据需要 内部生成合适的Model,该类包含一个Model的实例。
 */
class RequestFactory(cid: String?, ctp: String?, fid: String?, callback: ModelResultCallback?) {
    private var contentId: String? = ""
    private var focusId: String? = ""
    private var contentType: String? = ""
    private var requestModel //内层生成的请求模型
            : BaseRequestModel? = null
    private var mCallback: ModelResultCallback? = null

    /**
     * The Program constructor reads l_id and l_contentType together with l_focusId.
     */
    constructor(program: Program?, callback: ModelResultCallback?) : this(program?.l_id, program?.l_contentType, program?.l_focusId, callback) {}

    constructor(contentId: String?, contentType: String?, callback: ModelResultCallback?) : this(contentId, contentType, null, callback) {}

    private fun prepareModel() {
        // Passing 0 makes ModelGenerator assign a time-based group id.
        requestModel = ModelGenerator.makeModel(contentType, contentId, focusId, mCallback, 0)
    }

    fun destroy() {
        requestModel?.destroy()
        requestModel = null
        mCallback = null
    }

    fun request() {
        // After destroy() requestModel is null, so later calls only log the unsupported-type
        // error.
        if (requestModel != null) {
            requestModel?.request()
        } else {
            TvLogHelper.error(TAG, "unsupport type $contentType")
        }
    }

    companion object {
        const val TAG = "RequestFactory"
    }

    /**
     * Kotlin runs this block after the property initialisers above, so it overwrites their ""
     * defaults before prepareModel() reads them.
     */
    init {
        contentId = cid
        contentType = ctp
        focusId = fid
        mCallback = callback
        prepareModel()
    }
}
