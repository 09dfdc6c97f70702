/*
 * View callbacks for the on-demand points screen that show points details, order status, user
 * points or an error code with its message. It also inherits the OfflineCallback methods.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback
import com.renrofen.user.v2.data.point.PointsDetails

interface PointsView : OfflineCallback {

    /**
     * 展示用户点播相关信息
     */
    fun showPointsDetails(info: PointsDetails)

    /**
     * Receives an order status together with its display description.
     */
    fun showOrderStatus(orderStatus: String, desc: String)

    /**
     * 展示用户点播积分信息
     */
    fun showUserPoints(info: UserPoints)

    /**
     * 展示错误码和错误信息
     */
    fun showErrorMessage(errorCode: String, message: String)
}
