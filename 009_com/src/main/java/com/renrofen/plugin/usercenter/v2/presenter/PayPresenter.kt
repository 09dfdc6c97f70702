/*
 * Connects the payment screen's PayView to five models built in the constructor: member info, user
 * info, pay, products and program rights. Each method starts one request and wraps its result in
 * an INetObserve that reports back to the view. The membership checks turn the returned value into
 * boolean flags on the view. Product and order requests pass failures to error callbacks, while
 * user info, pay result and program rights failures lead to no view call. All three submit methods
 * share the same success and error callbacks, so the callback alone does not show which order
 * route was used.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.TimeUtil
import com.renrofen.plugin.usercenter.v2.model.IMemberInfoModelK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPayModelK
import com.renrofen.plugin.usercenter.v2.model.IProductsInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IProgramRightsModleK
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.MemberInfoModelK
import com.renrofen.plugin.usercenter.v2.model.PayModelK
import com.renrofen.plugin.usercenter.v2.model.ProductsInfoModelK
import com.renrofen.plugin.usercenter.v2.model.ProgramRightsModleK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModelK
import okhttp3.RequestBody

class PayPresenter(private val view: PayView) : PayContract {

    private val memberInfoModel: IMemberInfoModelK
    private val userInfoModel: IUserInfoModelK
    private val payModel: IPayModelK
    private val productsModel: IProductsInfoModelK
    private val programRightsModel: IProgramRightsModleK

    /**
     * Each presenter instance creates its own models, so no model is shared with other presenters.
     */
    init {
        memberInfoModel = MemberInfoModelK()
        userInfoModel = UserInfoModelK()
        payModel = PayModelK()
        productsModel = ProductsInfoModelK()
        programRightsModel = ProgramRightsModleK()
    }

    override fun requestMemberInfoTencent(appKey: String, token: String) {
        memberInfoModel.requestMemberInfoTencent(appKey, token, object : INetObserve<Long>(view) {
            override fun onNetSuccess(t: Long) {
                // A returned value at or before TimeUtil's current time means no active
                // membership: with a current time of 1000, a value of 1000 clears vip and a value
                // of 1001 sets it.
                if (t <= TimeUtil.getInstance().currentTime) {
                    view.vip = false
                } else {
                    view.vip = true
                }
            }

            override fun onNetFail(code: String, msg: String) {
                // Both membership requests report failure through the same requestMemberInfoError
                // callback, and the flag is then left unchanged.
                view.requestMemberInfoError(code, msg)
            }
        })
    }

    override fun requestMemberInfoNewTv(appKey: String, token: String) {
        memberInfoModel.requestMemberInfoNewTv(appKey, token, object : INetObserve<Long>(view) {
            override fun onNetSuccess(t: Long) {
                // Uses the same comparison as requestMemberInfoTencent but sets isNewTVVip instead
                // of vip, so the two memberships are tracked separately.
                if (t <= TimeUtil.getInstance().currentTime) {
                    view.isNewTVVip = false
                } else {
                    view.isNewTVVip = true
                }
            }

            override fun onNetFail(code: String, msg: String) {
                view.requestMemberInfoError(code, msg)
            }
        })
    }


    override fun requestUserInfo(token: String) {
        userInfoModel.getUserInfo(token, object : INetObserve<UserInfoK>(view) {
            override fun onNetSuccess(t: UserInfoK) {
                view.getUserInfoSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
            }
        })
    }


    override fun requestNewTvOnlyProducts(
        token: String,
        channelId: String,
        prdId: String,
        appKey: String,
        userId: String
    ) {
        // Unlike a failure in the product request below, a failure here reaches the view through
        // getNewTvOnlyError.
        productsModel.getNewTvOnly(
            token,
            channelId,
            prdId,
            appKey,
            userId,
            object : INetObserve<ProductPricesInfoV4.ResponseBean>(view) {
                override fun onNetSuccess(t: ProductPricesInfoV4.ResponseBean) {
                    view.getNewTvOnlySuccess(t)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.getNewTvOnlyError(code, msg)
                }
            })
    }


     override fun queryPayResult(
        token: String,
        code: String,
        isNewTV: Boolean
     ) {
       // isNewTV is passed through unchanged and the raw result string goes to payResultSuccess;
       // the code parameter of onNetFail shadows the outer code argument.
       payModel.queryPayResult(token,code,isNewTV,object : INetObserve<String>(view) {
           override fun onNetSuccess(t: String) {
               view.payResultSuccess(t)
           }

           override fun onNetFail(code: String, msg: String) {
           }
       })
     }
    override fun requestProgramRights(
        token: String,
        appKey: String,
        channelId: String,
        contentUuid: String,
        version: String,
        source: String
    ) {
        // The Boolean result goes to getProgramRightsSuccess unchanged, and a failure leads to no
        // view call.
        programRightsModel.getProgramRights(token, appKey, channelId, contentUuid,
            version, source,object : INetObserve<Boolean>(view) {
                override fun onNetSuccess(t: Boolean) {
                    view.getProgramRightsSuccess(t)
                }

                override fun onNetFail(code: String, msg: String) {
                }
            })
    }

    override fun requestTencentOnlyProducts(
        appKey: String,
        cid: String,
        vid: String,
        pid: String,
        userId: String
    ) {
        // An empty string fills the fifth argument, and failures go to getTencentOnlyError.
        productsModel.getTencentOnly(appKey, cid, vid, pid,
            "", userId,object : INetObserve<TencentProducts>(view) {
                override fun onNetSuccess(t: TencentProducts) {
                    view.getTencentOnlySuccess(t)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.getTencentOnlyError(code, msg)
                }
            })
    }


    /**
     * Sends the order body the caller built, together with the token; success and failure use the
     * shared submitOrderSuccess and submitOrderError callbacks.
     */
    override fun submitPreTxPointScan(token: String,requestBody: RequestBody) {
        payModel.getPreTxPointScan(token,requestBody,object :INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.submitOrderSuccess(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.submitOrderError(code,msg)
            }
        })
    }

    /**
     * Uses the same callbacks as submitPreTxPointScan and differs only in calling preUnifyScan on
     * the pay model.
     */
    override fun submitPreUnifyScan(token: String,requestBody: RequestBody) {
        payModel.preUnifyScan(token,requestBody,object: INetObserve<String>(view) {
            override fun onNetSuccess(t: String) {
                view.submitOrderSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.submitOrderError(code,msg)
            }
        })
    }


    /**
     * A third order route, through preRenewScan, that also reports through the shared submit
     * callbacks.
     */
    override fun submitPreRenewScan(token: String,requestBody: RequestBody) {
        payModel.preRenewScan(token,requestBody,object : INetObserve<String>(view) {


            override fun onNetSuccess(t: String) {
                view.submitOrderSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.submitOrderError(code,msg)
            }
        })
    }
}
