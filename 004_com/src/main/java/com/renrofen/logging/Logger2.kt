/*
 * Declares a logging facade with level-named methods d, i, v, w, e and f. Each takes an optional
 * tag and Throwable. It also has println overloads with an explicit priority and an optional
 * buffer id, plus a stack-trace formatter. Every logging method returns an Int from the underlying
 * logger.
 */
package com.renrofen.logging

interface Logger2 {
    fun d(tag: String?, msg: String?): Int
    fun d(tag: String?, msg: String?, t: Throwable): Int
    fun d(msg: String?): Int
    fun e(tag: String?, msg: String?, t: Throwable?): Int
    fun e(tag: String?, msg: String?): Int
    fun e(msg: String?): Int
    fun e(t: Throwable?): Int
    fun f(tag: String?, msg: String?, t: Throwable): Int
    fun f(tag: String?, msg: String?): Int
    /**
     * Returns the trace as text and logs nothing.
     */
    fun getStackTraceString(t: Throwable): String
    fun i(msg: String?): Int
    fun i(tag: String?, msg: String?, t: Throwable): Int
    fun i(tag: String?, msg: String?): Int
    fun println(bufID: Int, priority: Int, tag: String?, msg: String?): Int
    fun println(priority: Int, tag: String?, msg: String?): Int
    fun v(tag: String?, msg: String?, t: Throwable): Int
    fun v(tag: String?, msg: String?): Int
    fun w(tag: String?, msg: String?, t: Throwable): Int
    fun w(tag: String?, msg: String?): Int
    fun w(msg: String?): Int
    fun w(tag: String?, t: Throwable?): Int
}
