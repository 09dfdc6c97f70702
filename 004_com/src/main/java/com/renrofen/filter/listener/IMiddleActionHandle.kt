/*
 * Handler asked to request focus that also receives filter list results, possibly null, with the
 * isLevelLink flag.
 */
package com.renrofen.filter.listener

import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult

interface IMiddleActionHandle {

    /**
     * 请求焦点
     */
    fun requestMiddleFocus()

    fun onFilterListResult(result: ModelResult<MutableList<FilterV3>>?,isLevelLink: Boolean)

}
