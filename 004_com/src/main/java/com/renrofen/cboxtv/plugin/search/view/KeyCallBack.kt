/*
 * Callback contract for search input: suggestions found or empty for a key, a chosen suggestion,
 * and a rank-list item request.
 */
package com.renrofen.cboxtv.plugin.search.view

import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SuggestionBean

public interface KeyCallBack {
    fun onSuggestResult(key: String, result: List<Any>)
    fun requestRankListResultCallBack(rankItem: Program?)
    fun keyCallBack(suggestData: SuggestionBean.DataBean)
    fun onSuggestEmptyResult(key: String)
}
