/*
 * Serves a PayView with the user's nickname, the product price list and the program rights flag,
 * each fetched by a model the presenter builds in its constructor. Only the price request reports
 * failure, and it passes just the message to onPricesError. Failures of the other two requests
 * lead to no view call.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Context
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPayModelK
import com.renrofen.plugin.usercenter.v2.model.IProductsInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.PayModelK
import com.renrofen.plugin.usercenter.v2.model.ProductsInfoModelK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModelK

class UserInfoPresenter(private val context: Context, private val view: PayView) :
    UserInfoContract {

    private val userInfoModel: IUserInfoModelK
    private val productsModel: IProductsInfoModelK
    private val payModel: IPayModelK

    init {
        userInfoModel = UserInfoModelK()
        productsModel = ProductsInfoModelK()
        payModel = PayModelK()
    }


    /**
     * On this screen the user info is used only to show the nickname.
     */
    override fun requestUserInfo(token: String) {
        userInfoModel.getUserInfo(token, object : INetObserve<UserInfoK>(view) {
            override fun onNetSuccess(t: UserInfoK) {
                view.showNickName(t)
            }

            override fun onNetFail(code: String, msg: String) {
            }
        })
    }


    /**
     * The products request takes no token, only the app key, channel and user id, and the whole
     * ProductPricesInfoV4 goes to onPricesLoaded.
     */
    override fun requestProducts(appkey: String, channelId: String, userId: String) {
        productsModel.getProducts(
            appkey, channelId, userId, object : INetObserve<ProductPricesInfoV4>(view) {
                override fun onNetSuccess(t: ProductPricesInfoV4) {
                    view.onPricesLoaded(t)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.onPricesError(msg)
                }
            }
        )
    }


    /**
     * Program rights are fetched through the pay model here rather than a separate rights model,
     * and the Boolean result directly sets the visibility of the only button.
     */
    override fun requestProgramRights(token: String, appKey: String,
                                      channelId: String, contentUuid: String, version: String, source: String) {
        payModel.getProgramRights(token, appKey, channelId, contentUuid,
            version, source, object : INetObserve<Boolean>(view) {
            override fun onNetSuccess(t: Boolean) {
                view.setOnlyButtonVisible(t)
            }

            override fun onNetFail(code: String, msg: String) {

            }
        })
    }

}
