package com.renrofen.plugin.usercenter.v2.presenter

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
 * Each action maps to its own model and, on success, to exactly one view method.
 */
internal class UserCenterPresenter(internal val view: UserCenterView):UserCenterActions {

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

    /**
     * All models are built together at construction, whether or not their actions are ever called.
     */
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
     * All eight values go to getLoginQr in declaration order; they are all Strings, so a swap
     * still compiles.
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
     * Inside onNetFail, the callback's own code parameter hides this code argument.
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
     * No token here; the product list is keyed by appkey, channelId and userId.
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
     * Shares showScanResult with preUnifyScan, so the view cannot tell which request produced a
     * result.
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

    /**
     * Same view callback as preRenewScan; only the model differs.
     */
    override fun preUnifyScan(token: String, requestBody: RequestBody) {
        preUnifyScanModel.preUnifyScan(token, requestBody, object : INetObserve<String>(view) {
            override fun onNetSuccess(t: String) {
                view.showScanResult(t)
            }

            override fun onNetFail(code:String, msg: String) {

            }

        })
    }

    override fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String) {
        // The model already reduces the answer to a Boolean, which goes straight to
        // showProgramRights.
        programRightsModel.getProgramRights(token, appKey, channelId, contentUuid, version, source, object : INetObserve<Boolean>(view) {

            override fun onNetSuccess(t: Boolean) {
                view.showProgramRights(t)
            }

            override fun onNetFail(code:String, msg: String) {

            }

        })
    }
}
