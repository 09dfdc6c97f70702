/*
 * Broadcasts a payment-success event whose payload is a JSON snapshot of the payment, the current
 * user and the app. sendPaySuccess stamps a message id and start time, forces success status onto
 * a copy of the payment, then waits up to 3000 ms for a UserProvider login-state callback carrying
 * user data. A shared AtomicBoolean lets only the first of that callback or the timeout proceed,
 * and the other path does nothing. The chosen user data goes through dispatchOnThread to the main
 * thread, where encapsulateAndSend builds the JSON and Intent and sendWithRetry broadcasts it with
 * up to three attempts. Every step logs with the message id and the time elapsed since startTs.
 */
package com.renrofen.provider.impl

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.AppContext
import com.renrofen.MainThreadPoster
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.provider.HostProviders
import com.renrofen.utils.SystemUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

@NBSInstrumented
object PayBroadcastSender {

    // ──────────────── 常量 ────────────────
    private const val TAG = "PayBroadcastSender"
    /**
     * Goes inside each log message body, while TAG is passed to TvLogHelper as the logger tag.
     */
    private const val LOG_TAG = "PayBroadcast"
    private const val DEFAULT_PACKAGE_NAME = "com.renrofen.cboxtv"

    const val ACTION_PAY_SUCCESS = "com.renrofen.pay.success.toapp"

    const val EXTRA_SCENE_TYPE = "scene_type"
    const val EXTRA_PAY_RESULT_JSON = "pay_result_json"
    const val EXTRA_PACKAGE_NAME = "package_name"

    private const val STATUS_PAY_SUCCESS = "PAY_SUCCESS"
    private const val STATUS_DES_PAY_SUCCESS = "支付成功"
    private const val RESULT_CODE_OK = 0
    private const val ERROR_CODE_FAILED = -1

    /**
     * Counts the first send too, so a failing first send is followed by at most two retries.
     */
    private const val MAX_ATTEMPTS = 3
    /**
     * The delay before a retry is the failed attempt number times this: 200 ms after attempt 1
     * fails and 400 ms after attempt 2.
     */
    private const val RETRY_DELAY_UNIT_MS = 200L
    private const val USER_INFO_TIMEOUT_MS = 3000L

    const val SCENE_MEMBER = "MEMBER"
    const val SCENE_SINGLE = "SINGLE"
    const val SCENE_PREMIERE = "PREMIERE"

    /**
     * SimpleDateFormat is not thread-safe, which is why formatTime locks on this instance; log
     * calls can come from any thread.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    // 尚未回调或超时的用户信息监听
    private val pendingCallbacks = Collections.synchronizedSet(
        HashSet<OneShotListener>()
    )

    // ──────────────── 发送失败重试 ────────────────
    /**
     * 发送失败后的重试：第 N 次失败后延迟 N * 200ms 再发送，最多共发送 3 次
     */
    private fun retrySend(messageId: String, attempt: Int, startTs: Long, intent: Intent) {
        // Runs from a delayed main-thread post. attempt is the number that just failed, so the
        // resend carries the next number and sendWithRetry checks its limit against that.
        val nextAttempt = attempt + 1
        logInfo("[Retry][Execute] messageId=$messageId, 开始第 $nextAttempt 次发送")
        sendWithRetry(messageId, startTs, intent, nextAttempt)
    }

