/*
 * Defines a logging contract with one group of methods per priority letter, plus println variants.
 * Each method takes some mix of an optional tag, a message and a throwable, and returns the Int
 * that the implementation passes back from its log call.
 */
package com.renrofen.user.log

interface Logger2 {
    /**
     * Writes at an explicit numeric priority instead of the fixed level that the lettered methods
     * use.
     */
    fun println(priority: Int, tag: String?, msg: String?): Int
    fun f(tag: String?, msg: String?): Int
    fun f(tag: String?, msg: String?, t: Throwable): Int
    fun getStackTraceString(t: Throwable): String
    fun i(msg: String?): Int
    fun i(tag: String?, msg: String?): Int
    fun i(tag: String?, msg: String?, t: Throwable): Int
    fun d(msg: String?): Int
    fun d(tag: String?, msg: String?): Int
    fun d(tag: String?, msg: String?, t: Throwable): Int
    fun e(msg: String?): Int
    fun e(tag: String?, msg: String?): Int
    fun e(tag: String?, msg: String?, t: Throwable?): Int
    fun w(msg: String?): Int
    fun w(tag: String?, msg: String?): Int
    /**
     * Logs a throwable with a tag but no message text.
     */
    fun w(tag: String?, t: Throwable?): Int
    fun w(tag: String?, msg: String?, t: Throwable): Int
    /**
     * Has no tag parameter, so the implementation chooses which tag is used.
     */
    fun e(msg: String?, t: Throwable?): Int
    /**
     * Like println(priority, tag, msg), but it also selects a log buffer through bufID.
     */
    fun println(bufID: Int, priority: Int, tag: String?, msg: String?): Int
    fun e(t: Throwable?): Int
    fun v(tag: String?, msg: String?): Int
    fun v(tag: String?, msg: String?, t: Throwable): Int
}
