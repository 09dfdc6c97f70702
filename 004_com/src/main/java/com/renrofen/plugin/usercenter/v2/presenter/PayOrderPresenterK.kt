/*
 * Turns payment-screen actions into network calls on five model objects and sends each outcome
 * back to the matching IPayOrderView callback. Every public method builds an anonymous INetObserve
 * bound to the view and hands it to a single model call. On success, that observer calls a view
 * method. The presenter keeps no state of its own between calls, so the methods can be called in
 * any order. Two membership checks compare a returned Long with the current time to set a VIP
 * flag. The pay-authorization call parses a JSON string before choosing between success and error.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.TimeUtil
import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.plugin.usercenter.v2.model.IMemberInfoModelK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPayAuthModelK
import com.renrofen.plugin.usercenter.v2.model.IPayModelK
import com.renrofen.plugin.usercenter.v2.model.IProductsInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.MemberInfoModelK
import com.renrofen.plugin.usercenter.v2.model.PayAuthModelK
import com.renrofen.plugin.usercenter.v2.model.PayModelK
import com.renrofen.plugin.usercenter.v2.model.ProductsInfoModelK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModelK

import okhttp3.RequestBody

/**
 * One presenter serves one view; the same view is the target of every callback and is also passed
 * into each INetObserve.
 */
class PayOrderPresenterK(val view: IPayOrderView) : IPayOrderPresenterK {


    /**
     * The models are created directly here, so each presenter instance builds its own set and none
     * can be swapped in from outside.
     */
    private val memberModel: IMemberInfoModelK = MemberInfoModelK()
    private val userInfoModel: IUserInfoModelK = UserInfoModelK()
    private val payModel: IPayModelK = PayModelK()
    private val productsModel: IProductsInfoModelK = ProductsInfoModelK()
    private val payAuthModle: IPayAuthModelK = PayAuthModelK()


    /***
     * 获取腾讯产品包
     */
    override fun getTencentOnly(appKey: String, cid: String, vid: String, pid: String, userId: String) {
        // The fifth and seventh arguments are always empty strings here, so callers of this
        // presenter cannot set them.
        productsModel.getTencentOnly(appKey, cid, vid, pid, "", userId, "", object : INetObserve<TencentProducts>(view) {
            override fun onNetSuccess(t: TencentProducts) {
                view.getTencentOnlySuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getTencentOnlyError(code, msg)
            }

        })
    }

    /***
     * 获取会员中心会员信息
     * @param appKey appKey
     * @param token  token
     */
    override fun requestMemberInfoTencent(appKey: String, token: String) {
        memberModel.requestMemberInfoTencent(appKey, token, object : INetObserve<Any>(view) {
            // The model delivers Any, so the value is cast to Long and passed to the local
            // overload below; that overload is a plain helper, not an override of INetObserve.
            override fun onNetSuccess(any: Any) {
                onNetSuccess(any as Long)
            }

            fun onNetSuccess(t: Long) {

                // Only a value strictly later than TimeUtil's current millisecond time counts as
                // VIP; for example, t = 5000 with now = 5000 gives setVip(false), while t = 5001
                // gives setVip(true).
                if (t <= TimeUtil.getInstance().currentTimeInMillis) {
                    view.setVip(false)
                } else {
                    view.setVip(true)
                }
            }

            override fun onNetFail(code: String, msg: String) {
                view.requestMemberInfoError(code, msg)
            }
        })
    }