    // ──────────────── 支付信息封装 ────────────────
    private fun buildPayJson(
        paymentInfo: PayPaymentInfo,
        userInfo: PayUserInfo,
        startTs: Long
    ): String {
        // Builds three nested objects, payment, user and app. Null payment fields become "",
        // except that status and description default to success and payTime defaults to startTs
        // formatted.
        val root = JSONObject()

        // payment 节点
        val paymentJson = JSONObject().apply {
            put("tradeNo", paymentInfo.tradeNo ?: "")
            put("orderId", paymentInfo.orderId ?: "")
            put("amount", paymentInfo.amount ?: "")
            put("originalAmount", paymentInfo.originalAmount ?: "")
            put("discount", paymentInfo.discount ?: "")
            put("payChannel", paymentInfo.payChannel ?: "")
            put("payChannelId", paymentInfo.payChannelId ?: "")
            put("payStatus", paymentInfo.payStatus ?: STATUS_PAY_SUCCESS)
            put("statusDes", paymentInfo.statusDes ?: STATUS_DES_PAY_SUCCESS)
            put("productId", paymentInfo.productId ?: "")
            put("productName", paymentInfo.productName ?: "")
            put("productType", paymentInfo.productType ?: "")
            put("payTime", paymentInfo.payTime ?: formatTime(startTs))
            put("expireTime", paymentInfo.expireTime ?: "")
            put("sceneType", paymentInfo.sceneType)
        }
        root.put("payment", paymentJson)

        // user 节点
        val userJson = JSONObject().apply {
            put("userId", userInfo.userId)
            put("nickName", userInfo.nickName)
            put("mobile", userInfo.mobile)
            put("avatar", userInfo.avatar)
            put("userType", userInfo.userType)
            put("isVip", userInfo.isVip)
            put("vipName", userInfo.vipName)
            put("vipExpireTime", userInfo.vipExpireTime)
            put("gradeIcon", userInfo.gradeIcon)
        }
        root.put("user", userJson)

        // app 节点
        val appJson = JSONObject().apply {
            // The fallback package name is used only when there is no context. In that case
            // encapsulateAndSend stops after the JSON is built.
            put("packageName", AppContext.getContext()?.packageName ?: DEFAULT_PACKAGE_NAME)
            put("flavor", Libs.get()?.flavor  ?: "")
            // This is the moment sendPaySuccess was entered, not the moment of the broadcast,
            // which can be up to 3000 ms later plus any retry delays.
            put("timestamp", startTs)
            put("version", getAppVersion())
        }
        root.put("app", appJson)

        return root.toString()
    }

    // ──────────────── 用户信息获取 ────────────────
    /**
     * 从 UserInfo2 映射为 PayUserInfo
     * userId 与 isVip 缺失时取 DataLocal 数据，手机号做脱敏处理
     */
    private fun buildUserInfo(userInfo2: UserProvider.UserInfo2?): PayUserInfo {
        // Either argument level may be null. Every field then falls back to "", or for userId and
        // isVip to the values in StorageManager's editor.
        val info = userInfo2?.info
        val vipTimeInfo = userInfo2?.vipTimeInfo

        val userId = if (info != null) {
            // A userId equal to "0" counts as missing and is replaced by the stored id.
            info.userId.takeIf { it != "0" }?.toString() ?: StorageManager.getEditor().getUserId()
        } else {
            StorageManager.getEditor().getUserId()
        }

        val nickNameRaw: String = info?.nickName ?: ""
        val nickName: String = nickNameRaw.takeIf { it.isNotEmpty() } ?: ""
        if (nickName.isEmpty()) {
            logWarn("[UserInfo] 当前 UserInfo 未携带 nickName，nickName 字段为空")
        }

        // The phone number is masked before it goes into the JSON (see maskMobile).
        val mobile: String = maskMobile(info?.mobile ?: "")
        val avatarRaw: String = info?.avatar ?: ""
        val avatar: String = avatarRaw.ifEmpty { "" }
        val userType: String = (info?.type ?: "")

        // vipTimeInfo wins when present. The stored VIP flag is used only when vipTimeInfo is
        // null.
        val isVip: Boolean = vipTimeInfo?.hasAnyVip() ?: StorageManager.getEditor().isVip()

        // vipName：已开通的会员名称以英文逗号拼接
        val vipName: String = buildVipTags(vipTimeInfo)
        // resolveVipName returns the vipEndTimeNewTv value, so this field carries an expiry
        // string, not a name.
        val vipExpireTime: String = resolveVipName(vipTimeInfo)
        val gradeIcon: String = info?.user_increase?.grade_icon ?: ""

        return PayUserInfo(
            userId = userId,
            nickName = nickName,
            mobile = mobile,
            avatar = avatar,
            userType = userType,
            isVip = isVip,
            vipName = vipName,
            vipExpireTime = vipExpireTime,
            gradeIcon = gradeIcon
        )
    }

