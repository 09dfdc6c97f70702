/*
 * Loads subscription content from network requests in coroutines and hands each result to a
 * UserCenterView. Each public method launches its own MainScope coroutine with the shared error
 * handler, waits for one or two suspend requests, then calls exactly one view method. If a request
 * throws, the handler logs it and the view method for that call is skipped. getPrograms runs two
 * requests at once and merges them, and buildRequestParams supplies the parameters for the
 * recommendation request.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.AppContext
import com.renrofen.cms.Request
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.n1.storage.StorageManager
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.utils.VersionUtils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CCTVSpecialPersenterK(val view: UserCenterView) : ICCTVSpecialPersenterK {

    /**
     * One handler instance is passed to every launch, so any uncaught failure is logged instead of
     * crashing the app.
     */
    val exceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler.Key)

    override fun getLatestContentInfo(tencentSubContent: TencentSubContent, isClick: Boolean) {
        MainScope().launch(exceptionHandler) {
            // A subscriptionType of "1" queries "CP" by tpCode and the compacted air date. Any
            // other value, including null, queries "TC" by tcCode with an empty date. A null code
            // is sent as "".
            val currentContent = if ("1" != tencentSubContent.subscriptionType) {
                Request
                        .getContent()
                        .getLatestContentInfo(
                                Libs.get().getAppKey(),
                                Libs.get().getChannelId(),
                                "TC",
                                tencentSubContent.tcCode ?: "",
                                tencentSubContent.channelChar,
                                ""
                        )
            } else {
                Request
                        .getContent()
                        .getLatestContentInfo(
                                Libs.get().getAppKey(), Libs.get().getChannelId(), "CP",
                                tencentSubContent.tpCode ?: "", tencentSubContent.channelChar,
                                DateUtils.toCompactDate(tencentSubContent.programAirTime)
                        )
            }
            // MainScope runs on the main dispatcher, so the view is updated on the UI thread.
            view.showLatestContent(currentContent, tencentSubContent, isClick)
        }
    }

    override fun getPrograms(uuid: String, autoUpdate: Boolean, fixedData: String?) {
        MainScope().launch(exceptionHandler) {
            // Both requests start before either is awaited, so they run concurrently. If either
            // fails, the whole coroutine fails and the view receives nothing.
            val result1 = async {
                UserCenterRequest.getCctvSpecial(uuid)
            }
            val result2 = async {
                UserCenterRequest.getBlockCctvSpecial(Libs.get().getAppKey(), buildRequestParams(fixedData))
            }
            val result = result1.await()
            val blockResult = result2.await()
            val list = arrayListOf<TencentSubContent>()
            // index holds the count of the user's own items. Example: 3 own and 2 block items give
            // index 3, so list[3] is marked. With no own data, index stays 0. With no block items,
            // index equals size and nothing is marked.
            var index = 0
            result.data?.list?.let {
                list.addAll(it)
                index = list.size
            }
            blockResult.data?.let {
                list.addAll(it)
            }
            // the first item after the user's own programs is the first recommended one
            if (index < list.size) {
                list[index].recommend = "recommend"
            }
            // The unmerged first result is passed too, so the view can read its fields beyond the
            // list.
            view.showSpecialPrograms(result, autoUpdate, list)
        }
    }

    override fun getTcContent(contentId: String) {
        MainScope().launch(exceptionHandler) {
            val result = UserCenterRequest.getTcContent(contentId)
            view.showContent(result)
        }
    }

    override fun getQRCode(uuid: String, type: Int, mac: String) {
        MainScope().launch(exceptionHandler) {
            val result = UserCenterRequest.getQRCode(uuid, type, mac)
            view.showQRCode(result)
        }
    }


    override fun getProgramsTime(uuid: String) {
        MainScope().launch(exceptionHandler) {
            val result = UserCenterRequest.getCctvSpecial(uuid)
            // The view gets "" when there is no data or no updateTime.
            result.data?.updateTime?.let {
                view.showMessage(it)
            } ?: view.showMessage("")
        }
    }

    /**
     * Builds the fixed query parameters for the recommendation request. A null fixedData becomes
     * "", and uuid comes from stored config with a default of "".
     */
    fun buildRequestParams(fixedData: String?): Map<String, String> {
        val map = HashMap<String, String>()
        val libs = Libs.get()
        map["channelCode"] = libs.channelId
        map["version"] = VersionUtils.getVersionName(AppContext.getContext())
        map["uuid"] = StorageManager.getConfig().getString(Constant.UUID_KEY, "")
        map["sceneType"] = "personal_recommend"
        map["sectionId"] = "mycctv_personal_recommend"
        map["customContentType"] = "TC"
        map["fixedData"] = fixedData ?: ""
        map["isRecommend"] = "true"
        map["isAi"] = "true"
        return map
    }
}
