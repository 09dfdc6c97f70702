/*
 * Pairs a non-null list of MediaNumbder items with a non-null total.
 */
package com.renrofen.uc.bean

data class MediaBean(
    val list: List<MediaNumbder>,
    val total: Int
)
