package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers
import com.renrofen.plugin.usercenter.v2.model.CouponModleK
import com.renrofen.plugin.usercenter.v2.model.ICouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

/**
 * Forwards each successful model result to one CouponView method.
 */
internal class CouponPresenter(internal val view: CouponView) :CouponActions{

    private val model:ICouponModleK

    /**
     * The model is created here rather than injected, so each presenter owns its own CouponModleK.
     */
    init {
        model=CouponModleK()
    }

    override fun tencentMemberQrCode(token: String,forward:String) {

        model.tencentMemberQrCode(token,forward,object :INetObserve<MZUrl>(view){
            override fun onNetSuccess(t: MZUrl) {
                view.showMZUrl(t)
            }

            override fun onNetFail(code:String,msg: String) {
            }

        })
    }


    /**
     * token, appKey and channelCode are all Strings, so only their order keeps them apart.
     */
    override fun getUnusedVouchers(token: String, appKey: String, channelCode: String) {

        model.getUnusedVouchers(token,appKey,channelCode,object :INetObserve<UnusedVouchers>(view){
            override fun onNetSuccess(t: UnusedVouchers) {
                view.showUnusedVouchers(t)
            }

            override fun onNetFail(code:String,msg: String) {

            }

        })
    }
}
