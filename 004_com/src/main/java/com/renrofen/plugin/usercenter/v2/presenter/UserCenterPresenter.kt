/*
 * Loads a signed-in user's membership and profile data and pushes it to a UserCenterView2.
 * onRefresh resets both status fields and reads the stored access token on an IO thread. Back on
 * the main thread, it either shows default member info when there is no token or calls
 * requestMemberInfo. requestMemberInfo zips the two membership calls, fills memberInfoList and the
 * two status fields, and then calls requestUserInfo, which stores and shows the profile. Both
 * request methods read the accessToken field that onRefresh sets, so onRefresh must run first, and
 * an offline response from either request restarts at onRefresh.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Context
import android.text.TextUtils
import com.renrofen.cms.RetryWithDelay
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.bean.MemberInfoBean
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsK
import com.renrofen.plugin.usercenter.v2.TokenManager
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Description: 个人信息与vip信息获取
 */
class UserCenterPresenter(val context: Context, val view: UserCenterView2) : RefreshCallback {

    /**
     * Each of newTvStatus and txStatus holds one of the three status strings below.
     */
    companion object {
        const val TAG = "UserCenterPresenter"

        // 未开通
        const val STATUS_NOT_OPEN = "member_open_not"
        // 已过期
        const val STATUS_EXPIRED = "member_open_lose"
        // 开通未过期
        const val STATUS_OPEN = "member_open_good"
    }

    //会员信息切换的列表
    var memberInfoList: List<MemberInfoBean>? = null
    /**
     * Set from the expiry of the first rights entry; it keeps STATUS_NOT_OPEN when there is no
     * entry, when the expiry is empty or when parsing throws.
     */
    var newTvStatus = STATUS_NOT_OPEN
    var txStatus = STATUS_NOT_OPEN
    //access_token
    var accessToken: String? = null
    /**
     * Holds the stored refresh token when logged in, and the device id otherwise.
     */
    var refreshToken: String? = null

