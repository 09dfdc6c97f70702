/*
 * Receives one update check's result: size, URL and path, or an error message and code.
 */
package com.renrofen.plugins.i

interface UpdateCallback2 {
    fun onSuccess(size: Long?, updateUrl: String?, filePath: String?)
    fun onError(errorMsg: String?, errorCode: Long?)
}
