/*
 * Connects a member-center screen to a set of network models: each public method passes its
 * arguments straight to one model and supplies an INetObserve built around the view, whose success
 * and failure hooks forward the result to a matching MemberCenterView method. Each model is
 * created once with the presenter and held for its lifetime, so every call on one presenter reuses
 * the same model objects. Apart from the two pre-order methods, which return a timestamp, no
 * method returns anything, so results reach the view only through those callbacks. Depending on
 * the method, failures go to onFail, go to a dedicated error method, or are not passed on at all.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.data.VipDetailsByAlias
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.model.GradeModelK
import com.renrofen.plugin.usercenter.v2.model.IGradeModelK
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
 * The view passed in is kept as a public property and is both the target of every result and the
 * argument given to each INetObserve.
 */
class MemberCenterPersenterK(val view: MemberCenterView) : IMemberCenterPersenterK {


    /**
     * One model per backend call; getNewTvVipDetails and getVipDetailsByAlias share the same
     * NewTVUserInfoModelK instance.
     */
    private val userInfoModelK: IUserInfoModleK = UserInfoModleK()

    private val mMLoginQrModelK: IMLoginQrModelK = MLoginQrModelK()

    private val mLoginQrModelK: ILoginQrModelK = LoginQrModelK()

    private val tencentUserInfoModelK: ITencentUserInfoModelK = TencentUserInfoModelK()

    private val newTVUserInfoModelK: INewTVUserInfoModelK = NewTVUserInfoModelK()

    private val loginResultModelK: ILoginResultModelK = LoginResultModelK()

    private val productModelK: IProductModelK = ProductModelK()

    private val preRenewScanModelK: IPreRenewScanModelK = PreRenewScanModelK()

    private val preUnifyScanModelK: IPreUnifyScanModelK = PreUnifyScanModelK()

    private val  queryPayResultModelK: IQueryPayResultModelK = QueryPayResultModelK()
    private val  programRightsModleK: IProgramRightsModleK = ProgramRightsModleK()

    private val  gradeModelK: IGradeModelK = GradeModelK()



    /**
     * Forwards all six arguments unchanged; on success the Boolean result goes to
     * getProgramRightsSuccess.
     */
    override fun getProgramRights(
        token: String,
        appKey: String,
        channelId: String,
        contentUuid: String,
        version: String,
        source: String
    ) {
        programRightsModleK.getProgramRights(token,appKey,channelId,contentUuid,version,source,object :INetObserve<Boolean>(view) {
            override fun onNetSuccess(t: Boolean) {
                view.getProgramRightsSuccess(t)
            }

            // Empty handler: a failed rights request sends nothing to the view through this
            // callback.
            override fun onNetFail(code: String, msg: String) {
            }

        })

    }

    /**
     * The String result is handed to payResultSuccess as is; renewalFlag only travels to the
     * model.
     */
    override fun queryPayResult(token: String, code: String, renewalFlag: Boolean) {
       queryPayResultModelK.queryPayResult(token,code,renewalFlag,object :INetObserve<String>(view) {
            override fun onNetSuccess(t: String) {
                view.payResultSuccess(t)
            }

            // Empty handler, so a failed payment query reaches neither onFail nor any other view
            // method here.
            override fun onNetFail(code: String, msg: String) {

            }

        })
    }

    override fun preUnifyScan(token: String, requestBody: RequestBody): Long {
        // The time is taken before the request starts, so it marks when the order was submitted
        // rather than when the response arrived.
        var startTime = System.currentTimeMillis()
        preUnifyScanModelK.preUnifyScan(
            token, requestBody,
            object : INetObserve<String>(view) {
                override fun onNetSuccess(t: String) {
                    // Passes the same startTime value that this method returns, letting the view
                    // match this response to the call that began it, for example to measure
                    // elapsed time.
                    view.submitOrderSuccess(t, startTime)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.submitOrderError(code, msg)
                }
            })
            // Returned right after the request is handed to the model, without waiting for the
            // callback.
            return startTime
    }

