/*
 * Fetches the navigation list from the CMS and hands it to a view. MainNavPresenter starts the
 * request with requestNav and keeps the returned Executor so that stop can cancel it. It parses
 * the JSON reply into a list of Nav, appends one extra menu item on success and sends failures to
 * the view's onError. The view is nullable, so results are dropped when none is set.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.utils.fromJsonType

class NavContract {

    interface Presenter : IPresenter {

        fun requestNav()
    }

    interface View : ICmsView {

        fun onNavResult(context: Context, result: List<Nav>?)
    }

    class MainNavPresenter(val context: Context, val view: NavContract.View?) : NavContract.Presenter {

        /**
         * Holds only the latest request; a second requestNav call replaces it, so stop cancels
         * just that one.
         */
        private var executor: Executor? = null

        override fun requestNav() {
            executor = CmsRequests.getNav(object : CmsResultCallback {


                override fun onCmsResult(result: String?, requestId: Long) {
                    val data: ModelResult<ArrayList<Nav>>? = result.fromJsonType<ModelResult<ArrayList<Nav>>>(object : TypeToken<ModelResult<ArrayList<Nav>>>() {

                    }.type)
                    if (data?.isOk == true) {
                        // extra entry for the custom navigation menu
                        data.data?.add(Nav(img = "menu", title = "自定义导航"))
                        view?.onNavResult(context, data.data)
                    } else {
                        view?.onError(context, data?.errorCode, data?.errorMessage)
                    }
                }

                override fun onCmsError(requestId: Long, code: String?, message: String?) {
                    view?.onError(context, code, message)
                }
            })
        }

        override fun stop() {
            executor?.cancel()
        }

        override fun destroy() {
        }
    }

}
