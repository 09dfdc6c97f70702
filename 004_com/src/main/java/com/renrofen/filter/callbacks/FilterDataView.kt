/*
 * View contract that receives pages of filter data, each flagged as appended or not, and says
 * whether more can be loaded.
 */
package com.renrofen.filter.callbacks

import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult

interface FilterDataView {

    /**
     * 数据加载完成
     */
    fun onFilterData(result : ModelResult<List<FilterV3>>?, isAppend: Boolean)

    /**
     * 是否加载更多
     */
    fun hasMore(): Boolean
}
