/*
 * Keeps a process-wide list of jump interceptors and, when a jump is checked, returns the first
 * replacement Intent any of them supplies.
 */
package com.renrofen.jumpintercept

import android.content.Context
import android.content.Intent
import android.os.Bundle

import kotlin.jvm.JvmStatic

/**
 * Description: 启动拦截器注册
 */

object JumpInterceptorRegistry{

    private val interceptors = mutableListOf<JumpInterceptor>()

    /**
     * 拦截跳转
     * */
    @JvmStatic
    fun interceptJump(context: Context?, data: Bundle?): Intent? {
        // Interceptors are asked in registration order. The first non-null Intent wins and later
        // ones are skipped. With no interceptors, or all returning null, the result is null.
        for (interceptor in interceptors){
            val intent = interceptor.intercept(context, data)
            if (intent != null){
                return intent
            }
        }
        return null
    }

    /**
     * 注册
     * */
    fun addInterceptor(interceptor: JumpInterceptor) {
        interceptors.add(interceptor)
    }
}
