/*
 * Holds a response's error code, message and per-channel program lists.
 */
package com.renrofen.plugin.aitv.bean

data class AiPlayerBlockPrograms(val errorCode: String, val errorMessage: String, val data: ArrayList<AiChannelPrograms>)
