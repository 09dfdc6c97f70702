/*
 * Fetches the points rules as a string, with no request arguments.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve

interface IPointsRuleModleK {
    fun getPointsRule(observe: INetObserve<String>)
}
