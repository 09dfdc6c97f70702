/*
 * Receives a possibly null filter result along with whether it should be appended to earlier
 * results.
 */
package com.renrofen.filter.callbacks

import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult

interface FilterResultListener {

    fun onFilterResult(result: ModelResult<List<FilterV3>>?, isAppend: Boolean)

}
