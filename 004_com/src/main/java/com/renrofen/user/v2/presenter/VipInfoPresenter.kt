/*
 * Implements PayRequestApi for the VIP info view by mapping each entry point to one request on one
 * of its models: posting an order, a pre-renew scan, a product-price query and three user or VIP
 * detail lookups. Every request builds an INetObserve tied to the view and routes success and
 * failure to view methods, and several requests share the same failure method. The two order paths
 * also return the start time they pass to the view, so a caller can pair each return value with
 * its later result. The five models are created at construction and are the only state.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.model.INewTVUserInfoModelK
import com.renrofen.user.v2.model.IPreRenewScanModelK
import com.renrofen.user.v2.model.IProductPriceModelK
import com.renrofen.user.v2.model.ITencentUserInfoModelK
import com.renrofen.user.v2.model.NewTVUserInfoModelK
import com.renrofen.user.v2.model.PreRenewScanModelK
import com.renrofen.user.v2.model.ProductPriceModelK
import com.renrofen.user.v2.model.TencentUserInfoModelK
import okhttp3.RequestBody

class VipInfoPresenter(val view: VipInfoView) : PayRequestApi {

    private val productPriceModel: IProductPriceModelK = ProductPriceModelK()
    private val preRenewScanModel: IPreRenewScanModelK = PreRenewScanModelK()
    private val orderModel: PayOrderRequester = SignedPostRequest()
    private val tencentUserInfoModel: ITencentUserInfoModelK = TencentUserInfoModelK()
    private val newTvUserInfoModel: INewTVUserInfoModelK = NewTVUserInfoModelK()

    /**
     * Reads the clock before posting, so the same value is returned here and later handed to
     * showOrderSubmitted. For example, a request begun at 1000 ms returns 1000, and the view
     * receives (result, 1000).
     */
    override fun queueRequest(token: String, requestBody: RequestBody): Long {
        val mills = System.currentTimeMillis()
        orderModel.post(token, requestBody,object : INetObserve<String>(view) {
            override fun onNetSuccess(result: String) {
                view.showOrderSubmitted(result, mills)
            }

            // Order-post failures go to showPreRenewScanFail, the same method queueRetry uses, so
            // only code and msg tell the two apart.
            override fun onNetFail(code: String, msg: String) {
                view.showPreRenewScanFail(code, msg)
            }
        })
        return mills
    }

    /**
     * Uses the same timestamp scheme as queueRequest, but sends the request to the pre-renew scan
     * model instead of the order poster.
     */
    override fun queueRetry(token: String, requestBody: RequestBody): Long {
        val mills = System.currentTimeMillis()
        preRenewScanModel.preRenewScan(token, requestBody, object : INetObserve<String>(view) {
            override fun onNetSuccess(result: String) {
                view.showOrderSubmitted(result, mills)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showPreRenewScanFail(code, msg)
            }
        })
        return mills
    }

    /**
     * couponName may be null and is forwarded unchanged, while the other four strings are
     * required.
     */
    override fun reportPayEvent(appkey: String, channelId: String, userId: String, couponName: String?, prdIds: String) {
        productPriceModel.getProducts(appkey, channelId, userId, couponName, prdIds, object : INetObserve<ProductPriceEntity>(view) {
            override fun onNetSuccess(result: ProductPriceEntity) {
                view.getProductSuccess(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showProductsFail(code, msg)
            }
        })
    }

    override fun setPayState(token: String, appKey: String, couponName: String?) {
        newTvUserInfoModel.getNewTvVipDetails(token, appKey, couponName, object : INetObserve<String>(view) {
            override fun onNetSuccess(result: String) {
                view.showNewTvVipDetails(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showError(code, msg)
            }
        })
    }

    override fun setPayError(token: String, appKey: String, couponName: String?) {
        newTvUserInfoModel.getCombineVipDetails(token, appKey, couponName, object : INetObserve<String>(view) {
            override fun onNetSuccess(result: String) {
                view.showCombineVipDetails(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showError(code, msg)
            }
        })
    }

    override fun cancelRequest(token: String) {
        tencentUserInfoModel.getTencentUserInfo(token, object : INetObserve<String>(view) {
            override fun onNetSuccess(result: String) {
                view.showTencentUserInfo(result)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showError(code, msg)
            }
        })
    }
}
