/*
 * Lets LivePollingRefresh turn a possibly null parameter list into the value its listeners
 * receive.
 */
package com.renrofen.live

import com.renrofen.cms.bean.LiveParam

interface LiveParamConverter<T> {
    fun convert(list: MutableList<LiveParam>?): T
}
