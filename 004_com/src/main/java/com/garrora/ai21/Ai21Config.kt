/*
 * Holds one process-wide set of host-supplied settings and callbacks, read through the lazily
 * created instance. The host assigns plain strings and swaps in lambdas for login, VIP checks,
 * navigation and clock; each lambda left unset logs a message and returns a fallback value.
 */
package com.garrora.ai21

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.garrora.ai21.bean.Ai21PayBean
import com.garrora.ai21.bean.DetailPageBean
import com.garrora.ai21.sensor.SensorHelper
import com.renrofen.aitv2.globel.Logger2
import java.util.Observer

/**
 * The singleton lives for the whole process and keeps whatever Context is assigned to it.
 */
@SuppressLint("StaticFieldLeak")
class Ai21Config private constructor() {
    var context: Context? = null

    var appId = ""
    var channel = ""
    var deviceId = ""
    var packageName = ""
    var baseUrl = ""
    var secretKey = ""
    var language = ""
    var region = ""
    var cityCode = ""
    var userAgent = ""
    var osVersion = ""
    var appVersion = ""
    var sdkVersion = ""
    var brand = ""
    var model = ""
    var imei = ""
    /**
     * These status checks are lambdas, so each read asks the host at call time rather than using a
     * stored value; by default the user is treated as logged out and not VIP, with personal
     * recommendation on.
     */
    var isLogin: () -> Boolean = { false }
    var isVip: () -> Boolean = { false }
    var isTCVip: () -> Boolean = { false }
    var isPersonalRecommend: () -> Boolean = { true }
    var getUserId: () -> String = { "" }
    /**
     * The default only logs the bean and a "not support" line; `let` just runs the second log
     * after the first.
     */
    var goToBuy: (Context, View, Ai21PayBean) -> Unit =
        { _, _, p -> Logger2.d(TAG, "goToBuy $p").let { Logger2.i(TAG, "goToBuy not support") } }
    var adGoTo: (Context, View, Ai21PayBean) -> Unit =
        { _, _, p -> Logger2.d(TAG, "adToToBuy $p").let { Logger2.i(TAG, "adToToBuy not support") } }
    var goToLogin: (Context, View, Ai21PayBean?) -> Unit =
        { _, _, p -> Logger2.d(TAG, "goToLogin $p").let { Logger2.i(TAG, "goToLogin not support") } }
    var isLoginWindowShow: () -> Boolean = { false }
    var releasePlayer = { }
    var goToMemberCenterActivity: (Ai21PayBean?) -> Unit =
        { p -> Logger2.d(TAG, "goToMemberCenterActivity $p").let { Logger2.i(TAG, "goToMemberCenterActivity not support") } }
    var addLoginObserver: (Observer) -> Unit = { Logger2.i(TAG, "addLoginObserver not support") }
    var deleteLoginObserver: (Observer) -> Unit = { Logger2.i(TAG, "deleteLoginObserver not support") }
    var jumpToDetailActivity: (Context, DetailPageBean) -> Unit = { _, detailPageBean -> Logger2.d(TAG, "jumpToDetailActivity ====$detailPageBean") }
    /**
     * Unless replaced, this falls back to the device clock.
     */
    var systemTime: () -> Long = { Logger2.i(TAG, "systemTime not support").let { System.currentTimeMillis() } }
    /**
     * Unless replaced, this returns an empty token.
     */
    var getToken: () -> String = { Logger2.i(TAG, "has not set getToken to ai21: ").let { "" } }

    fun releaseSensor() {
        SensorHelper.release()
    }

    companion object {
        const val TAG = "Ai21Config"
        /**
         * `SYNCHRONIZED` lazy creation builds the instance once, under a lock, so concurrent first
         * callers get the same object.
         */
        val instant by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Ai21Config() }
    }
}
