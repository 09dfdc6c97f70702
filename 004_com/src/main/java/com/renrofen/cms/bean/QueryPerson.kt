/*
 * The token is hashed once in init from id as it stands at construction, ts and KEY, so setting id
 * later leaves it unchanged.
 */
package com.renrofen.cms.bean

import com.renrofen.utils.DeviceUtils

class QueryPerson(KEY: String) {

    var id: Int? = null
    var token: String? = null
    val ts: String = System.currentTimeMillis().toString()

    init {
        token = DeviceUtils.md5("$id$ts$KEY")
    }

}
