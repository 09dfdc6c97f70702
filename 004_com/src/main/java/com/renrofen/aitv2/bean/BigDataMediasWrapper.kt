/*
 * Wraps an error code, error message and list of Media records.
 */
package com.renrofen.aitv2.bean

import com.renrofen.aitv2.room.Media

data class BigDataMediasWrapper(
    val errorcode: String,
    val errormessage: String,
    val data: ArrayList<Media>
)
