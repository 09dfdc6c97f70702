/*
 * Carries one vipProductId string, which is empty when constructed without arguments.
 */
package com.garrora.ai21.bean

data class NewTVPsDetail(val vipProductId: String = "")
