/*
 * Extends SearchListener with callbacks for filter-key results, category results and filter-mode
 * changes.
 */
package com.renrofen.model

import com.renrofen.cms.bean.Category
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult

interface FilterListener : SearchListener {
  fun onFilterKeyResult(result: ModelResult<List<FilterV3>>?, isLevelLink: Boolean)

  fun onCategoryResult(result: Category?)

  fun onFilterModeChange(mode: Int)
}
