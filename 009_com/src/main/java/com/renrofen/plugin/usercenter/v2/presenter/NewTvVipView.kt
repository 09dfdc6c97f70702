/*
 * Single callback receiving the VIP details as one raw string, plus the offline callback.
 */
package com.renrofen.plugin.usercenter.v2.presenter

internal interface NewTvVipView :BaseView {
    fun showNewTvVipDetails(data: String)
}
