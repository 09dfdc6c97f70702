/*
 * Content check data where every field is nullable, so each may be absent; the notes mark which
 * fields describe the child content and which the parent.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class ContentCheckDTO(
    val id: String?,//子内容id
    val entryPoint: String?,
    val name: String?,//子内容名称
    val contentId: String?,//父内容ID
    val contentType: String?,//父内容类型
    val source: String?,
    val appKey: String?,//父内容appkey
    val channelId: String?,//子内容栏目id
    val contentLevel: String?,//子内容类型
    val contentPay: String?,//子内容是否点播
    val cpId: String?,
    val cpName: String?
)
