/*
 * Non-instantiable holder exposing a static reset method callable from Java as DefineUtil.reset().
 */
package tv.newtv.cboxtv.define

import kotlin.jvm.JvmStatic

class DefineUtil private constructor(){
    companion object{
        @JvmStatic
        fun reset(){

        }
    }
}
