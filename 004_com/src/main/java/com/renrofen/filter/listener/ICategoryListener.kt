package com.renrofen.filter.listener

import com.renrofen.cms.bean.CategoryNode

/**
 * 节目包父栏目在三级分类中的二级分类信息监听
 */

interface ICategoryListener {

    /**
     * 三级分类二级分类的别名结果
     */
    val categoryTag:String?

    /**
     * 三级分类二级分类的内容结果
     */
    fun onCategoryResult(result: MutableList<CategoryNode>?)

}
