/*
 * Holds one nullable Boolean, so readers must handle null besides true and false.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class HxConfirmBean(val isLimited: Boolean?){
}
