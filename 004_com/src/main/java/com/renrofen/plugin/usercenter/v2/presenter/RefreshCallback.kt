/*
 * A single hook that asks the implementer to refresh its content.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface RefreshCallback {
    /**
     * 刷新
     */
    fun onRefresh()
}
