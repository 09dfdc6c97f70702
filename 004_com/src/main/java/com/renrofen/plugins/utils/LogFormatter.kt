package com.renrofen.plugins.utils

/**
 * Fills "{}" anchors of a log format with its arguments, in order ("a {} b {}" with 1, 2 gives
 * "a 1 b 2"). An anchor written as "\{}" stays as "{}". A Throwable left after the anchors are
 * used is kept apart as the message's throwable. Used by AndroidLoggerFactory's loggers.
 */
object LogFormatter {

    private const val ANCHOR = "{}"

    fun format(format: String?, arg: Any?): LogMessage {
        return arrayFormat(format, arrayOf(arg))
    }

    fun format(format: String?, arg1: Any?, arg2: Any?): LogMessage {
        return arrayFormat(format, arrayOf(arg1, arg2))
    }

    fun arrayFormat(format: String?, arguments: Array<out Any?>?): LogMessage {
        val args: Array<Any?>? = arguments?.let { arrayOf(*it) }
        val last = args?.lastOrNull()
        if (format == null || args == null || args.isEmpty()) {
            return LogMessage(format, args, last as? Throwable)
        }
        val sb = StringBuilder(format.length + 50)
        var start = 0
        var used = 0
        while (true) {
            val at = format.indexOf(ANCHOR, start)
            if (at < 0) break
            if (at > 0 && format[at - 1] == '\\') {
                // escaped anchor: drop the backslash, keep "{}" literally
                sb.append(format, start, at - 1).append(ANCHOR)
                start = at + ANCHOR.length
                continue
            }
            sb.append(format, start, at).append(if (used < args.size) argToString(args[used]) else ANCHOR)
            used++
            start = at + ANCHOR.length
        }
        sb.append(format, start, format.length)
        val throwable = if (used < args.size) last as? Throwable else null
        return LogMessage(sb.toString(), args, throwable)
    }

    private fun argToString(arg: Any?): String {
        return when (arg) {
            null -> "null"
            is Array<*> -> arg.contentDeepToString()
            is IntArray -> arg.contentToString()
            is LongArray -> arg.contentToString()
            is ByteArray -> arg.contentToString()
            is BooleanArray -> arg.contentToString()
            is FloatArray -> arg.contentToString()
            is DoubleArray -> arg.contentToString()
            is CharArray -> arg.contentToString()
            is ShortArray -> arg.contentToString()
            else -> try {
                arg.toString()
            } catch (e: Throwable) {
                "[FAILED toString()]"
            }
        }
    }
}
