/*
 * Holds a status code and JSON arrays grouped under string keys.
 */
package com.renrofen.ad.bean

import com.renrofen.gson.JsonArray

data class AdBean2(
    val adspaces: Map<String, JsonArray>,
    val status: Int)
