/*
 * Holds a status, error code and message, device id, key, and a HotMaterialBean list.
 */
package com.renrofen.ad.bean

data class InitBean( val error_code: String,val status: Int,val device_id:String,val key :String,val error_msg :String,val hot_materials :List<HotMaterialBean>)
