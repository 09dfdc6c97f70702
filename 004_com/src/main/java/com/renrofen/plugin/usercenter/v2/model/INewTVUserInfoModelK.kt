/*
 * Contract for three VIP detail lookups keyed by token, app key and product alias, each returning
 * a raw String. Only the alias lookup needs a non-null alias and adds a cache flag.
 */
package com.renrofen.plugin.usercenter.v2.model

interface INewTVUserInfoModelK {

    fun getCombineVipDetails(token: String, appKey: String, prdAlias: String?, observe: INetObserve<String>)

    fun getNewTvVipDetails(token: String, appKey: String, prdAlias: String?, observe: INetObserve<String>)

    /**
     * useCache 是否使用缓存
     */
    fun getVipDetailsByAlias(token: String, appKey: String, prdAlias: String, useCache: Boolean, observe: INetObserve<String>)
}
