/*
 * Gives interceptor subclasses a helper that builds an Intent carrying the intercept_jump extra
 * set to true.
 */
package com.renrofen.jumpintercept

import android.content.Intent

/**
 * Description: 所有拦截器继承此类
 */

abstract class BaseJumpInterceptor: JumpInterceptor{

    fun createInterceptJumpIntent(): Intent {
        return Intent().putExtra("intercept_jump", true)
    }
}
