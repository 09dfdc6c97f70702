/*
 * Declares a single lookup that takes only a token and delivers a String result through
 * INetObserve.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve

interface ITencentUserInfoModelK {

    /**
     *  获取腾讯用户信息
     */
    fun getTencentUserInfo(token: String, observe: INetObserve<String>)
}
