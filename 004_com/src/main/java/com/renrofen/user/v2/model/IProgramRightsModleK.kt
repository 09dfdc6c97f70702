/*
 * Asks whether rights to one content item are held, and answers with a Boolean through
 * INetObserve.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve

interface IProgramRightsModleK {
    fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String,
                         source: String, observe: INetObserve<Boolean>)
}
