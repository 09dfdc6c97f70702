/*
 * Implements Logger2 by forwarding every call to TvLogHelper under a namespaced tag. Each tagged
 * method formats its tag through formatTemplate before it forwards the call. For example,
 * create("Login") followed by i("Net", "ok") logs under "Login.Net". The tagless methods pass
 * formatTemplate itself as the tag, with its %s left unfilled. Instances come only from create,
 * and each call there returns a fresh logger.
 */
package com.renrofen.user.log

import com.renrofen.log.TvLogHelper

/**
 * The private constructor forces callers through create.
 */
class TagLogger private constructor(private val loggerName: String) : Logger2 {
    // Tags are written as "<loggerName>.<tag>"
    private val formatTemplate: String = "$loggerName.%s"

    val name: String
        get() = loggerName

    /**
     * These readable aliases forward to the tagless single-letter methods, so they also log under
     * the raw template tag.
     */
    fun debug(msg: String?): Int = d(msg)
    fun info(msg: String?): Int = i(msg)
    fun error(msg: String?): Int = e(msg)
    fun error(msg: String?, t: Throwable?): Int = e(msg, t)

    /**
     * Tagless: the template string itself is the tag given to TvLogHelper.
     */
    override fun d(msg: String?): Int {
        return TvLogHelper.debug(formatTemplate, msg)
    }

    /**
     * A null throwable returns 0 and logs nothing. A non-null one is logged with an empty message.
     */
    override fun e(t: Throwable?): Int {
        return if (t != null) {
            TvLogHelper.error(formatTemplate, "", t)
        } else 0
    }

    /**
     * Maps f onto TvLogHelper.wtf.
     */
    override fun f(tag: String?, msg: String?): Int {
        // String.format renders a null tag as "null", so f(null, m) from a "Login" logger uses the
        // tag "Login.null".
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.wtf(tag1, msg)
    }

    override fun getStackTraceString(t: Throwable): String {
        return TvLogHelper.stackTraceToString(t)
    }

    override fun i(msg: String?): Int {
        return TvLogHelper.info(formatTemplate, msg)
    }

    /**
     * The priority is forwarded unchanged; only the tag is rewritten.
     */
    override fun println(priority: Int, tag: String?, msg: String?): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.println(priority, tag1, msg)
    }

    override fun v(tag: String?, msg: String?, t: Throwable): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.verbose(tag1, msg, t)
    }

    override fun w(msg: String?): Int {
        return TvLogHelper.warn(formatTemplate, msg)
    }

    override fun d(tag: String?, msg: String?): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.debug(tag1, msg)
    }

    override fun e(msg: String?): Int {
        return TvLogHelper.error(formatTemplate, msg)
    }

    override fun f(tag: String?, msg: String?, t: Throwable): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.wtf(tag1, msg, t)
    }

    override fun i(tag: String?, msg: String?): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.info(tag1, msg)
    }

    override fun println(bufID: Int, priority: Int, tag: String?, msg: String?): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.println(bufID, priority, tag1, msg)
    }

    override fun v(tag: String?, msg: String?): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.verbose(tag1, msg)
    }

    override fun w(tag: String?, msg: String?): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.warn(tag1, msg)
    }

    override fun d(tag: String?, msg: String?, t: Throwable): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.debug(tag1, msg, t)
    }

    override fun e(tag: String?, msg: String?): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.error(tag1, msg)
    }

    override fun i(tag: String?, msg: String?, t: Throwable): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.info(tag1, msg, t)
    }

    /**
     * Forwards only the throwable, so TvLogHelper.warn receives no message text.
     */
    override fun w(tag: String?, t: Throwable?): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.warn(tag1, t)
    }

    /**
     * Tagless, and the throwable is forwarded as given, including null, unlike the tagged e
     * overload that checks it.
     */
    override fun e(msg: String?, t: Throwable?): Int {
        return TvLogHelper.error(formatTemplate, msg, t)
    }

    override fun w(tag: String?, msg: String?, t: Throwable): Int {
        val tag1: String = java.lang.String.format(formatTemplate, tag);
        return TvLogHelper.warn(tag1, msg, t)
    }

    /**
     * A null throwable selects the two-argument error call, so the three-argument
     * TvLogHelper.error only ever receives a non-null throwable from this method.
     */
    override fun e(tag: String?, msg: String?, t: Throwable?): Int {
        return if (t != null) {
            val tag1: String = java.lang.String.format(formatTemplate, tag);
            TvLogHelper.error(tag1, msg, t)
        } else {
            val tag1: String = java.lang.String.format(formatTemplate, tag);
            TvLogHelper.error(tag1, msg)
        }
    }

    companion object {
        /**
         * JvmStatic lets Java call TagLogger.create directly, and nothing is cached, so two calls
         * with the same name give two separate loggers.
         */
        @JvmStatic
        fun create(logger: String): TagLogger {
            return TagLogger(logger)
        }
    }
}
