/*
 * Declares a class that cannot be constructed, whose static init() does nothing.
 */
package tv.newtv.cboxtv.define

import kotlin.jvm.JvmStatic

class DefineCenter private constructor() {

    companion object {
        @JvmStatic
        fun init() {

        }
    }
}
