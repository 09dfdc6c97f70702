/*
 * Holds a timestamp, token and ID list to send together; all start null.
 */
package com.renrofen.cms.bean

class QueryPersons {
    var ts: String? = null
    var token: String? = null
    var ids: List<String>? = null
}
