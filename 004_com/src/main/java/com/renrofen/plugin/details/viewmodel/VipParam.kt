/*
 * Groups five nullable string fields, from content type to product id, into one value; toString
 * lists every field by name.
 */
package com.renrofen.plugin.details.viewmodel

data class VipParam(val contentType:String?,val cInjectId: String?,
                    val vipFlag: String?, val payStatus: String?,val vipProductId:String?
) {

    override fun toString(): String {
        return "VipParam(contentType=$contentType, cInjectId=$cInjectId, vipFlag=$vipFlag, payStatus=$payStatus, vipProductId=$vipProductId)"
    }
}
