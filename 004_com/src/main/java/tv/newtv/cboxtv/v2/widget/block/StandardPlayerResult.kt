/*
 * Adapts the IStandardPlayerResult callbacks to lambdas registered through result and error. A
 * callback with no lambda registered is ignored, and registering a lambda again replaces the
 * earlier one.
 */
package tv.newtv.cboxtv.v2.widget.block

class StandardPlayerResult<T> : IStandardPlayerResult<T> {

    private var mResult : ((data : T?) -> Unit)? = null
    private var mError : ((code : String?, desc : String?, throwable: Throwable?) -> Unit)? = null

    fun result(block : (data : T?) -> Unit) {
        mResult = block
    }

    fun error(block : (code : String?, desc : String?, throwable: Throwable?) -> Unit) {
        mError = block
    }

    override fun onError(code: String?, desc: String?, throwable: Throwable?) {
        mError?.invoke(code,desc, throwable)
    }

    override fun onResult(data: T?) {
        mResult?.invoke(data)
    }


}
