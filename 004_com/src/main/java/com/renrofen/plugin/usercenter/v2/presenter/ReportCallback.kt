/*
 * Receives each report result with its id, integer type, Boolean flag and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ReportCallback {
    /**
     * 上报结果回调
     */
    fun onReport(id: String, type: Int, flag: Boolean, message: String)
}
