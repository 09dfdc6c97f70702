/*
 * Holds a city and a province, each with its code, all non-null.
 */
package com.renrofen.cms.bean

data class Response(
    val city: String,
    val cityCode: String,
    val province: String,
    val provinceCode: String
)
