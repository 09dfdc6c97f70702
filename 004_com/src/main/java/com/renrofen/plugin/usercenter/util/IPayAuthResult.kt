/*
 * Receives the paid or not-paid answer produced by BossUtils.payAuth.
 */
package com.renrofen.plugin.usercenter.util

interface IPayAuthResult {
    fun payAuthResult(isPaid: Boolean)
}
