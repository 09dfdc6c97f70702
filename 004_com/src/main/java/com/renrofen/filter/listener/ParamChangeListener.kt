/*
 * Parameter listener bound to one key; isAccept rejects null or empty input and otherwise requires
 * an exact match.
 */
package com.renrofen.filter.listener

abstract class ParamChangeListener (val key:String?){

    fun isAccept(k:String?):Boolean{
        if (k.isNullOrEmpty()){
            return false
        }
        return k == this.key
    }

    abstract fun onParamChange(value:String?)

}
