/*
 * Builds a JSON pay-authorization request for a content object and posts it to the user-center
 * payAuth endpoint, handing the reply to a PayAuthObserver that reports to a ResultCallback.
 * requestPayAuth chooses the program id, category and contentType from the object's runtime type.
 * For TencentContent, addTencentDetails also fills buyVids and adds a device and app block. That
 * same buyVids list goes to the observer, which uses whether it is empty to pick the response flag
 * it reports. The call goes through retryWhen with RetryWithDelay, is subscribed on the IO
 * scheduler and delivers its result on the Android main thread.
 */
package com.renrofen.plugin.usercenter.util

import android.annotation.SuppressLint
import com.renrofen.TimeUtils2
import com.renrofen.cms.RetryWithDelay
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.UserStatus
import com.renrofen.log.TvLogHelper
import com.renrofen.model.CityCodeManager
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.utils.SystemUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
object PayAuthHelper {

    const val VIP_PRODUCT_CODE = "6000001"
    const val OTHER_PRODUCT_CODE = "60017"

    /**
     * Requests the pay authorization for a Content, RaceContent, MatchBean.TxMatchContent
     * or TencentContent and reports the result to [payAuthResult].
     * Not logged in users get a negative result without a request.
     */
    fun requestPayAuth(data: Any?, payAuthResult: ResultCallback) {
        // This returns on the caller's thread before any request is built, so the callback can
        // fire synchronously here, unlike the network path, which reports on the main thread.
        if (!UserStatus.getInstance().isLogin()) {
            payAuthResult.onResult(false, null)
            return
        }
        val jsonObject = JSONObject()
        val buyVids = mutableListOf<String>()
        try {
            jsonObject.put("appKey", Libs.get().appKey)
            jsonObject.put("channelCode", Libs.get().channelId)
            jsonObject.put("source", "NEWTV")
            jsonObject.put("version", "3.1")
            // A null or unsupported type matches no branch, so the request is still sent with only
            // the four common fields.
            when (data) {
                is Content -> {
                    jsonObject.put("programSetId", data.contentUUID)
                    jsonObject.put("category", "VOD")
                    // Only the first live parameter is checked. If its playEndTime, parsed by
                    // DateFormatter, is still in the future, category is overwritten to LIVE;
                    // otherwise the VOD set above remains. For example, an end time one hour ahead
                    // gives LIVE.
                    val liveEndTime = data.liveParam ?: emptyList()
                    if (liveEndTime.isNotEmpty()) {
                        val nowTime = TimeUtils2.currentTimeMillis()
                        if (nowTime < DateFormatter.getInstance().parseToMillis(liveEndTime[0].playEndTime)) {
                            jsonObject.put("category", "LIVE")
                        }
                    }
                    jsonObject.put("contentType", data.contentType)
                }
                is RaceContent -> {
                    jsonObject.put("programSetId", data.contentUUID)
                    jsonObject.put("category", "VOD")
                    val nowTime = TimeUtils2.currentTimeMillis()
                    // playEndTime is compared as epoch milliseconds against the current time: a
                    // later end time means LIVE, and an equal or earlier one leaves VOD.
                    if (nowTime < data.playEndTime.toLong()) {
                        jsonObject.put("category", "LIVE")
                    }
                    jsonObject.put("contentType", data.contentType)
                }
                is MatchBean.TxMatchContent -> {
                    jsonObject.put("programSetId", data.contentId)
                    jsonObject.put("category", "LIVE")
                    jsonObject.put("contentType", data.contentType)
                }
                is TencentContent -> {
                    jsonObject.put("programSetId", data.coverId)
                    jsonObject.put("category", "VOD")
                    jsonObject.put("contentType", data.contentType)
                    // This overwrites the NEWTV source put above: cInjectId "1" gives TX_CP, and
                    // any other value, including null, gives PURE_TX.
                    jsonObject.put(
                        "source",
                        if ("1" == data.cInjectId) {
                            "TX_CP"
                        } else {
                            "PURE_TX"
                        }
                    )
                    addTencentDetails(data, jsonObject, buyVids)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The stored token is sent as a Bearer Authorization value, and the JSON object is sent as
        // an application/json body.
        NetClient.userCenterNewApi.payAuth(
            "Bearer " + StorageManager.getEditor().getToken(),
            RequestBody.create(
                MediaType.parse("application/json"),
                jsonObject.toString()
            )
        )
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PayAuthObserver(buyVids, payAuthResult))
    }

    /**
     * This adds the purchasable vids and a tmlBaseDto device block to the Tencent request,
     * appending the same vids to buyVids so the observer can tell that a vid-level query was made.
     */
    private fun addTencentDetails(data: TencentContent, jsonObject: JSONObject, buyVids: MutableList<String>) {
        try {
            TvLogHelper.debug("jsonObject", "time:" + TimeUtils2.currentTimeMillis())
            val allSubData = data.allSubData
            // Only sub-items with isDyl and a non-null vid count. For example, three sub-items,
            // two flagged with one null vid, give a single vid. "vids" is put only when the list
            // is non-empty, so buyVids and the request stay in step.
            allSubData?.filter {
                it.isDyl
            }?.mapNotNull { it.vid }?.apply {
                if (isNotEmpty()) {
                    buyVids.addAll(this)
                    jsonObject.put("vids", JSONArray(this))
                }
            }
            val base = JSONObject()
            val packageInfo = Libs.get().context.packageManager.getPackageInfo(
                Libs.get().context.packageName, 0
            )
            base.put("verCode", packageInfo.versionCode)
            base.put("verName", packageInfo.versionName)
            // uuid and deviceId are both read from the same UUID_KEY config entry, with an empty
            // string as the default.
            base.put("uuid", StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
            base.put("mac", SystemUtils.getFormattedDeviceId(Libs.get().context))
            base.put("deviceId", StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
            base.put("provCode", CityCodeManager.getProvinceCode2())
            base.put("cityCode", CityCodeManager.getCityCode2())
            jsonObject.put("tmlBaseDto",base)
            TvLogHelper.debug("jsonObject", "time end:" + TimeUtils2.currentTimeMillis())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