    override fun getUserIncrease(token: String) {
        gradeModelK.getUserIncrease(token,object : INetObserve<UserIncrease>(view){
            override fun onNetSuccess(t: UserIncrease) {
                view.onUserIncreaseSuccess(t)
            }

            // Empty handler: failures of the increase request are not reported to the view.
            override fun onNetFail(code: String, msg: String) {
            }

        })
    }

    /**
     * Same flow as preUnifyScan but through the renewal model; the success and error routing and
     * the returned timestamp match it.
     */
    override fun preRenewScan(token: String, requestBody: RequestBody): Long {
        var startTime = System.currentTimeMillis()
        preRenewScanModelK.preRenewScan(
            token,
            requestBody,
            object : INetObserve<String>(view) {
                override fun onNetSuccess(t: String) {
                    view.submitOrderSuccess(t, startTime)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.submitOrderError(code, msg)
                }
            }
        )
        return  startTime
    }

    /**
     * Unlike most methods here, failures go to getProductError rather than onFail, and success
     * delivers the ProductPriceEntity the model produces.
     */
    override fun getProduct(appkey: String, channelId: String, userId: String, version:String?,prdIds: String,productKey:String?) {
        productModelK.getProducts(appkey,channelId,userId,version,prdIds,productKey,object :INetObserve<ProductPriceEntity>(view) {
            override fun onNetSuccess(t: ProductPriceEntity) {
                view.getProductSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getProductError(code,msg)
            }

        })
    }

    /**
     * Success passes the raw response string; parsing is left to the view.
     */
    override fun getLoginResult(token: String, code: String) {
        loginResultModelK.getLoginResult(token,code,object : INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.getLoginResultSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onFail(code,msg)
            }
        })
    }

    /**
     * All eight arguments go to the model in the order declared.
     */
    override fun getLoginQr(
        token: String,
        client_id: String,
        app_key: String,
        channel_code: String,
        guid: String,
        qua: String,
        forward: String,
        device_info: String,

    ) {
        mLoginQrModelK.getLoginQr(token,client_id,app_key,channel_code,guid,qua,forward,device_info,object : INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.getLoginQrSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onFail(code,msg)
            }
        })
    }

    /**
     * Uses the other QR model, mMLoginQrModelK, and reports success through getMLoginQrSuccess, so
     * the two QR flows stay separate in the view.
     */
    override fun getMLoginQr(token: String, forward: String) {
        mMLoginQrModelK.getMLoginQr(token,forward,object : INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.getMLoginQrSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onFail(code,msg)
            }
        })
    }

    override fun getUserInfo(token: String) {

        userInfoModelK.getUserInfo(token,object : INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                 view.getUserInfoSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onFail(code,msg)
            }
        })
    }

    override fun getTencentUserInfo(token: String) {
        tencentUserInfoModelK.getTencentUserInfo(token,object : INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.getTencentUserInfoSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onFail(code,msg)
            }
        })
    }

    /**
     * productId may be null and is passed on as is.
     */
    override fun getNewTvVipDetails(token: String, appKey: String, productId: String?) {
        newTVUserInfoModelK.getNewTvVipDetails(token,appKey,productId,object : INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.getNewTvVipDetailsSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onFail(code,msg)
            }
        })
    }

    /**
     * Only this method converts the response itself before handing it on; the others here deliver
     * what the model gives them directly.
     */
    override fun getVipDetailsByAlias(token: String, appKey: String, prdAlias: String, useCache: Boolean) {
        newTVUserInfoModelK.getVipDetailsByAlias(token,appKey,prdAlias,useCache,object : INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                // Parses the JSON response string into VipDetailsByAlias with GsonUtil; the view
                // method accepts a nullable value.
                var alias = GsonUtil.fromjson(t,VipDetailsByAlias::class.java)
                view.getVipDetailsByAliasSuccess(alias)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onFail(code,msg)
            }
        })
    }

}
