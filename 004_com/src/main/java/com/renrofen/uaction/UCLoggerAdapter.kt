/*
 * Adapts the UCLogger interface to a TagLogger created with the tag "UC-Logger", forwarding each
 * call and returning the logger's Int result. Most overloads that take a Throwable check it for
 * null and fall back to the matching call without one.
 */
package com.renrofen.uaction

import com.renrofen.uc.UCLogger
import com.renrofen.user.log.TagLogger

internal class UCLoggerAdapter : UCLogger {
    private val logger = TagLogger.create("UC-Logger")

    override fun d(msg: String?): Int = logger.d(msg)

    override fun d(tag: String?, msg: String?): Int = logger.d(tag, msg)

    /**
     * A null throwable is routed to the tag-and-message form, so this path never hands the logger
     * a null Throwable. The f, i, v and w overloads follow the same pattern.
     */
    override fun d(tag: String?, msg: String?, tr: Throwable?): Int =
        if (tr != null) logger.d(tag, msg, tr) else logger.d(tag, msg)

    override fun e(msg: String?): Int = logger.e(msg)

    override fun e(tag: String?, msg: String?): Int = logger.e(tag, msg)

    /**
     * Unlike the other levels, e passes tr through even when it is null.
     */
    override fun e(tag: String?, msg: String?, tr: Throwable?): Int = logger.e(tag, msg, tr)

    override fun e(tr: Throwable?): Int = logger.e(tr)

    override fun e(msg: String?, tr: Throwable?): Int = logger.e(msg, tr)

    override fun f(tag: String?, msg: String?): Int = logger.f(tag, msg)

    override fun f(tag: String?, msg: String?, tr: Throwable?): Int =
        if (tr != null) logger.f(tag, msg, tr) else logger.f(tag, msg)

    /**
     * A null throwable gives an empty string without calling the logger.
     */
    override fun getStackTraceString(tr: Throwable?): String = tr?.let { logger.getStackTraceString(it) } ?: ""

    override fun i(msg: String?): Int = logger.i(msg)

    override fun i(tag: String?, msg: String?): Int = logger.i(tag, msg)

    override fun i(tag: String?, msg: String?, tr: Throwable?): Int =
        if (tr != null) logger.i(tag, msg, tr) else logger.i(tag, msg)

    /**
     * bufID and priority are passed to the logger unchanged.
     */
    override fun println(bufID: Int, priority: Int, tag: String?, msg: String?): Int = logger.println(bufID, priority, tag, msg)

    override fun println(priority: Int, tag: String?, msg: String?): Int = logger.println(priority, tag, msg)

    override fun v(tag: String?, msg: String?): Int = logger.v(tag, msg)

    override fun v(tag: String?, msg: String?, tr: Throwable?): Int =
        if (tr != null) logger.v(tag, msg, tr) else logger.v(tag, msg)

    override fun w(msg: String?): Int = logger.w(msg)

    override fun w(tag: String?, msg: String?): Int = logger.w(tag, msg)

    override fun w(tag: String?, msg: String?, tr: Throwable?): Int =
        if (tr != null) logger.w(tag, msg, tr) else logger.w(tag, msg)

    override fun w(tag: String?, tr: Throwable?): Int = logger.w(tag, tr)

}