    /**
     * Clears the shown profile with showUserInfo(null) before the token read, so the previous
     * user's data is not left on screen while loading.
     */
    override fun onRefresh() {
        // 重新获取数据之前重置会员状态
        newTvStatus = STATUS_NOT_OPEN
        txStatus = STATUS_NOT_OPEN
        view.showUserInfo(null)
        //获取数据  IO线程
        Observable.create<String> {
            TvLogHelper.debug(TAG, "wqs:isTokenRefresh:status:" + TokenManager.getInstance().isTokenRefresh(context))
            accessToken = StorageManager.editor.getAccessToken()
            //判断登录与否
            if (!TextUtils.isEmpty(accessToken)) {
                refreshToken = StorageManager.editor.getRefreshToken()
                // A non-empty value signals a logged-in user. The empty string emitted in the else
                // branch tells the subscriber not to request member data.
                it.onNext(accessToken ?: "")
            } else {
                refreshToken = SystemUtils.getDeviceId(context)
                it.onNext("")
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loginStatus ->
                    // 切换到主线程
                    if (!TextUtils.isEmpty(loginStatus)) {
                        TvLogHelper.debug(TAG, "wqs:requestUserInfo:loginStatus:true:requestMemberInfo")
                        //开启线程获取会员信息
                        requestMemberInfo()
                    } else {
                        TvLogHelper.debug(TAG, "wqs:requestUserInfo:loginStatus:false:not requestMemberInfo")
                        // Set again here because a concurrent request may have changed the
                        // statuses after the reset at the top of onRefresh.
                        newTvStatus = STATUS_NOT_OPEN
                        txStatus = STATUS_NOT_OPEN
                        view.showDefaultMemberInfo()
                    }
                    // Runs in both branches, as soon as the token check finishes, without waiting
                    // for the member or profile requests.
                    view.hideLoading()

                }

    }

    /**
     * Fetches the profile with a Bearer token and retries through RetryWithDelay(3, 1 second). It
     * is called only from requestMemberInfo, after the membership data is handled or has failed.
     */
    private fun requestUserInfo() {
        try {
            NetClient.userCenterNewApi
                    .getUserInfo("Bearer " + accessToken, true)
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : UserOfflineObserver<ResponseBody>() {
                        // An offline response restarts the whole flow: statuses are reset, the
                        // token is read again, and member info is requested again.
                        override fun dealwithUserOffline(message: String) {
                            TvLogHelper.info(TAG, "dealwithUserOffline: ")
                            ToastUtil.showToastText(context, message)
                            //重新获取数据
                            onRefresh()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            TvLogHelper.info(TAG, "onError: ")
                            //获取用户信息失败
                            view.showDefaultMemberInfo()
                        }

                        // The raw JSON is saved before parsing, so it is stored even if fromJson
                        // throws. showDefaultMemberInfo runs after the try whether or not parsing
                        // succeeded.
                        override fun onNext(data: ResponseBody) {
                            TvLogHelper.info(TAG, "onNext: ")
                            try {
                                // ResponseBody.string() consumes the body, so it can be read only
                                // once.
                                val json = data.string()
                                StorageManager.editor.saveUserInfo(json)
                                val bean = JsonUtil.fromJson(json, UserInfoK::class.java)
                                view.showUserInfo(bean)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            view.showDefaultMemberInfo()
                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onComplete() {

                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取vip会员信息并更新会员状态
     */
    private fun requestMemberInfo() {

        // Catches exceptions thrown while the requests are being built or subscribed. Failures
        // during the requests arrive in onError instead.
        try {
            //获取我的会员服务
            val newTvMemberInfoObservable = NetClient.userCenterNewApi
                    .getMemberRights("Bearer " + accessToken, Libs.get().getAppKey(), null, "4")
                    .subscribeOn(Schedulers.io())
            // Both calls subscribe on IO. The zip emits only after each call has produced one
            // response, and an error in either one fails the pair, which retryWhen then
            // resubscribes.
            val txMemberInfoObservable = NetClient.userCenterNewApi
                    .getTxVipDetails("Bearer " + accessToken)
                    .subscribeOn(Schedulers.io())

            // 组合接口请求，两个接口均请求成功后才返回数据
            newTvMemberInfoObservable
                    .zipWith(txMemberInfoObservable) { t1, t2 -> listOf(t1, t2) }
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : UserOfflineObserver<List<ResponseBody>>() {
                        // Shows the member loading state before the refresh, because onRefresh
                        // calls requestMemberInfo again when a token is found.
                        override fun dealwithUserOffline(message: String) {
                            view.showMemberLoading()
                            ToastUtil.showToastText(context, message)
                            //重新获取数据
                            onRefresh()
                        }

                        // After the retries are used up, the profile is still requested and
                        // default member info is shown. memberInfoList and both statuses keep
                        // their earlier values.
                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            super.onError(e)
                            requestUserInfo()
                            view.showDefaultMemberInfo()
                        }

                        override fun onNext(data: List<ResponseBody>) {
                            // The zip lambda builds listOf(t1, t2), so index 0 is the
                            // getMemberRights response and index 1 is the getTxVipDetails
                            // response.
                            if (data.size == 2) {
                                val bn = ArrayList<MemberInfoBean>()
                                // 新TV会员
                                try {
                                    // Each provider sits in its own try, so a parse failure here
                                    // still lets the second provider be processed.
                                    val newTvMemberJson = data[0].string()
                                    TvLogHelper.debug(TAG, "wqs:requestNewTvMemberInfo:onNext:${newTvMemberJson ?: ""}")
                                    checkUserOffline(newTvMemberJson)
                                    val bean = JsonUtil.fromJson(newTvMemberJson, MemberRightsK::class.java)
                                    val betten = MemberInfoBean()
                                    if (bean != null) {
                                        bean.rights?.let {
                                            if (it.isNotEmpty()) {
                                                // Only the first rights entry is used.
                                                val info = it[0]
                                                betten.vipName = context.resources.getString(R.string.newtv_vip)
                                                betten.id = info.id
                                                betten.appKey = info.appKey
                                                betten.userId = info.userId.toInt()
                                                betten.productId = info.productId
                                                // When expireFlag is false, the text "已过期" replaces
                                                // the date, and this text is what parseTime receives
                                                // below.
                                                betten.expireTime = if (info.expireFlag) {
                                                    info.expireTime
                                                } else {
                                                    "已过期"
                                                }
                                                betten.productName = info.productName
                                                // 判断会员是否过期
                                                val expiredTime = betten.expireTime
                                                if (!TextUtils.isEmpty(expiredTime)) {
                                                    // For example, an expiry parsed before the current
                                                    // time gives STATUS_EXPIRED, and an expiry equal to
                                                    // or after it gives STATUS_OPEN. An empty expiry
                                                    // leaves newTvStatus unchanged.
                                                    newTvStatus = if (DateFormatter.getInstance().parseTime(expiredTime) < DateFormatter.getInstance().getCurrentTime()) {
                                                        STATUS_EXPIRED
                                                    } else {
                                                        STATUS_OPEN
                                                    }
                                                }
                                                // The entry is added only when the rights list is
                                                // non-empty.
                                                bn.add(betten)
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                // 腾讯视频会员
                                try {
                                    val txMemberJson = data[1].string()
                                    TvLogHelper.debug(TAG, "wqs:requestTxMemberInfo:onNext:${txMemberJson ?: ""}")
                                    // The body must be a top-level JSON array; anything else
                                    // throws and skips this provider. Only element 0 is used.
                                    val jsonArray = JSONArray(txMemberJson)
                                    TvLogHelper.debug(TAG, "wqs:requestTxMemberInfo:onNext:" + jsonArray.length())
                                    if (jsonArray.length() > 0) {
                                        val info: JSONObject = jsonArray.getJSONObject(0)
                                        val betten = MemberInfoBean()
                                        // When "vip" is false or missing, optBoolean returns false
                                        // and the expiry becomes the text "已过期".
                                        betten.expireTime = if (info.optBoolean("vip")) {
                                            info.optString("endDatetime")
                                        } else {
                                            "已过期"
                                        }
                                        betten.vipName = context.resources.getString(R.string.tencent_vip)
                                        betten.productName = info.optString("productName")
                                        val expiredTime = betten.expireTime
                                        // 判断会员是否过期
                                        if (!TextUtils.isEmpty(expiredTime)) {
                                            // This is the same comparison as for the first
                                            // provider. optString returns "" for a missing
                                            // endDatetime, and an empty value skips the check and
                                            // keeps txStatus unchanged.
                                            txStatus = if (DateFormatter.getInstance().parseTime(expiredTime) < DateFormatter.getInstance().getCurrentTime()) {
                                                STATUS_EXPIRED
                                            } else {
                                                STATUS_OPEN
                                            }
                                        }
                                        bn.add(betten)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                // The whole list is replaced, even when it is empty. It holds at
                                // most two entries: the getMemberRights entry first, then the
                                // getTxVipDetails entry.
                                memberInfoList = bn

                                // The profile is requested only after both membership responses
                                // have been handled.
                                requestUserInfo()
                            }
                        }

                        // The Disposable is not kept, so the request cannot be cancelled from
                        // here.
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onComplete() {
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
