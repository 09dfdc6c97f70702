/*
 * Response envelope holding RelatedData plus an error code and message.
 */
package com.renrofen.cms.bean

class RelatedConfig {
    var data: RelatedData? = null

    var errorCode: String? = null
    var errorMessage: String? = null
}
