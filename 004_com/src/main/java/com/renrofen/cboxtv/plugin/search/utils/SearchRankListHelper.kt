/*
 * Builds the final search result list by optionally appending a configured rank list below the
 * search results. The config is read once from the boot guide at construction. getAllListData
 * checks that config, the list size and the page id. It then fetches a CMS page asynchronously and
 * reports to the listener either the original list or the merged one. Every early exit hands back
 * the unmodified search list.
 */
package com.renrofen.cboxtv.plugin.search.utils

import com.renrofen.cboxtv.plugin.search.bean.SearchBootGuideConfigParams
import com.renrofen.cboxtv.plugin.search.bean.SearchTextBean
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.plugins.utils.GsonUtils
import com.renrofen.utils.JsonUtil

class SearchRankListHelper {

  /**
   * Parsed once when the helper is created; if it is null, every getAllListData call returns the
   * search list unchanged.
   */
  private var mConfigParams: SearchBootGuideConfigParams? = parseParamsFromBootGuide()
  private var mOnHandleAllDataListener: OnHandleAllDataListener? = null
  private var mExecutor: Executor? = null

  private fun parseParamsFromBootGuide(): SearchBootGuideConfigParams? {
    val bg = BootGuide.getBaseUrl("SEARCH_PAGE_CONFIG")
    var params: SearchBootGuideConfigParams? = null
    if (bg.isNotEmpty()) {
      params = GsonUtils.fromJson2(bg, SearchBootGuideConfigParams::class.java)
    }
    return params
  }

  fun getAllListData(searchList: List<Any>?, resultCallback: OnHandleAllDataListener?) {
    mOnHandleAllDataListener = resultCallback
    if (mConfigParams == null) {
      resultCallback?.onHandleAllDataResult(searchList)
      return
    }
    // The rank list is only requested when an entry count is configured and not exceeded
    if (mConfigParams?.entryCount != null) {
      val count = searchList?.size ?: 0
      // Example: with entryCount 5, a list of 3 goes on to fetch the rank list, while a list of 6
      // is returned as is.
      if (count > mConfigParams?.entryCount ?: -1) {
        resultCallback?.onHandleAllDataResult(searchList)
        return
      }
    } else {
      resultCallback?.onHandleAllDataResult(searchList)
      return
    }
    val pageId = mConfigParams?.bdPageId
    if (pageId == null || pageId.isEmpty()) {
      resultCallback?.onHandleAllDataResult(searchList)
      return
    }
    // Any earlier page request is cancelled before a new one starts, so only the latest call keeps
    // a live request.
    mExecutor?.cancel()
    mExecutor = null
    mExecutor = CmsRequests.getPage(pageId, object : CmsResultCallback {
      override fun onCmsResult(result: String?, reqId: Long) {
        if (result == null || result.isEmpty()) {
          resultCallback?.onHandleAllDataResult(searchList)
          return
        }
        val pageListResult: ModelResult<ArrayList<Page>>? = JsonUtil.fromJsonType(
            result,
            object : TypeToken<ModelResult<ArrayList<Page>>?>() {}.type
        )
        if (pageListResult == null || !pageListResult.isOk) {
          resultCallback?.onHandleAllDataResult(searchList)
          return
        }
        val pageList = pageListResult.data
        if (pageList.isNullOrEmpty()) {
          resultCallback?.onHandleAllDataResult(searchList)
          return
        }
        // Only the first page's programs and title are used; later pages are ignored.
        val rankList = filterRankList(pageList[0].programs)
        if (rankList == null || rankList.isEmpty()) {
          resultCallback?.onHandleAllDataResult(searchList)
          return
        }

        // The order is search results, or a type 2 placeholder when there are none, then the
        // optional type 1 block title, then the rank programs.
        val resultList = ArrayList<Any>()
        if (!searchList.isNullOrEmpty()) {
          resultList.addAll(searchList)
        } else {
          resultList.add(SearchTextBean("暂无相关内容", 2))
        }
        val titleStr = pageList[0].blockTitle
        if (titleStr != null && titleStr.isNotEmpty()) {
          resultList.add(SearchTextBean(titleStr, 1))
        }
        resultList.addAll(resultList.size, rankList)
        resultCallback?.onHandleAllDataResult(resultList)
      }
    })
  }

  /**
   * Keeps only programs whose title and contentId are both non-empty; null input gives null, which
   * the caller treats like an empty result.
   */
  internal fun filterRankList(program: List<Program>?): List<Program>? {
    var resultList: ArrayList<Program>? = null
    if (program != null) {
      resultList = ArrayList()
      for (p in program) {
        if ((!p.title.isNullOrEmpty()) && (!p.contentId.isNullOrEmpty())) {
          resultList.add(p)
        }
      }
    }
    return resultList
  }

  /**
   * Clearing the config means any later getAllListData call falls straight back to returning the
   * search list.
   */
  fun onDestroy() {
    mExecutor?.cancel()
    mExecutor = null
    mOnHandleAllDataListener = null
    mConfigParams = null
  }

  interface OnHandleAllDataListener {
    fun onHandleAllDataResult(data: List<Any>?)
  }
}
