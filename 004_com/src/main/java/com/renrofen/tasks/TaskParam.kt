package com.renrofen.tasks

//加载任务的请求参数
data class TaskParam(
    val contentId: String?,
    val contentType: String?
)
