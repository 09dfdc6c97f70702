/*
 * Holds the user-center state and hands out a service object per data type. init must run first.
 * It checks that the context is an Application, stores the given or a default UCConfiguration, and
 * pushes the current user token into it. It then builds one UCDataHelper, shared by the
 * UCServiceWrapper and the UCSyncService. Every getter wraps that shared ucService in a new typed
 * service object, so before a successful init they return null, except getUCExtService, which
 * throws. syncData and clearData go through the sync service.
 */
package com.renrofen.uc

import android.app.Application
import android.content.Context
import com.renrofen.uc.service.IUCDefaultService
import com.renrofen.uc.service.IUCExtService
import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.IUCSyncService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.impl.UCChasingService
import com.renrofen.uc.service.impl.UCCollectionService
import com.renrofen.uc.service.impl.UCConcernService
import com.renrofen.uc.service.impl.UCExtService
import com.renrofen.uc.service.impl.UCHistoryService
import com.renrofen.uc.service.impl.UCPersonService
import com.renrofen.uc.service.impl.UCReservationOneClickService
import com.renrofen.uc.service.impl.UCReservationService
import com.renrofen.uc.service.impl.UCSubscribeService
import com.renrofen.uc.service.impl.UCSyncService
import com.renrofen.uc.service.impl.UCThumbupService
import com.renrofen.uc.service.impl.base.UCServiceWrapper
import com.renrofen.uc.sqlite.UCDataHelper
import com.renrofen.uc.sqlite.db.DBInfoTaker
import com.renrofen.uc.utils.UCLogUtil

/**
 * UserCenterManager，用户中心管理类。
 */
class UserCenterManager private constructor() {

    private var context: Context? = null
    /**
     * Set only by a successful init; null here is what makes every service getter return null.
     */
    private var ucService: IUCService? = null
    private var ucSyncService: IUCSyncService? = null
    /**
     * Readable from outside but replaced only in init, either with the caller's object or with a
     * default from UCConfiguration.Builder.
     */
    var configuration: UCConfiguration? = null
        private set

    /**
     * 初始化用户中心拦截器的Token
     */

    private fun updateToken() {
        // A missing callback or token is passed on as an empty string, not null, so the
        // configuration always receives a String.
        configuration?.let { config ->
            val token = config.getUCAuthCallBack()?.userToken ?: ""
            config.setNetAuthorization(token)
        }
    }


    /**
     * 清理用户中心本地的缓存数据（不同用户APP共用同一份缓存）
     * 退出登录时可以使用。
     */
    fun clearData(callback: UCCallback?) {
        // The authorization is dropped before clearing and restored afterwards by updateToken,
        // which reads the token again from the auth callback.
        configuration?.setNetAuthorization(null)
        ucSyncService?.clearData(callback)
        updateToken()
    }


    /**
     * These are computed properties, so each read builds a fresh service instance rather than
     * returning a cached one.
     */
    val ucChasingService get() = getUCChasingService()
    val ucCollectionService get() = getUCCollectionService()
    val ucHistoryService get() = getUCHistoryService()
    val ucReservationOneClickService get() = getUCReservationOneClickService()
    val ucReservationService get() = getUCReservationService()
    val ucSubscribeService get() = getUCSubscribeService()

    fun getUCChasingService(): IUCDefaultService? {
        return ucService?.let { UCChasingService(it) }
    }

    fun getUCCollectionService(): IUCDefaultService? {
        return ucService?.let { UCCollectionService(it) }
    }

    fun getUCConcernService(): IUCDefaultService? {
        return ucService?.let { UCConcernService(it) }
    }

    /**
     * Maps a type name to its service. Names with no branch fall to null, including the media and
     * oneClick constants. Example: "thumbup" yields a UCThumbupService, while "media" yields null.
     */
    fun getUCDefaultService(ucType: String): IUCDefaultService? {

        return when (ucType) {
            UCConstant.UC_TYPE_HISTORY -> //浏览历史
                getUCHistoryService()
            UCConstant.UC_TYPE_COLLECTION -> //收藏
                getUCCollectionService()
            UCConstant.UC_TYPE_SUBSCRIBE -> //频道预约
                getUCSubscribeService()
            UCConstant.UC_TYPE_CHASING -> //追看
                getUCChasingService()
            UCConstant.UC_TYPE_CONCERN -> //关注
                getUCConcernService()
            UCConstant.UC_TYPE_RESERVATION -> //直播预约
                getUCReservationService()
            UCConstant.UC_TYPE_PERSON -> //人
                getUCPersonService()
            UCConstant.UC_TYPE_THUMBUP -> //喜欢
                getUCThumbupService()
            else -> {
                return null
            }
        }


    }


    /**
     * Unlike the other getters, which return null before init, this one throws
     * IllegalArgumentException.
     */
    fun getUCExtService(): IUCExtService? {
        if (ucService == null) {
            throw IllegalArgumentException("用户中心配置可能没有初始化，获得UCExtService服务对象失败。")
        }
        return UCExtService(ucService!!)
    }

    fun getUCHistoryService(): IUCDefaultService? {
        return ucService?.let { UCHistoryService(it) }
    }

