/*
 * Exit prompt settings, which default to disabled with no image or button texts.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class DZExitRetain(
    val popEnable: Boolean = false,
    val popImage: String? = null,
    val exitBtnValue: String? = null,
    val notExitBtnValue: String? = null,

    )
