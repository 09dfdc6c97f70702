/*
 * Maps product key and id from JSON, accepting either the camelCase or snake_case key for each.
 */
package com.renrofen.plugin.usercenter.bean

import com.renrofen.gson.annotations.SerializedName

class ProductShowEntity {
    @SerializedName(value = "prdKey", alternate = ["prd_key"])
    var prdKey: String? = null

    @SerializedName(value = "productId", alternate = ["product_id"])
    var productId: String? = null
}
