/*
 * Callback receiving a filter-key request result, possibly null, with the isLevelLink flag.
 */
package com.renrofen.filter.listener

import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult

/**
 * filter标签请求结果的监听
 */

interface IFilterKeyResult {
    fun onFilterKeyResult(result: ModelResult<MutableList<FilterV3>>?, isLevelLink: Boolean)
}