    /**
     * 从 DataLocal 构建降级 PayUserInfo，仅携带 userId 与 isVip
     */
    private fun buildFallbackUserInfo(): PayUserInfo {
        // Sets only userId and isVip. All other PayUserInfo fields keep their constructor
        // defaults.
        val dataLocal = StorageManager.getEditor()
        logWarn("[UserInfo] 使用 DataLocal 降级数据：nickName/mobile/avatar/vipName/vipExpireTime 等字段为空")
        return PayUserInfo(
            userId = dataLocal.getUserId(),
            isVip = dataLocal.isVip()
        )
    }

    /**
     * 取会员到期时间，无数据时返回空串
     */
    private fun resolveVipName(vipTimeInfo: UserProvider.VipTimeInfo?): String {
        // Returns "" both when vipTimeInfo is null and when vipEndTimeNewTv is null or empty.
        if (vipTimeInfo == null) return  ""
        return vipTimeInfo?.vipEndTimeNewTv?.takeIf { it.isNotEmpty() } ?: ""
    }

    /**
     * 将已开通的会员名称以英文逗号拼接
     */
    private fun buildVipTags(vipTimeInfo: UserProvider.VipTimeInfo?): String {
        if (vipTimeInfo == null) return ""
        // Checks in fixed order Ysp, Tx, NewTv. An active membership with an empty name is
        // skipped. Example: Ysp active named "A", Tx inactive, NewTv active named "B" gives "A,B".
        val tags = mutableListOf<String>()
        if (vipTimeInfo.isYspVip) vipTimeInfo.vipNameYsp?.takeIf { it.isNotEmpty() }?.let { tags.add(it) }
        if (vipTimeInfo.isTxVip) vipTimeInfo.vipNameTx?.takeIf { it.isNotEmpty() }?.let { tags.add(it) }
        if (vipTimeInfo.isNewTvVip) vipTimeInfo.vipNameNewTv?.takeIf { it.isNotEmpty() }?.let { tags.add(it) }
        return tags.joinToString(",")
    }

    // ──────────────── 发送广播（失败重试） ────────────────
    private fun encapsulateAndSend(
        messageId: String,
        startTs: Long,
        paymentInfo: PayPaymentInfo,
        userInfo: PayUserInfo
    ) {
        // A failure while building the JSON ends the flow with no broadcast and no retry.
        val json: String = try {
            buildPayJson(paymentInfo, userInfo, startTs).also {
                logDebug("[Encapsulate] messageId=$messageId, 完整 JSON 组装完成: $it")
            }
        } catch (e: Exception) {
            logError(
                "[Encapsulate][Fail] messageId=$messageId, JSON 组装异常: ${e.javaClass.simpleName}: ${e.message}",
                e
            )
            logInfo("[Flow][Complete] messageId=$messageId, result=FAILED(JSON封装异常), elapsed=${System.currentTimeMillis() - startTs}ms")
            return
        }

        // A missing tradeNo is only logged. The broadcast still goes out with "" in the JSON.
        paymentInfo.tradeNo.let {
            if (it.isNullOrEmpty()) {
                logWarn("[PreSend][Warn] messageId=$messageId, tradeNo(交易单号) 为空，当前场景未能获取订单号")
            }
        }

        // 检查 Host.getContext() 可用性
        val context: Context = AppContext.getContext()
            ?: run {
                logError(
                    "[PreSend][Fail] messageId=$messageId, Host.getContext() 为空，应用上下文未初始化，放弃发送",
                    null
                )
                logInfo(
                    "[Flow][Complete] messageId=$messageId, result=FAILED(上下文为空), elapsed=${System.currentTimeMillis() - startTs}ms"
                )
                return
            }

        // 发送方包名（来源标识）
        val targetPackage = context.packageName ?: DEFAULT_PACKAGE_NAME

        // FLAG_INCLUDE_STOPPED_PACKAGES lets this implicit broadcast reach apps in the stopped
        // state. No target package is set, so any receiver of the action gets it, and
        // EXTRA_PACKAGE_NAME tells them who sent it.
        val intent = Intent(ACTION_PAY_SUCCESS).apply {
            flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            putExtra(EXTRA_PAY_RESULT_JSON, json)
            putExtra(EXTRA_SCENE_TYPE, paymentInfo.sceneType)
            putExtra(EXTRA_PACKAGE_NAME, targetPackage)
        }

        logInfo("[PreSend] messageId=$messageId, 目标Action=$ACTION_PAY_SUCCESS, 目标包名(来源标识)=$targetPackage, 场景=${paymentInfo.sceneType}, Intent extras 就绪")

        // The first send is attempt 1. Retries reuse this same Intent.
        sendWithRetry(messageId, startTs, intent, 1)
    }

