/*
 * Asynchronous exchange of one id, answered with the created record id as text.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve

interface IExchangeModleK {

    fun exchange(exchangeId: Int?, observe: INetObserve<String>)

}
