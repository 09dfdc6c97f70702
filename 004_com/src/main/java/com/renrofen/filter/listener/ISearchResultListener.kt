/*
 * Receives search results, possibly null; overriding onClearData is optional because its default
 * does nothing.
 */
package com.renrofen.filter.listener

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent

interface ISearchResultListener {
    fun onSearchResult(result: ModelResult<MutableList<SubContent>>?)
    fun onClearData(){}
}
