/*
 * Asks the user-center service whether the logged-in user has paid for a programme, and hands back
 * one boolean through IPayAuthResult. payAuth builds a JSON body from the app key, the channel and
 * the Content or RaceContent fields. It marks the category LIVE while the programme's end time is
 * still ahead and VOD otherwise. The body is posted with the stored token as a Bearer header,
 * retried through RetryWithDelay, run on the io scheduler and answered on the Android main thread.
 * A logged-out user, a request error, an offline notice or a reply without a response object each
 * yields false.
 */
package com.renrofen.plugin.usercenter.util

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.RetryWithDelay
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.RaceContent
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.UserStatus
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.TimeUtil
import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.plugin.usercenter.v2.data.PayAuthPesponse
import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.SharePreferenceUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

@NBSInstrumented
object BossUtils {

    //未登录
    const val NO_LOGIN = "60017"
    //鉴权返回体为空
    const val PAY_AUTH_RESULT_NULL = "6000001"

    /**
     * For info of any other type, or null, the body carries only appKey, channelCode, source and
     * version. The callback fires at once when logged out, and otherwise later on the main thread.
     */
    fun payAuth(info: Any?, payAuthResult: IPayAuthResult) {

        val userStatus = UserStatus.getInstance()

        if (userStatus.isLogin()) {
            //请求参数body
            val jsonObject = JSONObject()
            // A JSONException stops filling at the failing field, but the request is still sent
            // with whatever was put before it.
            try {
                jsonObject.put("appKey", Libs.get().appKey)
                jsonObject.put("channelCode", Libs.get().channelId)

                jsonObject.put("source", "NEWTV")
                jsonObject.put("version", "3.1")

                when (info) {
                    is Content -> {
                        jsonObject.put("programSetId", info.contentUUID)
                        // VOD is written first, and a later put of LIVE replaces it under the same
                        // key.
                        jsonObject.put("category", "VOD")
                        // Only the first live entry's end time counts, and a null or empty list
                        // leaves the category as VOD.
                        val liveParams = info.liveParam ?: listOf()
                        if (liveParams.isNotEmpty()) {
                            val endPlayTime = TimeUtil.getInstance()
                                    .getSecondsFromDate(liveParams[0].playEndTime)
                            if (TimeUtil.getInstance().currentTimeMillis() < endPlayTime) {
                                jsonObject.put("category", "LIVE")
                            }
                        }
                        jsonObject.put("contentType", info.contentType)
                    }
                    is RaceContent -> {
                        jsonObject.put("programSetId", info.contentUUID)
                        jsonObject.put("category", "VOD")
                        val endPlayTime = info.playEndTime.toLong()
                        if (TimeUtil.getInstance().currentTimeMillis() < endPlayTime) {
                            jsonObject.put("category", "LIVE")
                        }
                        jsonObject.put("contentType", info.contentType)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            NetClient.userCenterNewApi
                .payAuth("Bearer " + SharePreferenceUtils.getToken(null),
                        RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
                )
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(responseBody: ResponseBody) {

                        // OkHttp's string() reads the whole body into memory and can be consumed
                        // only once.
                        val responseUC = responseBody.string()

                        var authResult : PayAuthEntity ? = null

                        var pesponse : PayAuthPesponse ? = null

                        if (responseUC != null) {
                            authResult = GsonUtil.fromjson(responseUC, PayAuthEntity::class.java)
                        }

                        if (authResult != null) {
                            pesponse = authResult.response
                        }

                        // isPaid is forwarded as is. If either the parsed entity or its response
                        // is null, false is reported instead.
                        if (pesponse != null) {
                            val authRestultResult = pesponse.isPaid

                            payAuthResult.payAuthResult(authRestultResult)
                        }else{

                            payAuthResult.payAuthResult(false)
                        }
                    }

                    override fun onError(e: Throwable) {

                        payAuthResult.payAuthResult(false)
                    }
                    override fun onComplete() {}

                    override fun dealwithUserOffline(message: String) {

                        payAuthResult.payAuthResult(false)

                    }
                })
        }else{

            payAuthResult.payAuthResult(false)
        }

    }
}
