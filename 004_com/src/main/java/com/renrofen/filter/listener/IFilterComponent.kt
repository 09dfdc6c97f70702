package com.renrofen.filter.listener

import com.renrofen.filter.FilterController

/**
 * 筛选器组件
 */

interface IFilterComponent {

    /**
     * 设置FilterController
     */
    fun setController(controller: FilterController?)

}
