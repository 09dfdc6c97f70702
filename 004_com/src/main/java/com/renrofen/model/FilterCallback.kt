/*
 * Extends the search callbacks with delivery of filter lists, a category and page changes.
 */
package com.renrofen.model

import com.renrofen.cms.bean.Category
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult

interface FilterCallback: SearchCallback {
    fun onFilters(result: ModelResult<List<FilterV3>>?, selectedAll: Boolean)

    fun onCategory(category: Category?)

    fun onPageChanged(pageNum: Int)
}
