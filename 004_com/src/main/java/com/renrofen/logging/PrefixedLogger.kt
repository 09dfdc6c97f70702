/*
 * Implements Logger2 by forwarding every call to TvLogHelper, rewriting the tag so each message
 * carries the logger name given at creation. Instances come only from the companion's create or
 * getLogger, which behave the same and build a new object on each call. Methods that take a tag
 * format the pattern with it. The tagless methods pass the raw pattern itself as the tag. debug
 * and error are short aliases that route to d and e.
 */
package com.renrofen.logging

import com.renrofen.log.TvLogHelper

/**
 * The logger name becomes the prefix of every tag and stays readable as a public property.
 */
class PrefixedLogger private constructor(val logger: String) : Logger2 {
    // Tag pattern: the logger name followed by the caller's tag
    private val format: String = "$logger.%s"
    companion object Factory {
        fun create(logger: String): PrefixedLogger = PrefixedLogger(logger)
        /**
         * Each call builds a new instance; nothing is cached or shared between callers with the
         * same name.
         */
        fun getLogger(logger: String): PrefixedLogger = create(logger)
    }
    override fun d(tag: String?, msg: String?): Int {
        // For logger "net" and tag "Http" this gives "net.Http". A null tag gives "net.null",
        // because %s prints null as the text null.
        val t = java.lang.String.format(format, tag)
        return TvLogHelper.debug(t, msg)
    }

    override fun d(tag: String?, msg: String?, t: Throwable): Int {
        return TvLogHelper.debug(java.lang.String.format(format, tag), msg, t)
    }

    /**
     * These aliases add no behaviour of their own; they dispatch to the overrides below.
     */
    fun debug(msg: String?): Int = d(msg)
    fun debug(tag: String?, msg: String?): Int = d(tag, msg)
    fun error(msg: String?): Int = e(msg)

    override fun d(msg: String?): Int {
        // The unformatted pattern is used as the tag, so for logger "net" the tag is literally
        // "net.%s".
        return TvLogHelper.debug(format, msg)
    }

    override fun e(tag: String?, msg: String?, t: Throwable?): Int {
        // A null throwable picks the two-argument error call rather than passing null through.
        return if (t != null)
            TvLogHelper.error(java.lang.String.format(format, tag), msg, t)
        else
            TvLogHelper.error(java.lang.String.format(format, tag), msg)
    }

    override fun e(tag: String?, msg: String?): Int {
        return TvLogHelper.error(java.lang.String.format(format, tag), msg)
    }

    override fun e(msg: String?): Int {
        return TvLogHelper.error(format, msg)
    }

    /**
     * A null throwable logs nothing and returns 0. Otherwise an empty message is logged with the
     * raw pattern as the tag.
     */
    override fun e(t: Throwable?): Int {
        return if (t != null)
            TvLogHelper.error(format, "", t)
        else
            0
    }

    override fun f(tag: String?, msg: String?, t: Throwable): Int {
        // f maps onto TvLogHelper.wtf, both with and without a throwable.
        return TvLogHelper.wtf(java.lang.String.format(format, tag), msg, t)
    }

    override fun f(tag: String?, msg: String?): Int {
        return TvLogHelper.wtf(java.lang.String.format(format, tag), msg)
    }

    override fun getStackTraceString(t: Throwable): String {
        return TvLogHelper.stackTraceToString(t)
    }

    override fun i(msg: String?): Int {
        return TvLogHelper.info(format, msg)
    }

    override fun i(tag: String?, msg: String?, t: Throwable): Int {
        return TvLogHelper.info(java.lang.String.format(format, tag), msg, t)
    }

    override fun i(tag: String?, msg: String?): Int {
        return TvLogHelper.info(java.lang.String.format(format, tag), msg)
    }

    override fun println(bufID: Int, priority: Int, tag: String?, msg: String?): Int {
        // bufID and priority pass through untouched; only the tag is rewritten.
        return TvLogHelper.println(bufID, priority, java.lang.String.format(format, tag), msg)
    }

    override fun println(priority: Int, tag: String?, msg: String?): Int {
        return TvLogHelper.println(priority, java.lang.String.format(format, tag), msg)
    }

    override fun v(tag: String?, msg: String?, t: Throwable): Int {
        return TvLogHelper.verbose(java.lang.String.format(format, tag), msg, t)
    }

    override fun v(tag: String?, msg: String?): Int {
        return TvLogHelper.verbose(java.lang.String.format(format, tag), msg)
    }

    override fun w(tag: String?, msg: String?, t: Throwable): Int {
        return TvLogHelper.warn(java.lang.String.format(format, tag), msg, t)
    }

    override fun w(tag: String?, msg: String?): Int {
        return TvLogHelper.warn(java.lang.String.format(format, tag), msg)
    }

    override fun w(msg: String?): Int {
        return TvLogHelper.warn(format, msg)
    }

    override fun w(tag: String?, t: Throwable?): Int {
        // No message text is sent; only the formatted tag and the throwable reach warn.
        return TvLogHelper.warn(java.lang.String.format(format, tag), t)
    }
}
