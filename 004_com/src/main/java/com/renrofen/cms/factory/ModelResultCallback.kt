/*
 * Receives a request model's outcome: code and desc give the status, result the payload, and
 * resultType one of the constants below.
 */
package com.renrofen.cms.factory

interface ModelResultCallback {
    companion object {
        const val RESULT_TYPE_CONTENT = "Content" //某个节目
        const val RESULT_TYPE_TENCENT_PROGRAM = "TencentProgram" //腾讯的某个节目
        const val RESULT_TYPE_TENCENT_PS = "TencentPs" //腾讯的电视剧 节目分集
        const val RESULT_TYPE_TENCENT_CONTENT = "TencentContent" //腾讯的完整结果
        const val RESULT_TYPE_UNKONWN = "Unknown"
    }

    fun onResult(code: String?, desc: String?, result: Any?, resultType: String?)
}
