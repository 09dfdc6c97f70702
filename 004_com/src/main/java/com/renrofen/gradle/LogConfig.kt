/*
 * Process-wide holder of two logging switches, set and read through static accessors: the
 * write-to-local flag, false by default, and the enable flag, true by default. Each setter logs
 * the new value, and initialisation logs once.
 */
package com.renrofen.gradle

import android.util.Log

import kotlin.jvm.JvmStatic

object LogConfig {
    private var mWriteLocal = false
    private var mEnableLog = true
    init {
        Log.d("LogConfig","config logger")
    }
    @JvmStatic
    fun writeToLocal(local:Boolean){
        mWriteLocal = local
        Log.d("LogConfig","set writeToLocal="+mWriteLocal)
    }
    @JvmStatic
    fun isWriteToLocal():Boolean{
        return mWriteLocal
    }
    @JvmStatic
    fun setEnableLog(enable:Boolean){
        mEnableLog = enable
        Log.d("LogConfig","set EnableLog="+mEnableLog)
    }
    @JvmStatic
    fun isEnableLog():Boolean{
        return mEnableLog
    }
}