    /**
     *  查询支付订单
     */
    override fun queryPayResult(token: String, code: String, renewalFlag: Boolean) {
        // On success, the raw result string is passed unparsed to payResultSuccess.
        payModel.queryPayResult(token, code, renewalFlag, object : INetObserve<String>(view) {
            override fun onNetSuccess(t: String) {
                view.payResultSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {

            }
        })
    }

    /**
     *  预下单签名
     */
    override fun preRenewScan(token: String, requestBody: RequestBody) {
        // This shares submitOrderSuccess and submitOrderError with preUnifyScan and
        // getPreTxPointScan, so the view cannot tell which of the three calls produced a result.
        payModel.preRenewScan(token, requestBody, object : INetObserve<String>(view) {
            override fun onNetSuccess(t: String) {
                view.submitOrderSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.submitOrderError(code, msg)
            }
        })
    }

    /**
     * 获取支付权益
     */
    override fun payAuth(token: String, requestBody: RequestBody) {

        payAuthModle.payAuth(token, requestBody, object : INetObserve<String>(view) {
            override fun onNetSuccess(t: String) {


                // A null parse result is reported as payAuthSuccess(false), which the view sees as
                // not paid rather than as an error.
                val result = GsonUtil.fromjson(t, PayAuthEntity::class.java)
                if (result != null) {
                    val payAuthPesponse = result.response
                    // Only errorCode "0" counts as success, and then the isPaid flag of the
                    // response decides the value sent to payAuthSuccess; any other code goes to
                    // payAuthError with the body's own code and message.
                    if ("0" == result.errorCode) {
                        val hasExchangeEquity = payAuthPesponse!!.isPaid
                        view.payAuthSuccess(hasExchangeEquity)
                    } else {
                        view.payAuthError(result.errorCode, result.errorMessage)
                    }
                } else {
                    view.payAuthSuccess(false)
                }
            }

            override fun onNetFail(code: String, msg: String) {
                // Network-level failures use the same payAuthError callback as non-zero errorCode
                // results.
                view.payAuthError(code, msg)
            }
        })
    }


    /**
     * Same flow as preRenewScan, but it goes through the model's preUnifyScan call.
     */
    override fun preUnifyScan(token: String, requestBody: RequestBody) {
        payModel.preUnifyScan(token, requestBody, object : INetObserve<String>(view) {
            override fun onNetSuccess(t: String) {
                view.submitOrderSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.submitOrderError(code, msg)
            }
        })
    }

    /**
     * This is the third pre-order variant; both of its outcomes reach the view through the same
     * submit callbacks as the other two.
     */
    override fun getPreTxPointScan(token: String, requestBody: RequestBody) {
        payModel.getPreTxPointScan(
                token,
                requestBody,
                object : INetObserve<String>(view) {
                    override fun onNetSuccess(t: String) {
                        view.submitOrderSuccess(t)
                    }

                    override fun onNetFail(code: String, msg: String) {
                        view.submitOrderError(code, msg)
                    }

                }
        )
    }

    override fun requestUserInfo(token: String) {
        // The parsed UserInfoK is forwarded to getUserInfoSuccess.
        userInfoModel.getUserInfo(token, object : INetObserve<UserInfoK>(view) {
            override fun onNetSuccess(t: UserInfoK) {
                view.getUserInfoSuccess(t)

            }

            override fun onNetFail(code: String, msg: String) {

            }
        })
    }

    /**
     * 新TV获取产品包
     */
    override fun getNewTvOnly(token: String, channelId: String, prdId: String, appKey: String, userId: String) {
        // On success, the view gets only the ResponseBean part of the price data, not the whole
        // ProductPricesInfoV4.
        productsModel.getNewTvOnly(token, channelId, prdId, appKey, userId, object : INetObserve<ProductPricesInfoV4.ResponseBean>(view) {
            override fun onNetSuccess(t: ProductPricesInfoV4.ResponseBean) {
                view.getNewTvOnlySuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getNewTvOnlyError(code, msg)
            }

        })


    }

    override fun requestMemberInfoNewTv(appKey: String, token: String) {

        // Mirrors the other membership check, including the strictly-later time rule, but reports
        // through setNewTVVip, so the view tracks the two VIP flags separately; failures from both
        // checks share requestMemberInfoError.
        memberModel.requestMemberInfoNewTv(appKey, token, object : INetObserve<Any>(view) {
            override fun onNetSuccess(any: Any) {
                onNetSuccess(any as Long)
            }

            fun onNetSuccess(t: Long) {

                if (t <= TimeUtil.getInstance().currentTimeInMillis) {
                    view.setNewTVVip(false)
                } else {
                    view.setNewTVVip(true)
                }
            }

            override fun onNetFail(code: String, msg: String) {
                view.requestMemberInfoError(code, msg)
            }
        })

    }
}
