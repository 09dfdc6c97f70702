/*
 * A named task whose completion state observers can subscribe to.
 */
package com.renrofen.plugin.usercenter.login

interface ExpireTask {

    fun removeObserver(observer: ExpireTaskObserver)

    fun addObserver(observer: ExpireTaskObserver)

    //Task初始ID
    fun getTaskId(): String

    //是否完成
    fun isCompleted(): Boolean
}
