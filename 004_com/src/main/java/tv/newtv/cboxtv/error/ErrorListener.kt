/*
 * Receives either an ad failure, with an optional throwable, or a successful result.
 */
package tv.newtv.cboxtv.error

interface ErrorListener {
    fun onAdError(code:String?, message: String?, throwable: Throwable? = null)

    fun onResult(result: Any?)
}
