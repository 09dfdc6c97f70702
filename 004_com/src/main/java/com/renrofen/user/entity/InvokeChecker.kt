package com.renrofen.user.entity

/**
 * @Description 调用检测
 */
interface InvokeChecker {

    /**
     * 是否可以调用
     */
    fun canInvoke(): Boolean

}
