/*
 * Declares three asynchronous VIP-detail lookups keyed by token, app key and product alias, each
 * reporting raw strings; only the first exposes a useCache flag.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve

interface INewTVUserInfoModelK {
   fun getVipDetailsByAlias(token: String, appKey: String, prdAlias: String, useCache: Boolean, observe: INetObserve<String>)

   fun getNewTvVipDetails(token: String, appKey: String, prdAlias: String?, observe: INetObserve<String>)

   fun getCombineVipDetails(token: String, appKey: String, prdAlias: String?, observe: INetObserve<String>)
}
