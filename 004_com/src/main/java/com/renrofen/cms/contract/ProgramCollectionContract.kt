/*
 * Loads one page of a short-video collection and reports either the items or an error to the View.
 * It appends client, user and location parameters and paging values to a given data URL, then
 * fetches the JSON through CmsRequests. The returned SubContent items are changed in place with
 * the response's tracking ids and a recomputed vipFlag before they are handed over. The Executor
 * of the latest request is kept so that stop and destroy can cancel it.
 */
package com.renrofen.cms.contract

import android.content.Context

import com.renrofen.AppContext
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.bean.RecommendBean
import com.renrofen.cms.bean.SubContent
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.model.CityCodeManager
import com.renrofen.n1.storage.StorageManager
import com.renrofen.usercenter.utils.parseIntOrZero
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.SystemUtils

class ProgramCollectionContract {
    interface View : ICmsView {
        fun onResult(list: List<SubContent>?, hasMore: Boolean)
    }

    interface Presenter : IPresenter {
        fun getShortCollectionDetail(dataUrl: String, page: Int, size: Int)
    }

    class ProgramCollectionContractPresenter(val context: Context, val view: View) : Presenter {
        /**
         * stop and destroy behave the same and cancel only the most recent request, because each
         * new call overwrites executor.
         */
        override fun stop() {
            executor?.cancel()
        }

        override fun destroy() {
            executor?.cancel()
        }

        /**
         * Stays null until the first getShortCollectionDetail call.
         */
        var executor: Executor? = null

        override fun getShortCollectionDetail(dataUrl: String, page: Int, size: Int) {
            // Every parameter is appended with "&", so dataUrl must already contain a query part.
            // For example, dataUrl "...?id=9" with page 2 and size 20 ends in "&offset=2&size=20";
            // page is sent unchanged as the offset value.
            val suffix = StringBuilder()
                    .append(dataUrl)
                    .append("&version=").append(SystemUtils.getVersionName(AppContext.getContext()))
                    .append("&uuid=").append(StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
                    .append("&userid=").append(StorageManager.getEditor().getUserId())
                    .append("&versionCode=").append(SystemUtils.getVersionCode(Libs.get().getContext()))
                    .append("&provinceCode=").append(CityCodeManager.getProvinceCode2())
                    .append("&cityCode=").append(CityCodeManager.getCityCode2())
                    .append("&offset=").append(page.toString())
                    .append("&size=").append(size.toString())
                    .toString()
            executor = CmsRequests.getJson(url = suffix, callback = object : CmsResultCallback {
                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    view.onError(context, code, desc)
                }

                override fun onCmsResult(result: String?, reqId: Long) {
                    // The try covers both parsing and the view callback, so an exception thrown
                    // inside view.onResult also ends up as onError with code "-1".
                    try {
                        if (result != null) {
                            val bean = JsonUtil.fromJsonType(result, object : TypeToken<RecommendBean<SubContent>>() {}.type) as RecommendBean<SubContent>?
                            if (bean != null) {
                                val code = bean.code
                                // Both 200 and 299 count as success; the code only changes the
                                // hasMore flag passed below.
                                if (code == 200 || code == 299) {
                                    val data = bean.data
                                    // A success code with a null or empty list is still reported
                                    // as an error, carrying the response's code and msg.
                                    if (data != null && data.isNotEmpty()) {
                                        bean.data?.forEach {
                                            // Copies the response-level tracking ids onto every
                                            // item and sets contentID from programId.
                                            it.log_id = bean.log_id
                                            it.exp_id = bean.exp_id
                                            it.scene_id = bean.scene_id
                                            it.section_id = bean.section_id
                                            it.strategy_id = bean.strategy_id
                                            it.contentID = it.programId
                                            // A payStatus from 4 to 7 inclusive forces vipFlag to
                                            // "0". Otherwise flags "5", "6" and "7" become "1",
                                            // "3" and "4", and any other value, "1" included,
                                            // becomes "0". For example, payStatus "2" with vipFlag
                                            // "6" gives "3".
                                            val payStatus = parseIntOrZero(it.payStatus)
                                            // 短视频如果购买了，vipFlag重置为免费
                                            if (payStatus in 4..7) {
                                                it.vipFlag = "0"
                                            } else {
                                                val oldFlag = it.vipFlag
                                                val newFlag = when (oldFlag) {
                                                    "5" -> "1"
                                                    "6" -> "3"
                                                    "7" -> "4"
                                                    else -> "0"
                                                }
                                                it.vipFlag = newFlag
                                            }
                                        } //-- end forEach

                                        // hasMore is false only for code 299; code 200 gives true.
                                        view.onResult(bean.data, !(bean.code == 299))
                                    } else {
                                        view.onError(context, "${bean.code}", bean.msg)
                                    }
                                } else {
                                    view.onError(context, "${bean.code}", bean.msg)
                                }
                            } else {
                                // Reached when fromJsonType returns null for a non-null result
                                // string.
                                view.onError(context, "-1", "parse error")
                            }

                        } else {
                            view.onError(context, "-1", "result is null")
                        }
                    } catch (e: Exception) {
                        view.onError(context, "-1", e.message)
                    }
                }
            })
        }
    }
}
