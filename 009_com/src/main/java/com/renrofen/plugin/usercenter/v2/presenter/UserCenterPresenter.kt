/*
 * Drives the user-center screen: each UserCenterActions method hands its arguments to its own
 * model and passes a successful result to one view method. checkLoginAndLoad runs the member flow:
 * it resets both status strings, reads the stored token on an io thread, and when a token exists
 * fires two member requests zipped together. MemberInfoObserver then parses both bodies, fills
 * memberInfos and the statuses, and calls requestUserInfo; UserInfoObserver shows the profile and
 * refreshes the member view last. The fields token, userId, memberInfos and the two statuses are
 * shared state written along this path and read by the view, and an offline response reruns
 * checkLoginAndLoad from the start.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.Libs
import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.libs.util.SystemUtils
import com.renrofen.libs.util.ToastUtil
import com.renrofen.plugin.usercenter.R
import com.renrofen.plugin.usercenter.bean.MemberInfoBean
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsK
import com.renrofen.plugin.usercenter.v2.TimeUtil2
import com.renrofen.plugin.usercenter.v2.TokenRefreshManager
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.model.ILoginQrModelK
import com.renrofen.plugin.usercenter.v2.model.ILoginResultModelK
import com.renrofen.plugin.usercenter.v2.model.IMLoginQrModelK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.INewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IPreRenewScanModelK
import com.renrofen.plugin.usercenter.v2.model.IPreUnifyScanModelK
import com.renrofen.plugin.usercenter.v2.model.IProductModelK
import com.renrofen.plugin.usercenter.v2.model.IProgramRightsModleK
import com.renrofen.plugin.usercenter.v2.model.IQueryPayResultModelK
import com.renrofen.plugin.usercenter.v2.model.ITencentUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModleK
import com.renrofen.plugin.usercenter.v2.model.LoginQrModelK
import com.renrofen.plugin.usercenter.v2.model.LoginResultModelK
import com.renrofen.plugin.usercenter.v2.model.MLoginQrModelK
import com.renrofen.plugin.usercenter.v2.model.NewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.PreRenewScanModelK
import com.renrofen.plugin.usercenter.v2.model.PreUnifyScanModelK
import com.renrofen.plugin.usercenter.v2.model.ProductModelK
import com.renrofen.plugin.usercenter.v2.model.ProgramRightsModleK
import com.renrofen.plugin.usercenter.v2.model.QueryPayResultModelK
import com.renrofen.plugin.usercenter.v2.model.TencentUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModleK
import okhttp3.RequestBody

/**
 * Both status fields hold one of "member_open_not", "member_open_good" or "member_open_lose".
 * Each action maps to its own model and, on success, to exactly one view method.
 */
internal class UserCenterPresenter(val context: Context, internal val view: UserCenterView) : UserCenterActions {
    /**
     * Null until a member response arrives, then replaced wholesale by a fresh list of zero, one
     * or two entries, NewTV first and Tencent second.
     */
    var memberInfos: MutableList<MemberInfoBean>? = null
    /**
     * Reset at every login check; set to good or lose only when the first member body yields a
     * non-empty expire string.
     */
    var newTvStatus: String = "member_open_not"
    /**
     * Same rule as newTvStatus, but driven by the first object of the second member body.
     */
    var tencentStatus: String = "member_open_not"
    /**
     * Read from preferences on an io thread in checkLoginAndLoad; both companion requests send it
     * as "Bearer " plus this value.
     */
    var token: String? = null
    /**
     * The stored user id when a token exists, otherwise the device MAC address.
     */
    var userId: String? = null


    /**
     * One model per action, built once in init and reused for every call of that action.
     */
    private val userInfoModel:IUserInfoModleK
    private val mLoginQrModel:IMLoginQrModelK
    private val loginQrModel:ILoginQrModelK
    private val tencentUserInfoModel: ITencentUserInfoModelK
    private val newTvUserInfoModel: INewTVUserInfoModelK
    private val loginResultModel: ILoginResultModelK
    private val productModel: IProductModelK
    private val preRenewScanModel: IPreRenewScanModelK
    private val preUnifyScanModel: IPreUnifyScanModelK
    private val queryPayResultModel: IQueryPayResultModelK
    private val programRightsModel: IProgramRightsModleK

    init {
        userInfoModel=UserInfoModleK()
        mLoginQrModel= MLoginQrModelK()
        loginQrModel= LoginQrModelK()
        tencentUserInfoModel=TencentUserInfoModelK()
        newTvUserInfoModel = NewTVUserInfoModelK()
        loginResultModel= LoginResultModelK()
        productModel= ProductModelK()
        preRenewScanModel = PreRenewScanModelK()
        preUnifyScanModel = PreUnifyScanModelK()
        queryPayResultModel = QueryPayResultModelK()
        programRightsModel = ProgramRightsModleK()
    }