    private fun sendWithRetry(messageId: String, startTs: Long, intent: Intent, attempt: Int) {
        // The context is looked up again on every attempt because retries run later, after a
        // delay.
        val sendStartTs = System.currentTimeMillis()
        logInfo("[Send][Start] messageId=$messageId, attempt=$attempt/$MAX_ATTEMPTS, target=$ACTION_PAY_SUCCESS, msgId=$messageId, timestamp=${formatTime(sendStartTs)}")

        val context = AppContext.getContext()
        if (context == null) {
            logError("[Send][Fail] messageId=$messageId, attempt=$attempt, Host.getContext() 为空", null)
            logInfo("[Flow][Complete] messageId=$messageId, result=FAILED(上下文为空), elapsed=${System.currentTimeMillis() - startTs}ms")
            return
        }

        try {
            // sendBroadcast only queues the broadcast, so "success" here means the system accepted
            // it, not that any receiver got it.
            context.sendBroadcast(intent)
            logInfo("[Send][Success] messageId=$messageId, attempt=$attempt, 响应时间=${System.currentTimeMillis() - sendStartTs}ms, 状态码=$RESULT_CODE_OK")
            logInfo("[Flow][Complete] messageId=$messageId, result=SUCCESS, 总耗时=${System.currentTimeMillis() - startTs}ms")
        } catch (e: Exception) {
            logError(
                "[Send][Fail] messageId=$messageId, attempt=$attempt, 错误类型=${e.javaClass.simpleName}, 错误码=$ERROR_CODE_FAILED, 描述=${e.message}",
                e
            )
            // Trace: attempt 1 fails, wait 200 ms; attempt 2 fails, wait 400 ms; attempt 3 fails,
            // the attempts are exhausted. That is three sends in all, and an exception that
            // repeats each time ends as FAILED.
            if (attempt < MAX_ATTEMPTS) {
                val delayMs = attempt * RETRY_DELAY_UNIT_MS
                logWarn("[Retry][Trigger] messageId=$messageId, ${delayMs}ms 后重试, next attempt=${attempt + 1}/$MAX_ATTEMPTS")
                MainThreadPoster.getInstance().postDelayed({ retrySend(messageId, attempt, startTs, intent) }, delayMs)
            } else {
                logError("[Retry][Exhausted] messageId=$messageId, 已达最大尝试次数 $MAX_ATTEMPTS, 放弃发送", null)
                logInfo("[Flow][Complete] messageId=$messageId, result=FAILED(重试耗尽), 总耗时=${System.currentTimeMillis() - startTs}ms")
            }
        }
    }

    private fun formatTime(ts: Long): String = synchronized(timeFormat) { timeFormat.format(Date(ts)) }

