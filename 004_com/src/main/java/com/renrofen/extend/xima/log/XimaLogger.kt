package com.renrofen.extend.xima.log

import com.renrofen.log.TvLogHelper

/**
 * The Ximalaya part's log: hands on to the app's log.
 */
object XimaLogger {

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        TvLogHelper.debug(tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, t: Throwable? = null) {
        TvLogHelper.error(tag, if (t == null) msg else msg + "\n" + android.util.Log.getStackTraceString(t))
    }
}
