/*
 * Holds a VIP name and time string, both defaulting to empty.
 */
package com.renrofen.user.bean

data class VipTimeBean(val vipName: String = "", val vipTime: String = "")
