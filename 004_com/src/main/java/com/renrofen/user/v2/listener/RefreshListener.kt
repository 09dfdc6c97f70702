/*
 * Single-method callback invoked through onRefresh, carrying no data at all.
 */
package com.renrofen.user.v2.listener

interface RefreshListener {
    fun onRefresh()
}
