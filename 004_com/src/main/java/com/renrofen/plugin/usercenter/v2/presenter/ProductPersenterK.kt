/*
 * Presenter that hands each product, order and membership request to a network model and routes
 * the model's reply back into ProductView. Every call builds an anonymous INetObserve bound to the
 * view. That observer's onNetSuccess passes the result to a success callback, and its onNetFail
 * sends the code and message to an error callback. The two order methods read the clock before
 * sending, return that value and pass the same value to submitOrderSuccess, so the caller can
 * match a reply to its own request. The only state is the five model instances, created with the
 * presenter and shared by all its calls.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.INewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IPreRenewScanModelK
import com.renrofen.plugin.usercenter.v2.model.IPreUnifyScanModelK
import com.renrofen.user.v2.model.IProductPriceModelK
import com.renrofen.plugin.usercenter.v2.model.ITencentUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.NewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.PreRenewScanModelK
import com.renrofen.plugin.usercenter.v2.model.PreUnifyScanModelK
import com.renrofen.user.v2.model.ProductPriceModelK
import com.renrofen.plugin.usercenter.v2.model.TencentUserInfoModelK
import okhttp3.RequestBody

class ProductPersenterK(val view: ProductView) : IProductPersenterK {

    /**
     * The models are built directly here rather than passed in, so each presenter owns its own set
     * for its lifetime.
     */
    private val productPriceModelK: IProductPriceModelK = ProductPriceModelK()
    private val preRenewScanModelK: IPreRenewScanModelK = PreRenewScanModelK()
    private val preUnifyScanModelK: IPreUnifyScanModelK = PreUnifyScanModelK()
    private val tencentUserInfoModelK: ITencentUserInfoModelK = TencentUserInfoModelK()
    private val newTVUserInfoModelK: INewTVUserInfoModelK = NewTVUserInfoModelK()

    /**
     * The product list result arrives only through getProductSuccess or getProductError; the
     * method itself returns nothing.
     */
    override fun getProduct(appkey: String, channelId: String, userId: String, version: String?, prdIds: String) {
        productPriceModelK.getProducts(
            appkey,
            channelId,
            userId,
            version,
            prdIds,
            object : INetObserve<ProductPriceEntity>(view) {
                override fun onNetFail(code: String, msg: String) {
                    view.getProductError(code, msg)
                }

                override fun onNetSuccess(t: ProductPriceEntity) {
                    view.getProductSuccess(t)
                }

            })
    }
    /**
     * The timestamp is taken before the request is issued, so it marks when the order was sent,
     * not when the reply came back. It is both returned and later handed to submitOrderSuccess.
     */
    override fun preUnifyScan(token: String, requestBody: RequestBody): Long {
        val requestTime = System.currentTimeMillis()
        preUnifyScanModelK.preUnifyScan(token, requestBody,
            object : INetObserve<String>(view) {
                override fun onNetSuccess(t: String) {
                    // The qualified this makes the target explicitly the presenter's view.
                    this@ProductPersenterK.view.submitOrderSuccess(t, requestTime)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.submitOrderError(code, msg)
                }
            })
        return requestTime
    }

    /**
     * This follows the same path as preUnifyScan, using the renew-scan model instead of the
     * unify-scan one.
     */
    override fun preRenewScan(token: String, requestBody: RequestBody): Long {
        val requestTime = System.currentTimeMillis()
        preRenewScanModelK.preRenewScan(token, requestBody,
            object : INetObserve<String>(view) {
                override fun onNetSuccess(t: String) {
                    this@ProductPersenterK.view.submitOrderSuccess(t, requestTime)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.submitOrderError(code, msg)
                }
            })
        return requestTime
    }

    /**
     * Failures here go to the shared onFail rather than a dedicated error callback, unlike the
     * product and order methods.
     */
    override fun getTencentUserInfo(token: String) {
        tencentUserInfoModelK.getTencentUserInfo(token,
            object : INetObserve<String>(view) {
                override fun onNetFail(code: String, msg: String) {
                    view.onFail(code, msg)
                }

                override fun onNetSuccess(t: String) {
                    view.getTencentUserInfoSuccess(t)
                }

            })
    }

    /**
     * The nullable productId is passed to the model unchanged.
     */
    override fun getNewTvVipDetails(token: String, appKey: String, productId: String?) {
        newTVUserInfoModelK.getNewTvVipDetails(
            token,
            appKey,
            productId,
            object : INetObserve<String>(view) {
                override fun onNetFail(code: String, msg: String) {
                    view.onFail(code, msg)
                }

                override fun onNetSuccess(t: String) {
                    view.getNewTvVipDetailsSuccess(t)
                }

            })
    }
}