    fun getUCPersonService(): IUCDefaultService? {
        return ucService?.let { UCPersonService(it) }
    }

    fun getUCReservationOneClickService(): IUCDefaultService? {
        return ucService?.let { UCReservationOneClickService(it) }
    }

    fun getUCReservationService(): IUCDefaultService? {
        return ucService?.let { UCReservationService(it) }
    }

    fun getUCSubscribeService(): IUCDefaultService? {
        return ucService?.let { UCSubscribeService(it) }
    }

    fun getUCThumbupService(): IUCDefaultService? {
        return ucService?.let { UCThumbupService(it) }
    }

    /**
     * 初始化用户中心配置，封装用户中心所需要的上下文和其他各种
     * 外部依赖，由使用者提前准备好。
     * @param context 用户中心内部需要用到的上下文，不可以为null。
     * 这里建议使用ApplicationContext，以免发生内存泄漏。
     *
     *
     */
    fun init(context: Context) {
        // Passing null lets init fall back to the default configuration.
        init(context, null)
    }

    /**
     * 当用户登录状态发生变化时，根据最新登录状态，重新设置是否登录状态。
     */
    fun updateLoginState() {
        configuration?.updateLoginState()
    }

    /**
     * 初始化用户中心配置，封装用户中心所需要的上下文和其他各种
     * 外部依赖，由使用者提前准备好。
     * @param context 用户中心内部需要用到的上下文，不可以为null。
     * 这里建议使用ApplicationContext，以免发生内存泄漏。
     * @param configuration 用户中心配置信息，可以使用默认值
     * 初始化失败时的异常在内部捕获，不会抛出。
     *
     */
    @Throws(IllegalArgumentException::class)
    fun init(context: Context?, configuration: UCConfiguration?) {
        // The try block also catches the IllegalArgumentExceptions thrown just below, so a null or
        // non-Application context is only logged. The caller sees no exception, and the fields
        // keep whatever values they had before.
        try {
            //如果上下文为null，则抛出异常。
            if (context == null) {
                val msg =
                    "UserCenterManager.init#context can not be null，" + "user center configuration init failed."
                UCLogUtil.e(TAG, msg)
                throw IllegalArgumentException(msg)
            }
            // The Application check rejects Activity and other contexts, so the stored context is
            // always application-scoped.
            if (context !is Application) {
                val msg = "UserCenterManager.init#context is not instance of Application，" +
                        "other type of Context maybe create memory leaks, check the argument please，" +
                        "and user center configuration init failed."
                throw IllegalArgumentException(msg)
            }
            this.context = context
            if (configuration == null) {
                this.configuration = UCConfiguration.Builder().build() //如果外部不进行设置，则使用默认配置。
            } else {
                this.configuration = configuration
            }
            //初始化用户中心

            updateToken()

            // The database info taker is initialised before UCDataHelper is built. Both the
            // wrapper and the sync service then receive the same helper instance.
            DBInfoTaker.getInstance().init(context)
            val dataHelper = UCDataHelper(context)
            ucService = UCServiceWrapper(dataHelper)
            ucSyncService = UCSyncService(dataHelper)

        } catch (e: Exception) {


            // Only the message is logged. The stack trace is not passed on, and execution
            // continues after init.
            val msg = "init: e = " + e.message
            UCLogUtil.e(TAG, msg)
        }
    }

    /**
     * 是否已登录。
     */
    val isLogin: Boolean
        get() {
            // False when there is no configuration or no auth callback, and also before init.
            return configuration?.getUCAuthCallBack()?.isLogin ?: false
        }

    fun syncCmsData(callback: UCCallback) {
        ucSyncService?.syncCmsInfoData(callback)
    }

    /**
     * 同步用户中心的数据，包括收藏、追看、关注、浏览历史，频道预约、直播预约。
     * 该方法可以重复请求，IUCCallback用于告知上层同步数据结果，同步后的数据存储在sqlite数据库中
     * 这里会先清理旧的数据。
     * @param callback 回调，告知上层服务数据获取结果的情况。
     * 如果用户处于未登录状态，则不进行同步。
     *
     */
    @Throws(IllegalArgumentException::class)
    fun syncData(callback: UCCallback) {
        //登陆态，才进行抓取用户中心数据。状态检查
        if (!isLogin) {
            // The call returns silently when logged out, so the callback is never invoked in that
            // case.
            return
        }
        // Clears local data first so re-synced records are not added on top of old ones. As part
        // of this, clearData also resets and re-reads the network token.
        clearData(null) //防止原本就有数据，在这里清理，会导致数据重复

        ucSyncService?.syncData(callback)
    }

    companion object {
        const val TAG = "UserCenterManager"


        /**
         * 获取用户中心管理类实例对象，使用时务必先初始化，否则会抛出异常。
         * @return 用户中心管理类实例对象
         */
        @get:JvmName("lazyInstance")
        val instance: UserCenterManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserCenterManager() }

        /**
         * A static accessor for Java callers. The JvmName on the property getter above renames it
         * to lazyInstance, which keeps it from clashing with this getInstance method.
         */
        @JvmStatic fun getInstance(): UserCenterManager = instance

    }

}
