/*
 * Builds and sends the user-info broadcast for login, logout and account-switch events, but only
 * when isXiandaiFlavor returns true. sendUserInfo and sendLoginState each fill an Intent with a
 * user id and a state extra, then pass it to dispatchBroadcast. dispatchBroadcast moves the send
 * onto the main thread and retries a failed send with growing delays. markSwitchPending and
 * clearSwitchPending share switchPending and previousUserId with sendUserInfo, so a
 * markSwitchPending call before the next sendUserInfo lets that call report a switch instead of a
 * login. Steps are logged under one generated message id, so a send and its retries can be traced
 * together.
 */
package com.renrofen.provider.impl

import android.content.Intent
import android.os.Looper
import com.renrofen.AppContext
import com.renrofen.MainThreadPoster
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object LoginStateSender {

    private const val LOG_TAG_SENDER = "LoginStateBroadcastSender"
    private const val LOG_TAG_SYNC = "LoginStateSync"

    const val ACTION_USER_INFO = "com.tv.cboxtv.user.info.tolauncher"

    const val EXTRA_USER_ID = "userId"
    const val EXTRA_NICK_NAME = "nickName"
    const val EXTRA_AVATAR = "avatar"
    const val EXTRA_MOBILE = "mobile"
    const val EXTRA_EXPIRATION_TIME = "expirationTime"
    const val EXTRA_STATE = "state"

    const val STATE_LOGIN = "login"
    const val STATE_LOGOUT = "logout"
    const val STATE_SWITCH = "switch"

    private const val INITIAL_ATTEMPT = 0
    private const val ERROR_CODE = -1
    private const val MAX_ATTEMPTS = 3
    private const val RETRY_DELAY_UNIT_MS = 200L
    /**
     * SimpleDateFormat is not thread-safe, and logging runs on both the caller's thread and the
     * main thread, so formatTime locks on this shared instance.
     */
    private val TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    /**
     * Written by markSwitchPending and consumed by the next sendUserInfo, which may run on another
     * thread, so the flag is volatile.
     */
    @Volatile
    private var switchPending: Boolean = false
    /**
     * Account id captured by markSwitchPending, compared with the new id to tell a real switch
     * from a re-login of the same account.
     */
    private var previousUserId: String? = null

    private fun isXiandaiFlavor(): Boolean = Libs.get().flavor == "xiandai"

    /**
     * Sends the full profile with state login or switch. A null userInfo or missing fields become
     * empty strings.
     */
    @JvmStatic
    fun sendUserInfo(userInfo: UserProvider.UserInfo2?) {
        val messageId = buildMessageId()
        val startTime = System.currentTimeMillis()
        logInfo("[Init][Start] messageId=$messageId, action=$ACTION_USER_INFO, userInfo=$userInfo")
        if (!isXiandaiFlavor()) {
            logWarn("[Init][Skip] messageId=$messageId, 当前渠道=${Libs.get()?.flavor} 不在发送范围，跳过登录态广播")
            logInfo("[Flow][Complete] messageId=$messageId, result=SKIPPED, elapsed=${System.currentTimeMillis() - startTime}ms")
            return
        }

        val info = userInfo?.info
        // A userId of "0" counts as absent. For example, info.userId "0" with stored id "123"
        // sends "123".
        val newUserId = info?.userId?.takeIf { it != "0" }?.toString()
            ?: StorageManager.getInstance().getUserId()
        val oldUserId = previousUserId
        // Marked with old id "A" then logging in as "B" gives switch. Logging in as "A" again, or
        // having no recorded old id, gives login.
        val isRealSwitch =
            switchPending && !oldUserId.isNullOrEmpty() && newUserId != oldUserId
        val finalState = if (isRealSwitch) STATE_SWITCH else STATE_LOGIN

        // The first sendUserInfo after a mark consumes it whatever the outcome, so a later login
        // is not reported as a switch again.
        if (switchPending) {
            if (isRealSwitch) {
                logInfo("[Switch][Detect] messageId=$messageId, 实际切换账号登录: oldUserId=$oldUserId, newUserId=$newUserId -> state=$finalState")
            } else {
                logInfo("[Switch][Consume] messageId=$messageId, switchPending 但新旧账号相同(userId=$newUserId) -> state=$finalState")
            }
            switchPending = false
            previousUserId = null
        }

        val userId = newUserId
        val nickName = info?.nickName ?: ""
        val avatar = info?.avatar ?: ""
        val mobile = info?.mobile ?: ""
        // Only the COMBINED_PKG entry's end time is sent; with no such entry the value is an empty
        // string.
        val expirationTime = findCombinedExpiration(userInfo?.vipTimeInfo)
        logDebug(
            "[Encapsulate] messageId=$messageId, state=$finalState, userId=$userId, " +
                "nickName=${maskNickName(nickName)}, avatar非空=${avatar.isNotEmpty()}, " +
                "mobile=${maskMobile(mobile)}, expirationTime=$expirationTime"
        )
        // An empty id is only logged; the broadcast is still sent.
        if (userId.isEmpty()) {
            logWarn("[Encapsulate][Warn] messageId=$messageId, userId 为空，请排查登录态")
        }

        val intent = Intent(ACTION_USER_INFO).apply {
            // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps still get the
            // broadcast.
            flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            putExtra(EXTRA_USER_ID, userId)
            putExtra(EXTRA_NICK_NAME, nickName)
            putExtra(EXTRA_AVATAR, avatar)
            putExtra(EXTRA_MOBILE, mobile)
            putExtra(EXTRA_EXPIRATION_TIME, expirationTime)
            putExtra(EXTRA_STATE, finalState)
        }

        dispatchBroadcast(messageId, startTime, ACTION_USER_INFO, intent)
    }

    /**
     * Sends only the id and the given state, with no profile fields, and leaves the switch mark
     * untouched. A null or empty userId falls back to the stored id, which may itself be empty.
     */
    @JvmStatic
    fun sendLoginState(userId: String?, state: String) {
        val messageId = buildMessageId()
        val startTime = System.currentTimeMillis()
        logInfo("[Init][Start] messageId=$messageId, action=$ACTION_USER_INFO, state=$state, thread=${Thread.currentThread().name}")
        if (!isXiandaiFlavor()) {
            logWarn("[Init][Skip] messageId=$messageId, 当前渠道=${Libs.get()?.flavor} 不在发送范围，跳过退出态广播")
            logInfo("[Flow][Complete] messageId=$messageId, result=SKIPPED, elapsed=${System.currentTimeMillis() - startTime}ms")
            return
        }

        val effectiveUserId = if (!userId.isNullOrEmpty()) userId
        else StorageManager.getInstance().getUserId()
        if (effectiveUserId.isEmpty()) {
            logWarn("[Encapsulate][Warn] messageId=$messageId, userId 为空（可能已 clearToken），无法标识用户")
        }
        logDebug("[Encapsulate] messageId=$messageId, userId=$effectiveUserId, state=$state")
        val intent = Intent(ACTION_USER_INFO).apply {
            flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            putExtra(EXTRA_USER_ID, effectiveUserId)
            putExtra(EXTRA_STATE, state)
        }

        dispatchBroadcast(messageId, startTime, ACTION_USER_INFO, intent)
    }

    /**
     * 标记接下来的一次登录为账号切换，并记录当前账号 id 作为旧账号 id。
     */
    @JvmStatic
    fun markSwitchPending() {
        // If the new account is already stored when this runs, previousUserId equals the new id,
        // and the next sendUserInfo reports login.
        val t0 = System.currentTimeMillis()
        previousUserId = StorageManager.getInstance().getUserId()
        switchPending = true
        logInfo("[Switch][Mark] switchPending=true, previousUserId=$previousUserId, thread=${Thread.currentThread().name}")
        logInfo("[Switch][Mark][Complete] elapsed=${System.currentTimeMillis() - t0}ms")
    }

    /**
     * 清除切换标记（用户主动退出登录的场景调用，避免下次登录被误判为切换）。
     */
    @JvmStatic
    fun clearSwitchPending() {
        if (switchPending) {
            logInfo("[Switch][Clear] switchPending 清除(用户主动退出登录)，previousUserId=$previousUserId")
        }
        switchPending = false
        previousUserId = null
    }

    // region 发送执行（含重试）

    private fun dispatchBroadcast(messageId: String, startTime: Long, action: String, intent: Intent) {
        // On the main thread the first attempt runs at once; from any other thread it is posted
        // through MainThreadPoster, the same poster that retries use.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sendBroadcastAttempt(messageId, startTime, action, intent, 1)
        } else {
            MainThreadPoster.getInstance().post {
                sendBroadcastAttempt(messageId, startTime, action, intent, 1)
            }
        }
    }

    /**
     * startTime stays that of the original request, so the final elapsed time covers all retries.
     */
    private fun sendBroadcastAttempt(
        messageId: String,
        startTime: Long,
        action: String,
        intent: Intent,
        attempt: Int
    ) {
        val sendStart = System.currentTimeMillis()
        logInfo("[Send][Start] messageId=$messageId, attempt=$attempt/$MAX_ATTEMPTS, target=$action, msgId=$messageId, timestamp=${formatTime(sendStart)}")

        val context = AppContext.getContext()
        // A missing context ends the flow with no retry; only an exception from sendBroadcast
        // schedules one.
        if (context == null) {
            logError("[Send][Fail] messageId=$messageId, attempt=$attempt, Host.getContext() 为空", null)
            logInfo("[Flow][Complete] messageId=$messageId, result=FAILED(上下文为空), elapsed=${System.currentTimeMillis() - startTime}ms")
            return
        }
        try {
            context.sendBroadcast(intent)
            val respTime = System.currentTimeMillis() - sendStart
            logInfo("[Send][Success] messageId=$messageId, attempt=$attempt, 响应时间=${respTime}ms, 状态码=0")
            logInfo("[Flow][Complete] messageId=$messageId, result=SUCCESS, 总耗时=${System.currentTimeMillis() - startTime}ms")
        } catch (e: Exception) {
            logError(
                "[Send][Fail] messageId=$messageId, attempt=$attempt, 错误类型=${e.javaClass.simpleName}, 错误码=$ERROR_CODE, 描述=${e.message}",
                e
            )
            // The delay grows with the attempt number. Attempt 1 fails, retry after 200 ms;
            // attempt 2 fails, retry after 400 ms; attempt 3 fails, give up. That makes at most
            // three sends.
            if (attempt < MAX_ATTEMPTS) {
                val delay = attempt * RETRY_DELAY_UNIT_MS
                logWarn("[Retry][Trigger] messageId=$messageId, ${delay}ms 后重试, next attempt=${attempt + 1}/$MAX_ATTEMPTS")
                MainThreadPoster.getInstance().postDelayed({
                    val next = attempt + 1
                    logInfo("[Retry][Execute] messageId=$messageId, 开始第 $next 次发送")
                    sendBroadcastAttempt(messageId, startTime, action, intent, next)
                }, delay)
            } else {
                logError("[Retry][Exhausted] messageId=$messageId, 已达最大尝试次数 $MAX_ATTEMPTS, 放弃发送", null)
                logInfo("[Flow][Complete] messageId=$messageId, result=FAILED(重试耗尽), 总耗时=${System.currentTimeMillis() - startTime}ms")
            }
        }
    }

    // endregion

    // region 工具方法

    private fun buildMessageId(): String {
        // Builds the id from "LSS-", the current millis in base 36, and the first four hex
        // characters of a random UUID.
        val time = System.currentTimeMillis().toString(36).uppercase(Locale.getDefault())
        val random = UUID.randomUUID().toString().substring(0, 4).uppercase(Locale.getDefault())
        return "LSS-$time-$random"
    }

    private fun formatTime(time: Long): String =
        synchronized(TIME_FORMAT) { TIME_FORMAT.format(Date(time)) }

    /**
     * "Alice" logs as "Al***"; names of two characters or fewer are logged unmasked.
     */
    private fun maskNickName(nickName: String): String =
        if (nickName.length > 2) nickName.substring(0, 2) + "***" else nickName

    /**
     * "12345678901" logs as "123****8901"; strings shorter than 7 characters are logged unmasked.
     */
    private fun maskMobile(mobile: String): String =
        if (mobile.length < 7) mobile
        else mobile.substring(0, 3) + "****" + mobile.substring(mobile.length - 4)

    private fun findCombinedExpiration(vipTimeInfo: UserProvider.VipTimeInfo?): String =
        vipTimeInfo?.vipInfoList?.firstOrNull { it.prdAliasValue == "COMBINED_PKG" }?.endDatetime ?: ""

    private fun logInfo(msg: String) =
        TvLogHelper.info(LOG_TAG_SENDER, "[${formatTime(System.currentTimeMillis())}][INFO][$LOG_TAG_SYNC]$msg")

    private fun logError(msg: String, e: Throwable?) =
        if (e != null) TvLogHelper.error(LOG_TAG_SENDER, "[${formatTime(System.currentTimeMillis())}][ERROR][$LOG_TAG_SYNC]$msg", e)
        else TvLogHelper.error(LOG_TAG_SENDER, "[${formatTime(System.currentTimeMillis())}][ERROR][$LOG_TAG_SYNC]$msg")

    private fun logDebug(msg: String) =
        TvLogHelper.debug(LOG_TAG_SENDER, "[${formatTime(System.currentTimeMillis())}][DEBUG][$LOG_TAG_SYNC]$msg")

    private fun logWarn(msg: String) =
        TvLogHelper.warn(LOG_TAG_SENDER, "[${formatTime(System.currentTimeMillis())}][WARN][$LOG_TAG_SYNC]$msg")

    // endregion
}