    /**
     * 生成消息 ID（用于全链路关联）
     * 格式：PAY-{毫秒时间戳36进制}-{UUID前4位}
     */
    private fun generateMessageId(): String {
        // The result looks like PAY-<base-36 millis>-<4 upper-case hex chars>. Two ids made in the
        // same millisecond share the time part and differ only by those 4 random characters.
        val base36Ts = System.currentTimeMillis().toString(36).uppercase(Locale.getDefault())
        val uuidShort = UUID.randomUUID().toString().substring(0, 4).uppercase(Locale.getDefault())
        return "PAY-$base36Ts-$uuidShort"
    }

    private fun getAppVersion(): String {
        // Any exception, or a missing context, yields "" so the JSON always has a version field.
        return try {
            val ctx = AppContext.getContext()
            ctx?.let { SystemUtils.getVersionName(it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }


    // ──────────────── 线程调度 ────────────────
    private fun dispatchOnThread(messageId: String, startTs: Long, paymentInfo: PayPaymentInfo, userInfo: PayUserInfo) {
        // Callers may be on any thread, for example the UserProvider callback. This routing makes
        // encapsulateAndSend and every retry run on the main thread. It runs inline when already
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            encapsulateAndSend(messageId, startTs, paymentInfo, userInfo)
        } else {
            MainThreadPoster.getInstance().post { encapsulateAndSend(messageId, startTs, paymentInfo, userInfo) }
        }
    }

    // ──────────────── 日志工具 ────────────────
    private fun logDebug(msg: String) {
        // Each log helper prefixes the message with the current formatted time, the level and
        // LOG_TAG.
        TvLogHelper.debug(TAG, "[${formatTime(System.currentTimeMillis())}][DEBUG][$LOG_TAG]$msg")
    }

    private fun logInfo(msg: String) {
        TvLogHelper.info(TAG, "[${formatTime(System.currentTimeMillis())}][INFO][$LOG_TAG]$msg")
    }

    private fun logWarn(msg: String) {
        TvLogHelper.warn(TAG, "[${formatTime(System.currentTimeMillis())}][WARN][$LOG_TAG]$msg")
    }

    private fun logError(msg: String, throwable:Throwable?) {
        // The throwable is passed to TvLogHelper only when there is one.
        if (throwable!= null) {
            TvLogHelper.error(TAG, "[${formatTime(System.currentTimeMillis())}][ERROR][$LOG_TAG]$msg",throwable)
        }else{
            TvLogHelper.error(TAG, "[${formatTime(System.currentTimeMillis())}][ERROR][$LOG_TAG]$msg")
        }
    }

    private fun maskMobile(mobile: String): String {
        // Keeps the first 3 and last 4 characters, so "12345678901" becomes "123****8901". Input
        // shorter than 7 is returned unchanged.
        if (mobile.length < 7) return mobile
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length - 4)
    }

    // ──────────────── 发送入口 ────────────────
    /**
     * 发送支付成功广播
     * 用户信息异步获取，3000ms 内未回调则降级使用 DataLocal 数据
     */
    fun sendPaySuccess(payment: PayPaymentInfo) {
        // The message id and startTs are created once here and passed through every later step so
        // all log lines of one payment can be matched.
        val messageId = generateMessageId()
        val startTs = System.currentTimeMillis()

        // ── 入站日志 ──
        logInfo("[Init][Start] messageId=$messageId, sceneType=${payment.sceneType}, tradeNo=${payment.tradeNo ?: "null"}, thread=${Thread.currentThread().name}")

        // 发送范围校验（当前全部发送）
        if (!isSceneSupported()) {
            // isSceneSupported currently returns true, so this skip branch is not taken.
            logWarn("[Init][Skip] messageId=$messageId, 当前渠道=${Libs.get()?.flavor} 不在发送范围，跳过广播")
            logInfo("[Flow][Complete] messageId=$messageId, result=SKIPPED, elapsed=${System.currentTimeMillis() - startTs}ms")
            return
        }

        val token = StorageManager.getEditor().getToken()
        // An empty token only produces a warning. The flow continues, and user fields may end up
        // empty or from stored data.
        if (token.isNullOrEmpty()) {
            logWarn("[Init][Warn] messageId=$messageId, 用户未登录(token 为空)，用户信息字段将不完整")
        }

        // 支付快照封装
        val paymentSnapshot = payment.copy(
            payStatus = STATUS_PAY_SUCCESS,
            statusDes = STATUS_DES_PAY_SUCCESS
        )
        // The snapshot forces success status and description whatever the caller passed. Later
        // steps use only this copy.
        logDebug("[Encapsulate] messageId=$messageId, 支付信息快照封装完成: $paymentSnapshot")

        // 异步获取用户信息（3000ms 超时降级）
        val sent = AtomicBoolean(false)
        val userProvider = HostProviders.getProvider(UserProvider::class.java)

        if (userProvider != null) {
            // sent is shared with the timeout below. Whichever calls compareAndSet first
            // dispatches, so the broadcast goes out once per call.
            val listener: OneShotListener = OneShotListener(userProvider) { userInfo ->
                if (sent.compareAndSet(false, true)) {
                    logDebug("关键信息 ： [UserInfo] userInfo=${userInfo} \n [paymentInfo]=${paymentSnapshot}")
                    val user = buildUserInfo(userInfo)
                    dispatchOnThread(messageId, startTs, paymentSnapshot, user)
                }
            }

            // 注册登录状态监听
            userProvider.addListener(listener)
            // If the listener fired during addListener, it has already removed itself, so this add
            // leaves it in the set until the timeout removes it.
            pendingCallbacks.add(listener)

            // 超时降级处理
            MainThreadPoster.getInstance().postDelayed({
                // The timeout always clears the set entry. It unregisters the listener and sends
                // stored fallback data only when no callback has won yet; otherwise the listener
                // has already removed itself.
                pendingCallbacks.remove(listener)
                if (sent.compareAndSet(false, true)) {
                    userProvider.removeListener(listener)
                    logWarn("[UserInfo][Timeout] messageId=$messageId, 3000ms 内未收到用户信息回调，降级使用 DataLocal 同步数据发送")
                    dispatchOnThread(messageId, startTs, paymentSnapshot, buildFallbackUserInfo())
                }
            }, USER_INFO_TIMEOUT_MS)
        } else {
            logWarn("[Init][Fallback] messageId=$messageId, UserProvider 不可用，使用 DataLocal 同步数据发送")
            sent.set(true)
            val uid = buildFallbackUserInfo()
            dispatchOnThread(messageId, startTs, paymentSnapshot, uid)
        }

        // For the provider path this logs before anything is sent. On the main thread without a
        // provider, the broadcast has already been attempted by now.
        logInfo("[Init][Complete] messageId=$messageId, 已派发至主线程等待发送")

    }

    /**
     * 发送范围判断（当前全部发送）
     */
    private fun isSceneSupported(): Boolean = true

    /**
     * Ignores callbacks whose UserInfo2 or its inner info is null, so such states do not end the
     * wait. The first callback with data unregisters the listener, drops it from pendingCallbacks
     * and calls onReady once. Its own sent flag is separate from the one in sendPaySuccess.
     */
    private class OneShotListener(
        private val provider: UserProvider,
        private val onReady: (UserProvider.UserInfo2?) -> Unit
    ) : UserProvider.LoginStateListener {
        private val sent = AtomicBoolean(false)

        override fun onLoginStateChange(state: Int, info: UserProvider.UserInfo2?) {
            // A quick exit for callbacks that arrive after the listener has fired but before
            // removal takes effect. compareAndSet below still decides the race.
            if (sent.get()) return
            if (info == null || info.info == null) return
            if (sent.compareAndSet(false, true)) {
                provider.removeListener(this)
                pendingCallbacks.remove(this)
                onReady(info)
            }
        }
    }
}
