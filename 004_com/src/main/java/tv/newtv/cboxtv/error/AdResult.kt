/*
 * Holds one ad outcome, success or error, and replays it to a callback registered later, so
 * handlers can be attached before or after the outcome arrives.
 */
package tv.newtv.cboxtv.error

class AdResult : ErrorListener {
    private var errorCallback: (( String?, String?, Throwable?) -> Unit)? = null
    private var resultCallback: ((Any?) -> Unit)? = null
    private var result:Any? = null
    private var errorData:ErrorResultData? = null

    override fun onAdError(code: String?, message: String?, throwable: Throwable?) {
        errorData = ErrorResultData(code, message, throwable)
        errorCallback?.invoke(code, message, throwable)
    }

    override fun onResult(result: Any?) {
        this.result = result
        resultCallback?.invoke(result)
    }

    fun fail(code: String?, message: String?, throwable: Throwable?) = onAdError(code, message, throwable)

    fun success(result: Any?) = onResult(result)

    /**
     * Replays a stored error at once and returns this for chaining, as in setErrorCallback {
     * }.setResultCallback { }.
     */
    fun setErrorCallback(block: ( String?, String?, Throwable?) -> Unit) :AdResult{
        errorCallback = block
        errorData?.let {
            block.invoke(it.code, it.message, it.throwable)
        }
        return this
    }

    fun setResultCallback(block: (Any?) -> Unit) :AdResult{
        resultCallback = block
        // A null result is never replayed, because let skips it.
        result?.let {
            block.invoke(it)
        }
        return this
    }
}
