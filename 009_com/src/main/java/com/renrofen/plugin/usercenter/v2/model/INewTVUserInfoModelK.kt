package com.renrofen.plugin.usercenter.v2.model

interface INewTVUserInfoModelK {

    /**
     * The result is delivered as a String through observe, not returned.
     */
    fun getNewTvVipDetails(token: String,appKey: String,observe: INetObserve<String>)

}
