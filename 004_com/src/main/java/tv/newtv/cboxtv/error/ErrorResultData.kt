/*
 * Keeps one error's code, message and optional cause so it can be replayed later.
 */
package tv.newtv.cboxtv.error

data class ErrorResultData(val code: String?, val message: String?,
                           val throwable: Throwable? = null)
