/*
 * Reports a Long progress value together with a success string and a failure string.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ProgressCallback {
    fun onProgress(progress:Long,success:String,failed:String)
}
