/*
 * Fetches a search recommendation from a content service and has the view either show or hide it.
 * requestRecommendContent looks up a URL by key, requests that page, and answers through a
 * callback: on success it parses the JSON into a list of pages and shows the first program of the
 * first page; on a bad result or an error it hides the view.
 */
package com.renrofen.cboxtv.plugin.search

import android.text.TextUtils
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil
import tv.newtv.cboxtv.focus.FocusStyleHelper

class SearchPresenter(val view: ISearchView) {
    companion object {
        private val TAG = "SearchPresenter"
        private val KEY_SEARCH_RECOMMEND_CONTENT = "SEARCH_RECOMMEND_CONTENT"
    }

    fun requestRecommendContent() {
        val baseUrl = BootGuide.getBaseUrl(KEY_SEARCH_RECOMMEND_CONTENT)
        // With no URL configured, no request is made and the view is neither shown nor hidden.
        if (TextUtils.isEmpty(baseUrl)) {
            return
        }
        CmsRequests.getPage(baseUrl, object : CmsResultCallback {
            @Suppress("UNCHECKED_CAST")
            override fun onCmsResult(result: String?, requestTime: Long) {
                val page: ModelResult<kotlin.collections.ArrayList<Page>>? = JsonUtil.fromJsonType(result,
                        object : TypeToken<ModelResult<kotlin.collections.ArrayList<Page>>>() {}.type) as ModelResult<ArrayList<Page>>?
                if (view.isActivityDestroy()) {
                    return
                }
                // A null parse, a not-ok result, an empty page list or a first page without
                // programs all lead to hiding.
                if (page != null
                        && page.isOk()
                        && page.data != null
                        && page.data.size>0
                        && page.data[0].programs != null
                        && page.data[0].programs!!.isNotEmpty()) {
                    val program = page.data[0].programs!![0]
                    // A null menuStyle is passed as 0.
                    view.showRecommendContentView(page.menuStyle ?: 0, program, page.data[0], FocusStyleHelper.toFocusStyle(page))
                } else {
                    view.hideRecommendContentView()
                }
            }

            override fun onCmsError(requestTime: Long, errorCode: String?, errorDesc: String?) {
                TvLogHelper.error(TAG, "requestRecommendContent errorCode=$errorCode:errorDesc=$errorDesc")
                if (view.isActivityDestroy()) {
                    return
                }
                view.hideRecommendContentView()
            }
        })
    }

}
