package com.renrofen.cms.bean

/**
 * 筛选页的一个分类（目录树节点）。cateType "0" 为普通分类，其它类型用 searchCondition
 * （JSON 对象，每个键是一个检索条件）检索；child 为下一级分类。
 */
data class CategoryNode(
    var id: String? = null,
    var title: String? = null,
    var cateType: String? = null,
    var searchCondition: String? = null,
    var child: List<CategoryNode> = emptyList()
)
