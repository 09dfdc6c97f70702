/*
 * Declares four members: a dialog start, an upgrade flag, a lifecycle string and a product update.
 */
package com.renrofen.plugin.usercenter.v2

interface IMemberCenterListener {
    fun startDialog(isCreaseTime: Boolean, data: String)
    fun setIfUpgraded(ifUpgraded: Boolean?)
    val lastlifeCycle: String
    fun updateProduct()
}
