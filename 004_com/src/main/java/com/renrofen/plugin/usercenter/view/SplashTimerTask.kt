/*
 * Timer task run on each splash tick. It moves to the main thread and, when the login entity has a
 * device code, fetches access info for it. It then passes the result, the timer and the stored
 * arguments to LoginUtil.handleLoginSuccess. Failures go to SplashTimerExceptionHandler, which can
 * cancel the timer.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.os.Bundle
import android.view.View
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SplashTimerTask(
    private val ctx: Context,
    private val timer: Timer?,
    private val loginEntity: LoginEntity,
    private val any: Any?,
    private val trySeeEnd: Boolean,
    private val bundle: Bundle,
    private val view: View,
    private val isVipPoint: Boolean?
) : TimerTask() {
    override fun run() {
        // The handler gets the same context and timer, so a failure after the activity is
        // destroyed stops the ticks.
        val handler =
            SplashTimerExceptionHandler(CoroutineExceptionHandler, ctx, timer)
        TvLogHelper.error("liuming","splash122")
        MainScope().launch(handler) {
            //用 device_code 获取 TencentAccessInfo，没有 device_code 时为 null
            val tencentAccessInfoResponse = loginEntity.device_code?.let {
                UserCenterRequest.getTencentAccessInfo(it)
            }
            // Called even when device_code is null, in which case it receives null access info.
            LoginUtil.handleLoginSuccess(
                ctx,
                tencentAccessInfoResponse,
                timer,
                any, trySeeEnd, bundle, view, isVipPoint
            )
        }
    }
}
