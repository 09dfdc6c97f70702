package com.renrofen.jumpintercept

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Description: 业务模块的启动拦截器
 */

interface JumpInterceptor{
    /**
     * 进行拦截操作
     * 返回null时，不做操作
     * 返回Intent时，使用返回的路由信息启动页面
     * */
    fun intercept(context: Context?, data: Bundle?): Intent?
}
