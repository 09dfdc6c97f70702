package com.renrofen.aitv2.bean

/**
 * 频道栏目  一级列表
 */
data class AiColumnWrapper(val code: String, val msg: String, val total: Long, val page: String, val limit: String, val data: List<AiColumn>?)
