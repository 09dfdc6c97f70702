/*
 * Declares a program-rights check whose answer reaches the observer as a Boolean.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IProgramRightsModleK {

    fun getProgramRights(
        token: String,
        appKey: String,
        channelId: String,
        contentUuid: String,
        version: String,
        source: String,
        observe: INetObserve<Boolean>
    )

}
