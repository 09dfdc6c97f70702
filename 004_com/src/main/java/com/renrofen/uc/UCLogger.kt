package com.renrofen.uc

/**
 * Logging sink that the host supplies through UCConfiguration. Every method returns an Int result,
 * mirroring android.util.Log.
 */
interface UCLogger {


    /**
     * Send a {@link #DEBUG} log message.
     * @param msg The message you would like logged.
     */
    fun d(msg: String?): Int

    /**
     * Send a {@link #VERBOSE} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    abstract fun v(tag: String?, msg: String?): Int

    /**
     * Send a {@link #VERBOSE} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    abstract fun v(tag: String?, msg: String?, tr: Throwable?): Int

    /**
     * Send a {@link #DEBUG} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    abstract fun d(tag: String?, msg: String?): Int

    /**
     * Send a {@link #DEBUG} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    abstract fun d(tag: String?, msg: String?, tr: Throwable?): Int

    /**
     * Send an {@link #INFO} log message.
     * @param msg The message you would like logged.
     */
    abstract fun i(msg: String?): Int

    /**
     * Send an {@link #INFO} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    abstract fun i(tag: String?, msg: String?): Int

    /**
     * Send a {@link #INFO} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    abstract fun i(tag: String?, msg: String?, tr: Throwable?): Int

    /**
     * Send a {@link #WARN} log message.
     * @param msg The message you would like logged.
     */
    abstract fun w(msg: String?): Int

    /**
     * Send a {@link #WARN} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    abstract fun w(tag: String?, tr: Throwable?): Int

    /**
     * Send a {@link #WARN} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    abstract fun w(tag: String?, msg: String?): Int

    /**
     * Send a {@link #WARN} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    abstract fun w(tag: String?, msg: String?, tr: Throwable?): Int

    /**
     * Send an {@link #ERROR} log message.
     * @param msg The message you would like logged.
     */
    abstract fun e(msg: String?): Int

    /**
     * Send a {@link #ERROR} log message and log the exception.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    fun e(msg: String?, tr: Throwable?): Int
    /**
     * Exception-only overload; tr is nullable, so implementations must accept null.
     */
    fun e(tr: Throwable?): Int

    /**
     * Send a {@link #ERROR} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    abstract fun e(tag: String?, msg: String?): Int

    /**
     * Send a {@link #ERROR} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    abstract fun e(tag: String?, msg: String?, tr: Throwable?): Int

    abstract fun f(tag: String?, msg: String?): Int

    abstract fun f(tag: String?, msg: String?, tr: Throwable?): Int

    /**
     * The parameter is nullable, so implementations must return a string for null input too.
     */
    fun getStackTraceString(tr: Throwable?): String

    /**
     * Send a raw log message for logging filters.  Only use if you are
     * implementing a log filter and need to send messages above the
     * {@link #ASSERT ASSERT} level.
     * @param priority The priority/type of this log message, see {@link #DEBUG Log.DEBUG}
     *        etc, this should be at least {@link #ASSERT Log.ASSERT}.
     * @param tag The tag for this log message.
     * @param msg The message for this log message.
     */
    fun println(priority: Int, tag: String?, msg: String?): Int

    /**
     * Same as println above, with an added target buffer id as the first argument.
     */
    fun println(bufID: Int, priority: Int, tag: String?, msg: String?): Int

}
