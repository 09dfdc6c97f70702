/*
 * Defines the contract for search suggestions. The presenter sends the keyword, size and isLight
 * values to CmsRequests.getSuggestion, parses the reply into a SuggestionBean and returns it to
 * the view. The keyword it was requested with is returned alongside, so the view receives each
 * result paired with its query.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.SuggestionBean
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil

class SuggestionContract {

    interface Presenter : IPresenter {
        /**
         * 搜索的推荐数据
         */
        fun suggestion(keyWord:String, size:Int, isLight:Int)

    }

    interface View : ICmsView {

        fun suggestionResult(result: SuggestionBean, keyWord:String)

    }

    class SuggestionPresenter(val context: Context, val view: View?) : Presenter {
        override fun destroy() {
        }

        override fun stop() {
        }

        override fun suggestion(keyWord: String, size: Int, isLight: Int) {
            CmsRequests.getSuggestion(keyWord,
                    size, isLight, object :CmsResultCallback{
                override fun onCmsResult(json: String?, id: Long) {
                    val t = JsonUtil.fromJsonType<SuggestionBean>(json, object :TypeToken<SuggestionBean>(){}.type)
                    // When parsing yields null, nothing reaches the view, not even onError. Only
                    // failures delivered through onCmsError are reported.
                    t?.apply {
                        TvLogHelper.debug("SuggestionContract", "suggestion = ${data}")
                        view?.suggestionResult(t, keyWord)
                    }
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            })
        }


    }
}
