/*
 * Callbacks a search model reports to: loading start and end, data clearing, results, errors and
 * parameter changes.
 */
package com.renrofen.model

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent

interface SearchListener {
  /**
   * 加载更多时调用
   */
  fun onStartLoading()

  /**
   * 加载更多结束
   */
  fun onLoadingFinish()

  /**
   * 清空结果数据，在初次查询及筛选结果时调用
   */
  fun onClearData()

  fun onSearchResult(result: ModelResult<List<SubContent>>?)

  fun onSearchError(code: String?, desc: String?)

  fun onSearchParamChange(key: String?, value: String?)
}
