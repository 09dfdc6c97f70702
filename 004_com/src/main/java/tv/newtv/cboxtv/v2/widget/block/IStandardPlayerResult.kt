/*
 * A generic async result: onResult gets nullable data, and onError gets a code, a message and a
 * throwable.
 */
package tv.newtv.cboxtv.v2.widget.block

interface IStandardPlayerResult<T> {
    fun onResult(data: T?)
    fun onError(code:String?, message:String?, e: Throwable?)
}
