/*
 * Carries a log message with optional arguments and throwable; the companion keeps a replaceable
 * default instance whose message starts as null.
 */
package com.renrofen.plugins.utils

class LogMessage @JvmOverloads constructor(val message: String?, val argArray: Array<Any?>? = null, val throwable: Throwable?  = null) {
    companion object{
        private var DEFAULT = LogMessage(null)
        fun getDefault() : LogMessage{
            return DEFAULT
        }
        fun setDefault(msg : LogMessage){
            DEFAULT = msg
        }
    }
}
