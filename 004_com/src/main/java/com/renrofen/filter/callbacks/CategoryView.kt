/*
 * View contract that supplies a category tag and displays a possibly null list of category nodes.
 */
package com.renrofen.filter.callbacks

import com.renrofen.cms.bean.CategoryNode

interface CategoryView {

    /**
     * 获取分类标签
     */
    fun getCategoryTag(): String?

    fun showCategories(nodes: List<CategoryNode>?)
}
