/*
 * Requests a MatchPrdsResponse for a vCode; null is accepted at this level.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.MatchPrdsResponse
import com.renrofen.plugin.usercenter.v2.model.INetObserve

interface IMatchPrdsModleK {
    fun getMatchPrds(vCode: String?, observe: INetObserve<MatchPrdsResponse>)
}
