/*
 * Holds the login state and the current UserInfo2, and delivers both on the main thread to
 * listeners held by weak reference. onLoginChanged reads the stored token. With a token it marks
 * the user logged in, may swap in an empty UserInfo2, and after 300 ms starts a refresh. Without
 * one it clears stored VIP flags and notifies listeners. A refresh cancels any running job and
 * then runs the JobWork chain on MainScope, notifying listeners on each collected result.
 * lastChangeTime and each listener's notifiedTime together keep a listener from being called twice
 * for the same state.
 */
package com.renrofen.provider.impl

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.Keep
import com.renrofen.MainThreadPoster
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.extend.jobs.JobWork
import com.renrofen.extensions.user.ExtensionUser
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.provider.HostProviders
import com.renrofen.provider.LoginListener
import com.renrofen.provider.Provider
import com.renrofen.provider.TicketManager
import com.renrofen.provider.job.CombineVipJob
import com.renrofen.provider.job.CouponsJob
import com.renrofen.provider.job.SmallVipJob
import com.renrofen.provider.job.TxVipJob
import com.renrofen.provider.job.UserInfoJob
import com.renrofen.provider.job.UserTipsJob
import com.renrofen.provider.job.VoucherJob
import com.renrofen.uc.UserCenterManager
import com.renrofen.usercenter.UserCenterService
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class UserProvider : Provider<UserProvider.UserInfo2>, LoginListener {

    companion object {
        const val TAG = "UserProvider"

        private const val SHORT_DELAY_MS = 1000L
        private const val LONG_DELAY_MS = 3000L

        // 表示未登录
        const val STATE_LOGGED_OUT = 0
        // 表示已登录
        const val STATE_LOGGED_IN = 1
    }

    /**
     * Returns the element only for 0 <= index < size, otherwise null. For example, a list of size
     * 3 gives null for index 3 or -1.
     */
    private fun <T> List<T>.getOrNull(index: Int): T? {
        return if (this.size > index && index >= 0) {
            this[index]
        } else {
            null
        }
    }

    /**
     * Null while logged out. A fresh login or a non-token key replaces it with an empty holder
     * that the refresh passes to the jobs.
     */
    private var userInfo: UserInfo2? = null
    private var loginState = STATE_LOGGED_OUT

    /**
     * MainScope runs on the main dispatcher, so job bodies and the collect block run on the main
     * thread.
     */
    private val scope = MainScope()
    /**
     * At most one refresh is tracked. It is cancelled before a new launch and on logout, and the
     * exception handler clears it after a failure.
     */
    private var userCenterJob: Job? = null

    private var pendingDelay: Long = 0
    private var pendingTask: Runnable? = null

    /**
     * Reset to null on both the login and logout paths.
     */
    private var cachedKey: String? = null

    /**
     * Keeps strong references to the LoginListenerRef wrappers only. A collected listener leaves
     * its ref in the list, and notifyListener then calls nothing for it.
     */
    private val listeners = arrayListOf<LoginListenerRef>()

    // 用于标记上次登录状态变化的时间
    private var lastChangeTime = System.currentTimeMillis()

    /**
     * Seven jobs are registered in this order. start(userInfo) hands them the same holder and
     * returns the flow collected in refreshUserCenterInfo.
     */
    private val jobWork: JobWork<UserInfo2> = JobWork<UserInfo2>()
            .addJob(UserInfoJob())
            .addJob(SmallVipJob())
            .addJob(CombineVipJob())
            .addJob(TxVipJob())
            .addJob(UserTipsJob())
            .addJob(CouponsJob())
            .addJob(VoucherJob())


    private fun prepareContext(context: Context? = null, duck : Boolean = false) {

    }

    /**
     * A mutable holder that is passed to the job chain. tipMessage starts with empty strings and
     * vipTimeInfo starts with an empty VipTimeInfo.
     */
    open class UserInfo2 {
        var info: UserInfoK? = null//用户基本信息
        var ticketCount = 0//票数
        var couponCount = 0//优惠券数
        var tipMessage: TipMessage = TipMessage("", "", "", "", "")//用户会员提示
        var vipTimeInfo: VipTimeInfo = VipTimeInfo()//不同版本会员信息

        /**
         * Returns only the display names chosen by VipTimeInfo.getVipNameList, not the
         * VipInfoEntity2 entries.
         */
        fun getVipInfoList(): ArrayList<String> {
            return vipTimeInfo.getVipNameList()
        }

        override fun toString(): String {
            return "UserInfo(info=$info, ticket=$ticketCount, coupon=$couponCount, tipMessage=$tipMessage, vipTimeInfo=$vipTimeInfo)"
        }
    }

    @Keep
    data class TipMessage(
            val fullTips: String,//完整提示文案
            val simpleTips: String,//简短提示文案
            val expTime: String,//失效时间
            val identity: String?,//用户身份
            val btnTips: String?//按钮上文案
    )

    data class VipInfoEntity2(
            val name: String,//我的会员名称
            val endDatetime: String,//到期时间
            val isVip: Boolean,//是否已开通
            val prdAlias: String?,// 别名
            val vipDaysTip: String?,//续费提示文字
            val isSmallVip: Boolean = false
    ) {
        /**
         * Returns prdAlias unchanged.
         */
        val prdAliasValue: String? get() = prdAlias

        override fun toString(): String {
            return "VipInfoEntity(name=$name, endDatetime=$endDatetime, isVip=$isVip, prdAlias=$prdAlias, " +
                    "vipDaysTip=$vipDaysTip, isSmallVip=$isSmallVip)"
        }
    }

    /**
     * Per-service VIP flags, names and end-time strings. vipInfoList is the only input to
     * hasAnyVip.
     */
    class VipTimeInfo {
        var yspIndex = 0
        var isYspVip: Boolean = false
        var isTxVip: Boolean = false
        var newTVIndex = 0
        var isNewTvVip: Boolean = false
        var vipNameYsp: String? = null
        var vipNameTx: String? = null//腾讯视频vip类型
        var vipEndTimeTx: String? = null//腾讯视频vip日期
        var vipNameNewTv: String? = null//新tv版vip类型
        var vipEndTimeNewTv: String? = null//新TV版vip日期
        var vipEndTimeYsp: String? = null

        var vipInfoList: ArrayList<VipInfoEntity2> = arrayListOf()
        /**
         * Each VipTimeInfo owns its own formatter. SimpleDateFormat is not thread-safe, so one
         * instance must not parse from several threads at once.
         */
        private val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        /**
         * Falls back to the default for null, empty or unparseable text, and prints the parse
         * exception.
         */
        private fun parseDate(date: String?, default: Date?): Date? {
            if (date.isNullOrEmpty()) {
                return default
            }
            return try {
                format.parse(date)
            } catch (ex: Exception) {
                ex.printStackTrace()
                default
            }
        }

        /**
         * Returns true only when the Tx end time parses and falls more than 86,400,000 ms (24 h)
         * after the NewTv end time. If NewTv is missing or unparseable, the current time is used
         * instead. For example, 3 days later gives true and 12 hours later gives false.
         */
        fun isTxVipLongTerm(): Boolean {
            if (vipEndTimeTx == null || vipEndTimeTx!!.isEmpty()) {
                return false
            }
            try {
                val txTime = parseDate(vipEndTimeTx, null)
                val newTvTime = parseDate(vipEndTimeNewTv, Date())
                // newTvTime cannot be null here, because its default is Date() and parseDate
                // returns that default on any failure.
                if (txTime != null && txTime.time - newTvTime!!.time > 24 * 3600 * 1000) {
                    return true
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                return false
            }
            return false
        }

        /**
         * Names are added in the order Tx, NewTv, Ysp. A true flag with a null name adds nothing,
         * so isTxVip=true with vipNameTx=null together with a named Ysp VIP yields a one-element
         * list.
         */
        fun getVipNameList(): ArrayList<String> {
            val result = arrayListOf<String>()

            if (isTxVip) {
                vipNameTx?.let { result.add(it) }
            }

            if (isNewTvVip) {
                vipNameNewTv?.let { result.add(it) }
            }

            if (isYspVip) {
                vipNameYsp?.let { result.add(it) }
            }
            return result
        }

        /**
         * Checks only the isVip entries in vipInfoList and ignores the boolean flags above. An
         * empty list gives false.
         */
        fun hasAnyVip(): Boolean {
            vipInfoList.forEach {
                if (it.isVip) {
                    return true
                }
            }
            return false
        }

        /**
         * Clears only the Tx and NewTv names and end times. The Ysp fields and all flags stay as
         * they were.
         */
        fun clearVipNames() {
            vipNameNewTv = null
            vipNameTx = null
            vipEndTimeNewTv = null
            vipEndTimeTx = null
        }

        override fun toString(): String {
            return "VipTimeInfo(yspIndex=$yspIndex, " +
                    "isYspVip=$isYspVip, " +
                    "isTxVip=$isTxVip, " +
                    "newTVIndex=$newTVIndex, " +
                    "isNewTvVip=$isNewTvVip, " +
                    "vipNameYsp=$vipNameYsp, " +
                    "vipNameTx=$vipNameTx, " +
                    "vipEndTimeTx=$vipEndTimeTx, " +
                    "vipNameNewTv=$vipNameNewTv, " +
                    "vipEndTimeNewTv=$vipEndTimeNewTv, " +
                    "vipEndTimeYsp=$vipEndTimeYsp, " +
                    "vipInfoList=$vipInfoList, " +
                    "format=$format)"
        }
    }

    class LoginListenerRef(call: LoginStateListener) {

        /**
         * Starts at 0, so the first notification always runs, because lastChangeTime begins at the
         * construction-time clock.
         */
        var notifiedTime: Long = 0

        /**
         * A weak reference, so registering does not keep the listener alive.
         */
        var listener: WeakReference<LoginStateListener>? = WeakReference(call)
    }

    interface LoginStateListener {
        fun onLoginStateChange(loginState: Int, data: UserInfo2?)
    }

    override fun start() {}

    fun initialize(context: Context?) {
        prepareContext(context, true)
    }

    override fun getKey(): String {
        return UserProvider::class.java.canonicalName
    }

    /** addListener under the name the views call it by. */
    fun addLoginStateListener(listener: LoginStateListener?) = addListener(listener)

    /**
     * Nothing checks for duplicates. Adding the same listener twice creates two refs, and both are
     * called. The new ref is notified right away with the current state.
     */
    fun addListener(listener: LoginStateListener?) {
        if (listener != null) {
            val ref = LoginListenerRef(listener)
            listeners.add(ref)

            // 首次注册时将状态发出
            postNotify(ref)
        }
    }

    fun removeListener(listener: LoginStateListener?) {
        if (listener != null) {
            // Only the first ref whose referent equals the listener is removed.
            val ref = listeners.firstOrNull { it.listener?.get() == listener }
            if (ref != null) {
                listeners.remove(ref)
            }
        }
    }

    /**
     * Posts one main-thread task per ref. The catch covers only the posting loop, not the listener
     * callbacks, which run later.
     */
    internal fun notifyListeners() {
        try {
            listeners.forEach { ref ->
                postNotify(ref)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The callback reads loginState and userInfo when the task runs, not when it is posted.
     */
    private fun postNotify(ref: LoginListenerRef) {
        MainThreadPoster.getInstance().post {
            notifyListener(ref)
        }
    }

    /**
     * If lastChangeTime is 5000 and the ref was notified at 5000, the call is skipped. After an
     * update to 5001 it goes through.
     */
    private fun notifyListener(ref: LoginListenerRef?) {
        // 判断一下时间，如果一样表示已经通知过了，就不再通知；
        if (ref?.notifiedTime == lastChangeTime) {
            return
        }
        // 标记已通知
        ref?.notifiedTime = lastChangeTime
        ref?.listener?.get()?.onLoginStateChange(loginState, this.userInfo)
    }

    internal fun updateLastChangeTime() {
        // The stamp rises strictly even within one millisecond. If last is 1000 and now is 1000,
        // it becomes 1001, so a second change in the same millisecond still notifies.
        lastChangeTime = maxOf(System.currentTimeMillis(), lastChangeTime + 1)
    }

    fun reload() {
        reloadUserInfo(false)
    }

    fun reloadUserInfo(force: Boolean = false) {

    }

    override fun onLoginChanged(key: String) {
        var curLogin = StorageManager.getEditor().getToken()
        TvLogHelper.debug(TAG, "updateLoginState: token= $curLogin")
        val loggedIn = !TextUtils.isEmpty(curLogin)
        if (loggedIn) {
            updateLastChangeTime()
            // Captured before loginState is overwritten, so it tells a fresh login apart from a
            // repeated one.
            val lastLogin = loginState == STATE_LOGGED_IN
            loginState = STATE_LOGGED_IN
            SensorData.isLogin = true

            // User-center data is synced only on the transition from logged out to logged in, and
            // only once user-center setup is complete.
            if (HostProviders.isUcInitComplete()) {
                UserCenterManager.getInstance().updateLoginState()
                if (!lastLogin) {
                    UserCenterService.syncUserCenterData(Libs.get().context)
                }
            }

            ExtensionUser.onUserLoginStateChange(true)
            TicketManager.getInstance().invalidate()
            // Unless only the token changed on an existing session, a fresh empty holder replaces
            // the old data. Listeners are not notified here; they
            // are notified as the delayed refresh emits results.
            if (!lastLogin || key != "token") {
                userInfo = UserInfo2()
            }
            cachedKey = null

            // lastLogin is passed as tokenChange. When a logged-in user gets key "token",
            // refreshUserCenterInfo returns early and no reload happens.
            val refreshId = lastLogin
            // The refresh runs 300 ms later on the main thread and reads userInfo at that moment.
            MainThreadPoster.getInstance().postDelayed({
                refreshUserCenterInfo(refreshId, key)
            }, 300)
        } else {
            // On logout the state and stored VIP flags are cleared first. The stamp is bumped and
            // listeners are notified last, so they see STATE_LOGGED_OUT with null data.
            loginState = STATE_LOGGED_OUT
            userInfo = null
            cachedKey = null
            userCenterJob?.cancel()
            userCenterJob = null

            StorageManager.getEditor().setPaid(false)
            StorageManager.getEditor().setTcVip(false)
            StorageManager.getEditor().setYspVip(false)
            StorageManager.getEditor().setNewTvVip(false)
            StorageManager.getEditor().setSmallVip(false)
            StorageManager.getEditor().setVipName("")
            ExtensionUser.onUserLoginStateChange(false)

            SensorData.isPay = false
            UserCenterService.clearData2()
            TicketManager.getInstance().clear()
            ExtensionUser.logout()

            updateLastChangeTime()
            notifyListeners()
        }
        // Runs on both the login and logout paths.
        SensorData.updateDynamicSuperProperties()
    }

    /**
     * Returns false while logged out or when vipInfoList has no isVip entry.
     */
    fun hasActiveVip(): Boolean = userInfo?.vipTimeInfo?.hasAnyVip() ?: false

    override fun onActivityChange(context: Context) {
        TvLogHelper.debug(TAG, "onActivityChange()")
        if (loginState == STATE_LOGGED_IN) {
            // The handler returns false, so it runs once on the next idle of the calling thread's
            // looper. It then starts a refresh with tokenChange false.
            Looper.myQueue().addIdleHandler {
                refreshUserCenterInfo(false, "")
                false
            }
        }
    }

    private fun refreshUserCenterInfo(tokenChange: Boolean, key: String) {
        TvLogHelper.debug(TAG, "userCenterInfo: tokenChange= $tokenChange, key= $key")
        // Returns without doing anything while logged out, because userInfo is null there.
        val userinfo = userInfo ?: return
        // If a job fails, its exception is printed and the job reference is dropped, so the next
        // refresh starts without cancelling anything.
        val handler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
            userCenterJob = null
        }

        // 令牌变化时不重新加载
        if (tokenChange && key == "token") {
            return
        }
        // The previous refresh is cancelled before launching, so results from an older run cannot
        // notify after a newer run starts.
        userCenterJob?.cancel()
        userCenterJob = null

        // Each collected emission bumps the stamp and notifies every listener, so listeners see
        // userInfo as it fills in.
        userCenterJob = scope.launch(handler) {
            // 增加一次清除，以确保下方重新获取的数据是最新的
            TicketManager.getInstance().invalidate()
            jobWork.start(userinfo).collect {
                updateLastChangeTime()
                notifyListeners()
            }
        }
    }

    override fun toString(): String {
        return "UserProvider(mUserInfo=$userInfo)"
    }

    class RequestErrorHandler(key: CoroutineExceptionHandler.Key, private val provider: UserProvider) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Logs the failure, then bumps the stamp and notifies listeners so they still receive the
         * current state.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.error("UserProvider", "request error=${exception.stackTrace}", exception)
            provider.updateLastChangeTime()
            provider.notifyListeners()
        }

    }
}
