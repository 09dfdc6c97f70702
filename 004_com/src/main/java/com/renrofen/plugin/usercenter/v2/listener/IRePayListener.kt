/*
 * Callback that reports the outcome of a repayment to implementers as one success flag.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface IRePayListener {
    fun rePayListener(isPaySuccess: Boolean)
}
