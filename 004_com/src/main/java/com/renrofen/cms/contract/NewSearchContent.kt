/*
 * Runs content and person searches against the CMS and reports results to a view that may also
 * show a loading state. NewSearchPresenter offers two list searches: one sends a ready-made
 * parameter map, and the other builds the map from a SearchCondition and records the request's
 * Executor in a shared ConcurrentHashMap so that cancel can stop it by id. Both parse the JSON
 * reply into SubContent items and hand them, with the request id, total and search sign, to
 * searchResult, or pass the error code and message to onError. When the view is a LoadingView,
 * onLoading is called before the request and loadingFinish after every reply or error. The person
 * search is a suspend call that returns the parsed bean directly.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.Request
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SearchCondition
import com.renrofen.cms.bean.SearchPersonBean
import com.renrofen.cms.bean.SubContent
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.utils.fromJsonType
import java.util.concurrent.ConcurrentHashMap

class NewSearchContent {

    interface Presenter : IPresenter {
        /**
         * 搜索
         */
        fun search(map: Map<String, String>): Long

        /**
         *
         * 人物搜索
         */
        suspend fun searchPerson(map: Map<String, String>?): SearchPersonBean?

        /**
         * 搜索
         */
        fun search(condition: SearchCondition): Long

        /**
         * 取消请求
         */
        fun cancel(id: Long)
    }


    interface View : ICmsView {

        /**
         * Carries the id passed to the result callback, so a caller holding several ids can tell
         * which search answered.
         */
        fun searchResult(searchRequestId: Long, data: ArrayList<SubContent>?, total: Int?, searchSign: String?)

    }

    interface LoadingView : View {
        fun onLoading()

        fun loadingFinish()
    }

    class NewSearchPresenter(val context: Context, val view: View?) : Presenter {
        /**
         * Maps executor id to the running request; only searches started through search(condition)
         * are put here, and their entries are removed when a reply or error arrives.
         */
        private val requestMap = ConcurrentHashMap<Long, Executor>()

        /**
         * Unknown or finished ids are ignored; a known id is cancelled and then dropped from
         * requestMap.
         */
        override fun cancel(id: Long) {
            if (requestMap.containsKey(id)) {
                requestMap[id]?.cancel()
                requestMap.remove(id)
            }

        }

        /**
         * Both stop and destroy do nothing, so pending searches keep running until cancel is
         * called for each id.
         */
        override fun destroy() {
        }


        override fun search(params: Map<String, String>): Long {
            (view as? LoadingView)?.run {
                onLoading()
            }
            // Returns the executor id right away; the Executor itself is not kept, so this request
            // never appears in requestMap.
            return CmsRequests.search2(params, object : CmsResultCallback {
                override fun onCmsResult(result: String?, requestId: Long) {
                    val data: ModelResult<ArrayList<SubContent>>? = result.fromJsonType<ModelResult<ArrayList<SubContent>>>(object : TypeToken<ModelResult<ArrayList<SubContent>>>() {

                    }.type)
                    // A reply that fails to parse gives null data and is handled like a non-ok
                    // reply, reaching onError with a null code and message.
                    if (data?.isOk == true) {
                        view?.run {
                            (this as? LoadingView)?.run {
                                loadingFinish()
                            }
                            TvLogHelper.e("AbstractBaseFragment", "search2 requestId = ${requestId}")
                            searchResult(requestId, data.data, data.total, data.getSearchSign())
                        }

                    } else {
                        view?.run {
                            onError(context, data?.errorCode, data?.errorMessage)
                            (this as? LoadingView)?.loadingFinish()
                        }
                    }

                }

                override fun onCmsError(requestId: Long, code: String?, message: String?) {
                    view?.run {
                        onError(context, code, message)

                        (this as? LoadingView)?.run {
                            loadingFinish()
                        }
                    }
                }
            }).executorId

        }

        /**
         * Suspends until the reply arrives. The stored UUID is sent only when the config flag
         * uuidFlag is 1; otherwise an empty string goes in its place.
         */
        override suspend fun searchPerson(map: Map<String, String>?): SearchPersonBean? {
            return Request.getNewSearch().getSearchPerson(
                    appKey = Libs.get().appKey,
                    channelId = Libs.get().channelId, uuid = if (StorageManager.getConfig().getInt("uuidFlag", 0) == 1)
                StorageManager.getConfig().getString(Constant.UUID_KEY, "")
            else ""
                    , map = map

            )
        }

        override fun search(condition: SearchCondition): Long {
            (view as? LoadingView)?.run {
                onLoading()
            }
            // Only non-empty fields are copied, and some are renamed: categoryId becomes
            // secondCategoryId, rows becomes size and orderby becomes searchType. For example, a
            // condition with only keyword "abc" and page "1" set yields the map {keyword=abc,
            // page=1}.
            val map: MutableMap<String, String> = mutableMapOf()
            if (condition.contentType.isNullOrEmpty().not()) {
                map["contentType"] = condition.contentType
            }
            if (condition.firstCategoryId.isNullOrEmpty().not()) {
                map["firstCategoryId"] = condition.firstCategoryId
            }
            if (condition.categoryId.isNullOrEmpty().not()) {
                map["secondCategoryId"] = condition.categoryId
            }
            if (condition.videoClass.isNullOrEmpty().not()) {
                map["videoClass"] = condition.videoClass
            }
            if (condition.area.isNullOrEmpty().not()) {
                map["area"] = condition.area
            }
            if (condition.year.isNullOrEmpty().not()) {
                map["year"] = condition.year
            }
            if (condition.keyword.isNullOrEmpty().not()) {
                map["keyword"] = condition.keyword
            }
            if (condition.page.isNullOrEmpty().not()) {
                map["page"] = condition.page
            }
            if (condition.rows.isNullOrEmpty().not()) {
                map["size"] = condition.rows
            }
            if (condition.orderby.isNullOrEmpty().not()) {
                map["searchType"] = condition.orderby
            }
            if (condition.classTypes.isNullOrEmpty().not()) {
                map["classTypes"] = condition.classTypes
            }
            if (condition.vipFlag.isNullOrEmpty().not()) {
                map["vipFlag"] = condition.vipFlag
            }
            if (condition.sortType.isNullOrEmpty().not()) {
                map["sortType"] = condition.sortType
            }
            if (condition.sortName.isNullOrEmpty().not()) {
                map["sortName"] = condition.sortName
            }
            if (condition.isLight.isNullOrEmpty().not()) {
                map["isLight"] = condition.isLight
            }
            if (condition.wordId.isNullOrEmpty().not()) {
                map["wordId"] = condition.wordId
            }
            // The key name comes from statsField itself, so if it matches a key set above,
            // videoType overwrites that value.
            if (condition.statsField != null && condition.videoType.isNullOrEmpty().not()) {
                map[condition.statsField] = condition.videoType
            }
            // executor id of this request, filled in once search2 returns
            var requestId = 0L
            val executor = CmsRequests.search2(map, object : CmsResultCallback {
                // The view gets the id passed to this callback, while the requestMap cleanup uses
                // the captured requestId.
                override fun onCmsResult(result: String?, id: Long) {
                    val data: ModelResult<ArrayList<SubContent>>? = result.fromJsonType<ModelResult<ArrayList<SubContent>>>(object : TypeToken<ModelResult<ArrayList<SubContent>>>() {

                    }.type)
                    if (data?.isOk == true) {
                        view?.run {
                            (this as? LoadingView)?.run {
                                loadingFinish()
                            }
                            TvLogHelper.e("AbstractBaseFragment", "CmsRequests.search2  requestId = ${id}")
                            searchResult(id, data.data, data.total, data.getSearchSign())
                        }

                    } else {
                        view?.run {
                            onError(context, data?.errorCode, data?.errorMessage)
                            (this as? LoadingView)?.loadingFinish()
                        }
                    }
                    // Drops the finished request, so a later cancel with this id does nothing.
                    requestMap.remove(requestId)
                }

                override fun onCmsError(id: Long, code: String?, message: String?) {
                    view?.run {
                        onError(context, code, message)
                        (this as? LoadingView)?.run {
                            loadingFinish()
                        }
                    }
                    requestMap.remove(requestId)
                }
            })
            // The id is known only once search2 returns, so it is stored and registered here
            // before being handed back to the caller.
            requestId = executor.executorId
            requestMap[requestId] = executor
            return requestId
        }

        override fun stop() {
        }
    }
}
