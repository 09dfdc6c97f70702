package com.renrofen.cms.bean

/**
 * 定义请求开关业务。
 */
data class AlertResonse(
        val data: AlertData?,
        val errorCode: String,
        val errorMessage: String
)
