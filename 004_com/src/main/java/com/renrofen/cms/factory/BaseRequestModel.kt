/*
 * Abstract base for one step in a chain of content requests. request() logs the step and calls the
 * subclass's doRequest(). The subclass reports through dispatchResult or dispatchErrorResult to
 * the shared callback. setModelComplete() then starts the linked next step and destroys this one;
 * groupId is only logged here.
 */
package com.renrofen.cms.factory

import android.text.TextUtils
import com.renrofen.log.TvLogHelper

/*
*不同类型的内容，有不同的请求路径，该类就是对请求内容流程的抽象。
 */
abstract class BaseRequestModel(contentId: String?, focusId: String?, callback: ModelResultCallback?,
                                groupId: Long) {
    companion object {
        const val KEY = "REQ_MODEL_"
    }

    val contentId: String? //待请求的内容ID
    val focusId: String?
    val callback: ModelResultCallback? //回调接口
    val groupId: Long
    @JvmField
    protected var nextModel //该对象的下一个请求步骤
            : BaseRequestModel? = null

    /**
     * Returns true for null or an empty String; any other non-null value, such as an empty list,
     * counts as present.
     */
    fun checkParamIsNull(params: Any?): Boolean {
        return params == null || params is String && TextUtils.isEmpty(params as String?)
    }

    /**
     * Clearing the link means a destroyed step can no longer start its successor.
     */
    open fun destroy() {
        TvLogHelper.debug(getContentType(), "$this Destroy")
        nextModel = null
    }

    abstract fun getContentType(): String

    /** The same as a property, as the subclasses use it for log tags. */
    val contentType: String
        /**
         * JvmName is required because a property named contentType would otherwise compile to a
         * getter getContentType() that clashes with the abstract method.
         */
        @JvmName("contentTypeTag") get() = getContentType()

    fun dispatchErrorResult(code: String?, desc: String?) {
        TvLogHelper.debug(getContentType(), "dispatch Error Code=$code Desc=$desc group=$groupId")
        // Every error reaches the callback with a null result and the Unknown type.
        callback?.onResult(code, desc, null, ModelResultCallback.RESULT_TYPE_UNKONWN)
    }

    fun dispatchResult(result: Any?, resultType: String?) {
        TvLogHelper.debug(getContentType(), "dispatch Result type=$resultType group=$groupId")
        // Success is always signalled by code "0" with desc "success".
        callback?.onResult("0", "success", result, resultType)
    }

    abstract fun doRequest()
    fun request() {
        TvLogHelper.debug(getContentType(), "$this begin Request id=$contentId")
        doRequest()
    }

    /**
     * The next step starts before destroy(), because destroy() clears nextModel; in the reverse
     * order the chain would stop here. The next request runs inside this call, so a successor that
     * finishes synchronously completes before this step is destroyed.
     */
    fun setModelComplete() {
        TvLogHelper.debug(getContentType(), "$this Request Complete , next=[ $nextModel ]")
        if (nextModel != null) {
            nextModel?.request()
        } else {
            TvLogHelper.debug(getContentType(), "ModelGroup[$groupId] finished ...exit")
        }
        destroy()
    }

    fun setNextModel(model: BaseRequestModel?) {
        nextModel = model
    }

    override fun toString(): String {
        return "[ " + this.javaClass.simpleName + " group=" + groupId + " ]"
    }

    init {
        this.contentId = contentId
        this.focusId = focusId
        this.callback = callback
        this.groupId = groupId
    }
}
