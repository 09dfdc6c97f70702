/*
 * Contract taking a nullable vCode and delivering a String result to observe.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IMatchPrdsModleK {

    fun getMatchPrds(vCode: String?, observe: INetObserve<String>)
}
