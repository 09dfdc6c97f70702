package com.renrofen.cms.bean

/**
 * 分类树接口的结果：data 为一级分类列表。
 */
data class Category(
    var errorCode: String? = null,
    var errorMessage: String? = null,
    var data: List<CategoryNode>? = null
)
