/*
 * Defines a presenter/view contract for recommendation lists. The presenter passes the request map
 * to CmsRequests, parses the returned JSON into a ModelResult wrapping a list of Nav, and hands
 * either that list or an error to the view. Both request methods use identical parsing and
 * reporting, so the view cannot tell from the callback which request produced a result. destroy
 * and stop hold no state and do nothing.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.utils.JsonUtil

class RecommendContract {

    interface Presenter : IPresenter {

        /**
         * 相关推荐接口
         * @param map 请求参数
         */
        fun relatedRecommend(map: Map<String, String>?)

        /**
         * 区块推荐接口
         * @param map 请求参数
         */
        fun blockRecommend(map: Map<String, String>?)

    }

    interface View : ICmsView {

        fun onRecommendResult(context: Context, result: List<Nav>?)

    }

    /**
     * The view may be null, in which case replies are still parsed but then dropped.
     */
    class RecommendPresenter(val context: Context, val view: View?) : Presenter {

        override fun destroy() {
        }

        override fun stop() {

        }

        override fun relatedRecommend(map: Map<String, String>?) {
            CmsRequests.relatedRecommend(map, object : CmsResultCallback {
                override fun onCmsResult(json: String?, id: Long) {
                    // The anonymous TypeToken subclass keeps the generic List<Nav> type, which
                    // erasure would otherwise lose. jsonBean may be null, as the safe calls below
                    // allow.
                    val jsonBean = JsonUtil.fromJsonType<ModelResult<List<Nav>>>(json, object : TypeToken<ModelResult<List<Nav>>>() {}.type)
                    // Comparing with true sends a null jsonBean to the error branch, where
                    // errorCode and errorMessage are then passed on as null.
                    if (jsonBean?.isOk() == true) {
                        view?.onRecommendResult(context, jsonBean.data)
                    } else {
                        view?.onError(context, jsonBean?.errorCode, jsonBean?.errorMessage)
                    }
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            })
        }

        override fun blockRecommend(map: Map<String, String>?) {
            CmsRequests.blockRecommend(map, object : CmsResultCallback {
                override fun onCmsResult(json: String?, id: Long) {
                    // Same parsing and branching as relatedRecommend.
                    val jsonBean = JsonUtil.fromJsonType<ModelResult<List<Nav>>>(json, object : TypeToken<ModelResult<List<Nav>>>() {}.type)
                    if (jsonBean?.isOk() == true) {
                        view?.onRecommendResult(context, jsonBean.data)
                    } else {
                        view?.onError(context, jsonBean?.errorCode, jsonBean?.errorMessage)
                    }
                }

                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            })
        }
    }
}