    /**
     * Delivers raw JSON to the String overload of showUserInfo, not the UserInfoK overload that
     * the login flow uses.
     */
    override fun getUserInfo(token: String) {

        userInfoModel.getUserInfo(token,object :INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.showUserInfo(t)
            }

            override fun onNetFail(code:String,msg: String) {
            }

        })
    }

    override fun getTencentUserInfo(token: String) {

        tencentUserInfoModel.getTencentUserInfo(token,object :INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.showTencentUserInfo(t)
            }

            override fun onNetFail(code:String,msg: String) {
            }

        })
    }

    /**
     * appKey travels with the token; the reply reaches showNewTvVipDetails unparsed.
     */
    override fun getNewTvVipDetails(token: String, appKey: String) {
        newTvUserInfoModel.getNewTvVipDetails(token,appKey,object :INetObserve<String>(view){

            override fun onNetSuccess(t: String) {
                view.showNewTvVipDetails(t)
            }

            override fun onNetFail(code:String, msg: String) {

            }

        })
    }

    /**
     * All eight strings go to the model in the same order; the QR reply comes back as raw JSON for
     * showLoginQr.
     */
    override fun getLoginQr(token: String, client_id: String, app_key: String, channel_code: String, guid: String, qua: String, forward: String, device_info: String) {

        loginQrModel.getLoginQr(token,client_id,app_key,channel_code,guid,qua,forward,device_info,object :INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.showLoginQr(t)
            }

            override fun onNetFail(code:String, msg: String) {

            }

        })

    }

    /**
     * token and code go to the model unchanged; the failure callback's own code parameter is
     * separate from this one.
     */
    override fun getLoginResult(token: String,code:String) {
        loginResultModel.getLoginResult(token,code,object :INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.showLoginResult(t)
            }

            override fun onNetFail(code:String, msg: String) {

            }

        })
    }

    /**
     * Takes no token and returns a typed ProductPricesInfoV4; userId here is the parameter, not
     * the presenter field.
     */
    override fun getProducts(appkey: String, channelId: String, userId: String){
        productModel.getProducts(appkey,channelId,userId,object :INetObserve<ProductPricesInfoV4>(view){

            override fun onNetSuccess(t: ProductPricesInfoV4) {
                view.showProducts(t)
            }

            override fun onNetFail(code:String, msg: String) {
            }

        })
    }

    /**
     * preRenewScan and preUnifyScan both report through showScanResult, so the callback alone does
     * not say which one answered.
     */
    override fun preRenewScan(token: String, requestBody: RequestBody) {
        preRenewScanModel.preRenewScan(token, requestBody, object : INetObserve<String>(view) {
            override fun onNetSuccess(t: String) {
                view.showScanResult(t)
            }

            override fun onNetFail(code:String, msg: String) {

            }

        })
    }

    override fun preUnifyScan(token: String, requestBody: RequestBody) {
        preUnifyScanModel.preUnifyScan(token, requestBody, object : INetObserve<String>(view) {
            override fun onNetSuccess(t: String) {
                view.showScanResult(t)
            }

            override fun onNetFail(code:String, msg: String) {

            }

        })
    }

    /**
     * The model reduces the rights reply to a Boolean before showProgramRights receives it.
     */
    override fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String) {
        programRightsModel.getProgramRights(token, appKey, channelId, contentUuid, version, source, object : INetObserve<Boolean>(view) {

            override fun onNetSuccess(t: Boolean) {
                view.showProgramRights(t)
            }

            override fun onNetFail(code:String, msg: String) {

            }

        })
    }

    /**
     * 判断是否登陆了，并拉去信息
     */
    fun checkLoginAndLoad() {
        // Statuses reset and the view gets null before any async work, so the screen is cleared
        // while the check runs.
        newTvStatus = "member_open_not"
        tencentStatus = "member_open_not"
        view.showUserInfo(null)
        // The token lookup runs on an io thread and emits exactly one value: the token, or an
        // empty string when none is stored.
        Observable.create(object : ObservableOnSubscribe<String> {
            override fun subscribe(e: ObservableEmitter<String>) {
                // Only logs the refresh state; the flow does not branch on it.
                Log.d(TAG, "wqs:isTokenRefresh:status:" + TokenRefreshManager.getInstance().isTokenRefresh(context))
                token = SharePreferenceUtils.getToken(context)
                if (!TextUtils.isEmpty(token)) {
                    userId = SharePreferenceUtils.getUserId(context)
                    // token is a mutable property and cannot be smart-cast after the check, so the
                    // elvis supplies the non-null String the emitter needs.
                    e.onNext(token ?: "")
                } else {
                    userId = SystemUtils.getDeviceMac(context)
                    e.onNext("")
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.functions.Consumer<String> {
                    // Runs on the main thread: a non-empty value starts the zipped member request,
                    // while an empty one keeps both statuses at member_open_not and refreshes the
                    // member view at once.
                    override fun accept(value: String) {
                        if (!TextUtils.isEmpty(value)) {
                            Log.d(TAG, "wqs:requestUserInfo:loginStatus:true:requestMemberInfo")
                            requestMemberInfo(this@UserCenterPresenter)
                        } else {
                            Log.d(TAG, "wqs:requestUserInfo:loginStatus:false:not requestMemberInfo")
                            newTvStatus = "member_open_not"
                            tencentStatus = "member_open_not"
                            view.refreshMemberView()
                        }
                        // Called on both branches as soon as one is chosen, before any member or
                        // user-info reply returns.
                        view.onLoginCheckDone()
                    }
                })
    }

    /**
     * Keeps a fixed order, index 0 for getVipConfirm and index 1 for getVipDetails, which
     * MemberInfoObserver reads by position.
     */
    object ResponseZipper : BiFunction<ResponseBody, ResponseBody, List<ResponseBody>> {
        override fun apply(newTvMemberInfoRes: ResponseBody, txMemberInfoRes: ResponseBody): List<ResponseBody> {
            return listOf(newTvMemberInfoRes, txMemberInfoRes);
        }
    }

    /**
     * Parses the zipped pair; each half has its own try, so a failure in one still lets the other
     * add its entry and set its status.
     */
    @NBSInstrumented
    private class MemberInfoObserver(val presenter: UserCenterPresenter) : UserOfflineObserver<List<ResponseBody>>() {
        override fun onNext(dataList: List<ResponseBody>) {
            // ResponseZipper always yields two bodies; any other size would skip both parsing and
            // the follow-up profile load.
            if (dataList.size == 2) {
                var list = mutableListOf<MemberInfoBean>()
                //解析移动公版的接口
                try {
                    // ResponseBody.string() consumes the body, so it is read once here and the
                    // text reused for the log, the offline check and parsing.
                    var obj0 = dataList[0].string()
                    Log.d(TAG, "wqs:requestNewTvMemberInfo:onNext:${obj0 ?: ""}")
                    checkUserOffline(obj0)
                    var bean1 = GsonUtil.fromjson(obj0, MemberRightsK::class.java) as MemberRightsK?
                    val memberInfoBean = MemberInfoBean()
                    if (bean1 != null) {
                        val rights = bean1.getRights()
                        if (rights != null && rights.isNotEmpty()) {
                            // Only the first rights entry is used; an empty or missing list adds
                            // no NewTV entry.
                            var bean = rights!![0]
                            memberInfoBean.setVipName(presenter.context.resources.getString(R.string.newtv_vip))
                            memberInfoBean.id = bean!!.getId()
                            memberInfoBean.setAppKey(bean.getAppKey())
                            memberInfoBean.setUserId(bean.getUserId().toInt())
                            memberInfoBean.setProductId(bean.getProductId())
                            // When the expire flag is false, the placeholder 已过期 is stored in
                            // place of a date.
                            if (bean.getExpireFlag()) {
                                memberInfoBean.setExpireTime(bean.getExpireTime())
                            } else {
                                memberInfoBean.setExpireTime("已过期")
                            }
                            memberInfoBean.setProductName(bean.getProductName())
                            val endDateString = memberInfoBean.getExpireTime()

                            /**
                             * 判断是否过期
                             */
                            if (!TextUtils.isEmpty(endDateString)) {
                                TimeUtil2.getInstance()
                                val endDateMills = TimeUtil2.getTimeMillis(endDateString!!)
                                val nowMills = TimeUtil2.getInstance().getCurrentTime()
                                // Good when expiry is at or after now; an expiry equal to the
                                // current millisecond still counts as member_open_good.
                                presenter.newTvStatus = if (endDateMills >= nowMills) "member_open_good" else "member_open_lose"
                            }

                            // Added whenever a first rights entry exists, whether or not a status
                            // was set.
                            list.add(memberInfoBean)
                        }
                    }
                } catch (e: Exception) {
                    ThrowableExtension.printStackTrace(e)
                }
                try {
                    //解析腾讯的接口
                    var obj0 = dataList[1].string()
                    Log.d(TAG, "wqs:requestTxMemberInfo:onNext:${obj0 ?: ""}")
                    // The second body is read as a JSON array, and only its first object is used.
                    var array1 = NBSJSONArrayInstrumentation.init(obj0)
                    Log.d(TAG, "wqs:requestTxMemberInfo:onNext:${array1.length()}")
                    if (array1.length() > 0) {
                        var obj1 = array1.getJSONObject(0)
                        val memberInfoBean = MemberInfoBean()
                        // optBoolean returns false for a missing key, so an absent vip field also
                        // stores the 已过期 placeholder.
                        if (obj1.optBoolean("vip")) {
                            memberInfoBean.setExpireTime(obj1.optString("endDatetime"))
                        } else {
                            memberInfoBean.setExpireTime("已过期")
                        }
                        memberInfoBean.setVipName(presenter.context.resources.getString(R.string.tencent_vip))
                        memberInfoBean.setProductName(obj1.optString("productName"))
                        //判断是否过期
                        var endDateString = memberInfoBean.getExpireTime()
                        if (!TextUtils.isEmpty(endDateString)) {
                            TimeUtil2.getInstance()
                            val endDateMills = TimeUtil2.getTimeMillis(endDateString!!)
                            val nowMills = TimeUtil2.getInstance().getCurrentTime()
                            presenter.tencentStatus = if (endDateMills >= nowMills) "member_open_good" else "member_open_lose"
                        }
                        list.add(memberInfoBean)
                    }
                } catch (e: Exception) {
                    ThrowableExtension.printStackTrace(e)
                }

                // Assigned after both halves finish, with whatever they produced; the profile load
                // that follows is what finally refreshes the member view.
                presenter.memberInfos = list
                //加载用户信息
                requestUserInfo(presenter)
            }
        }

        override fun onSubscribe(d: Disposable) {

        }

        /**
         * Shows the message and reruns the whole check, which again resets the statuses and clears
         * the view.
         */
        override fun dealwithUserOffline(message: String) {
            val view = presenter.view
            ToastUtil.showToast(presenter.context, message)
            presenter.checkLoginAndLoad()
        }

        /**
         * When the zipped stream fails, the profile still loads and the member view refreshes with
         * the statuses as they stand, member_open_not after the reset.
         */
        override fun onError(e: Throwable) {
            ThrowableExtension.printStackTrace(e)
            super.onError(e)
            requestUserInfo(presenter)
            presenter.view.refreshMemberView()
        }

        override fun onComplete() {
        }
    }

    companion object {
        private const val TAG = "UserCenterPresenter"

        /**
         * Both calls run on io threads and are zipped, so the observer gets one list only when
         * both succeed; an error in either fails the pair, and retryWhen resubscribes both
         * upstreams according to RetryWithDelay(3, 1, TimeUnit.SECONDS).
         */
        fun requestMemberInfo(ab1: UserCenterPresenter) {
            try {
                UserCenterNetManager
                        .getMemberInfoApi()
                        .getVipConfirm("Bearer " + ab1.token, Libs.get().getAppKey())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .zipWith(UserCenterNetManager.getMemberInfoApi()
                                .getVipDetails("Bearer " + ab1.token)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io()), ResponseZipper)
                        .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(MemberInfoObserver(ab1))
            } catch (e: Exception) {
                // Only failures raised while building the chain land here; errors in the stream
                // reach MemberInfoObserver.onError.
                ThrowableExtension.printStackTrace(e)
            }
        }

        /**
         * Called after member parsing and from MemberInfoObserver.onError, so the profile loads
         * whether or not member info arrived.
         */
        fun requestUserInfo(ab1: UserCenterPresenter) {
            try {
                UserCenterNetManager
                        .getMemberInfoApi()
                        .getUserInfo("Bearer " + ab1.token)
                        .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(UserInfoObserver(ab1))
            } catch (e: Exception) {
                ThrowableExtension.printStackTrace(e)
            }
        }
    }

    /**
     * Last step of the flow: shows the parsed profile, then refreshes the member view on success
     * and on error.
     */
    private class UserInfoObserver(private val presenter: UserCenterPresenter) : UserOfflineObserver<ResponseBody>() {
        override fun onSubscribe(p0: Disposable) {
        }

        override fun onNext(responseBody: ResponseBody) {
            Log.i(TAG, "onNext: ")
            try {
                // A read or parse failure skips showUserInfo, so the view keeps the null from the
                // start of the check, but refreshMemberView below still runs.
                val bean = GsonUtil.fromjson(responseBody.string(), UserInfoK::class.java) as UserInfoK?

                presenter.view.showUserInfo(bean)
            } catch (e: Exception) {
                ThrowableExtension.printStackTrace(e)
            }
            presenter.view.refreshMemberView()
        }

        /**
         * Same offline handling as the member observer: toast, then restart the login check.
         */
        override fun dealwithUserOffline(message: String) {
            Log.i(TAG, "dealwithUserOffline: ")
            ToastUtil.showToast(presenter.context, message)
            presenter.checkLoginAndLoad()
        }

        /**
         * The profile stays cleared, but the member view still refreshes so the statuses already
         * set are shown.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            Log.i(TAG, "onError: ")
            presenter.view.refreshMemberView()
        }

        override fun onComplete() {
        }
    }
}
