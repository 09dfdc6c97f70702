package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

/**
 * 用户积分: the result comes only through observe, on the main thread.
 */
interface IPointsModleK {
    fun getUserPoints(token: String, observe: INetObserve<UserPoints>)
}
