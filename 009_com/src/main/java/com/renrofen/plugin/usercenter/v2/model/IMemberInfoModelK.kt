/*
 * Declares two member-info requests with identical parameters, each of which delivers a Long to
 * its observer.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IMemberInfoModelK {
    fun requestMemberInfoTencent(appkey: String, token: String, observe: INetObserve<Long>)
    fun requestMemberInfoNewTv(appkey: String, token: String, observe: INetObserve<Long>)
}
