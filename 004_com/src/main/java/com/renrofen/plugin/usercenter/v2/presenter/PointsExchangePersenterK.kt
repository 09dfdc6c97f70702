/*
 * Connects the points-exchange screen to three models: user points, the user's exchange history,
 * and the list of exchangeable items. Each method passes its arguments unchanged to one model
 * call, along with an anonymous INetObserve bound to the view. It then forwards success or failure
 * to the paired PointsExchangeView callbacks, keeping the server's code and message on failure.
 * Nothing is cached or combined, so the three requests are independent and may run in any order.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.user.v2.data.point.MyExchangeList
import com.renrofen.user.v2.data.point.PointsExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.user.v2.model.ExchangeListModleK
import com.renrofen.user.v2.model.IExchangeListModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.model.IPointsExchangeModleK
import com.renrofen.plugin.usercenter.v2.model.IPointsModleK
import com.renrofen.user.v2.presenter.PointsExchangeView
import com.renrofen.user.v2.model.PointsExchangeModleK
import com.renrofen.plugin.usercenter.v2.model.PointsModleK

/**
 * @describe    兑换逻辑处理层
 */
class PointsExchangePersenterK(val view: PointsExchangeView) : IPointsExchangePersenterK {


    //  积分兑换Model
    private val pointsExchangeModleK: IPointsExchangeModleK = PointsExchangeModleK()

    //积分interface
    private val pointsModleK: IPointsModleK = PointsModleK()

    //兑换记录
    private val exchangeListModleK: IExchangeListModleK = ExchangeListModleK()


    /**
     *获取积分
     */
    override fun getUserPoints(token: String) {
        // The token is the only input, and the UserPoints result goes to the view as is.
        pointsModleK.getUserPoints(token, object : INetObserve<UserPoints>(view) {
            override fun onNetSuccess(t: UserPoints) {
                view.onUserPointsSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onUserPointsFail(code,msg)
            }
        })
    }

    /**
     * 兑换记录
     */
    override fun getExchangeList(mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean
    ) {
        // Unlike the other two requests, this one takes no token; mode and the two ignore flags go
        // straight to the model.
        exchangeListModleK.getExchangeList(mode, ignoreGoods, ignoreProduct, object :INetObserve<MyExchangeList>(view){
            override fun onNetFail(code: String, msg: String) {
                view.onExchangeListFail(code,msg)
            }

            override fun onNetSuccess(t: MyExchangeList) {
                view.onExchangeListSuccess(t)
            }
        })

    }

    /**
     * The token may be null here and is forwarded unchanged together with mode and the two ignore
     * flags.
     */
    override fun getPointsExchangeList(token: String?, mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean
    ) {
        pointsExchangeModleK.getPointsExchangeList(token,
                mode,ignoreGoods,ignoreProduct,object :INetObserve<PointsExchangeList>(view){
            override fun onNetFail(code: String, msg: String) {
                view.onPointsExchangeListFail(code,msg)
            }
            // The whole PointsExchangeList is handed to the view, which must do any filtering
            // itself.
            override fun onNetSuccess(t: PointsExchangeList) {
                view.onPointsExchangeListSuccess(t)
            }

        })

    }



}
