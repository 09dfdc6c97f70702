/*
 * Callback that hands implementers one Boolean reporting the sign state.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface ISignListener{
    fun signListener(isSign: Boolean)
}
