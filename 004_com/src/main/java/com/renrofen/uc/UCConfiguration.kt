/*
 * Holds the settings for a user-center module: a network base URL, a table of request paths for
 * each content type, extension types and sync services, an auth callback, a logger, a limit count
 * and listeners. Instances are only created through Builder. The no-argument Builder seeds nine
 * default types, the caller adjusts or extends them, and build() copies every value into a new
 * UCConfiguration. newBuilder() copies an existing configuration back into a Builder so it can be
 * changed and rebuilt as a fresh instance. Lookups by type name check the default table before the
 * extension table, and the token is read from the auth callback on each call.
 */
package com.renrofen.uc

import android.text.TextUtils
import com.renrofen.uc.service.IUCSyncService
import okhttp3.OkHttpClient

class UCConfiguration private constructor() {

    fun updateLoginState(){
        // Passes the callback's current token, or null when no callback is set, to
        // setNetAuthorization.
        setNetAuthorization(ucCallBack?.userToken)
    }

    fun setNetAuthorization(netAuthorization:String?){
        //空实现
    }

    private var netBaseUrl: String? = null
    /**
     * Set by build() and replaceable later through setSyncResultCallback; it is the only field
     * with a public way to change it after construction.
     */
    var syncCallback: ISyncResult? = null
        private set
    /**
     * The three maps are filled only by Builder.build(), which calls putAll on them once per new
     * instance.
     */
    private val defaultConfigMap: MutableMap<String, UCTypeConfig> by lazy { HashMap<String, UCTypeConfig>() }
    private val extConfigMap: MutableMap<String, UCTypeConfig> by lazy { HashMap<String, UCTypeConfig>() }
    private val extSyncServiceMapConfig: MutableMap<String, IUCSyncService> by lazy { HashMap<String, IUCSyncService>() }
    private var logger: UCLogger? = null
    private var ucCallBack: UCAuthCallBack? = null
    private var useDebug: Boolean = false
    /**
     * Stays at 60 unless the builder holds a positive value, because setLimitCount maps any value
     * of zero or less back to 60.
     */
    private var limitCount: Int = 60
    var dataChangeListener: DataChangeListener? = null
        private set

    fun getMaxLimitCount(): Int {
        return limitCount
    }

    fun getLogger(): UCLogger? {
        return logger
    }

    fun getNetBaseUrl(): String? {
        return netBaseUrl
    }

    fun getUCAuthCallBack(): UCAuthCallBack? {
        return ucCallBack
    }

    /**
     * 提供认证Token 给到 UC使用
     */
    interface UCAuthCallBack {
        /**
         * OkHttpClient构建时候的回调接口
         */
        fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder

        /**
         * 获取真正的接口对象
         */
        fun <T> createInterface(service: Class<T>): T

        /**
         * 是否已登录
         */
        val isLogin: Boolean

        /**
         * 业务方登录后进行回调，返回AuthToken
         */
        fun onRequestAuth(): String

        val userToken: String

    }

    /**
     * 获取默认配置的服务请求地址
     */
    fun getDefaultTypeConfigMap(): Map<String, UCTypeConfig> {
        // Returns a copy, so callers cannot add or remove types; the UCTypeConfig objects inside
        // are the same instances, though, and changing their fields changes this configuration.
        return defaultConfigMap.toMap()
    }

    /**
     * 获取扩展配置的服务请求地址
     */
    fun getExtTypeConfigMap(): Map<String, UCTypeConfig> {
        return extConfigMap.toMap()
    }

    /**
     * 获取扩展配置的同步服务
     */
    fun getExtSyncServiceMap(): Map<String, IUCSyncService> {
        // Unlike the two getters above, this returns the backing map itself rather than a copy.
        return extSyncServiceMapConfig
    }

    fun getAuthorization(): String? {
        return ucCallBack?.userToken
    }

    /**
     * Returns null for a missing callback or an empty token; otherwise it adds the prefix, so a
     * token "abc" becomes "Bearer abc".
     */
    fun getNetAuthorizationWithBear(): String? {
        val token = ucCallBack?.userToken
        if (TextUtils.isEmpty(token)) {
            return null
        }
        return "Bearer $token"
    }

    /**
     * Describes one content type: its name, an optional base URL, an enable flag and the four
     * paths used for delete, report, sync and exists requests.
     */
    class UCTypeConfig {
        var exitsPath: String? = null
        var reportPath: String? = null
        var baseUrl: String? = null
        var typeName: String? = null
        var deletePath: String? = null
        var syncPath: String? = null
        var enable: Boolean? = true

        /**
         * Uses one path for all four operations; for example, ("history", "historys") sets every
         * path to "historys". A call with exactly two strings resolves to this constructor,
         * because Kotlin prefers the overload that needs no default values.
         */
        constructor(typeName: String, urlPath: String){
            this.typeName = typeName
            this.deletePath = urlPath
            this.reportPath= urlPath
            this.syncPath = urlPath
            this.exitsPath = urlPath
        }

        /**
         * Each null override falls back to path; the "person" default passes "concerns" with sync
         * "concerns/personx", so only syncPath differs.
         */
        constructor(typeName: String, path: String, delete: String? = null, report: String? = null, sync: String? = null, exists: String? = null
        ){
            this.typeName = typeName
            this.deletePath = delete ?: path
            this.reportPath = report ?: path
            this.syncPath = sync ?: path
            this.exitsPath = exists ?: path
        }

        /**
         * Leaves every path null with enable true, so isAccessable() returns false until all four
         * paths are assigned.
         */
        constructor()

        private fun isNotNullOrEmpty(str: String?): Boolean {
            return !str.isNullOrEmpty()
        }

        /**
         * Checks only the four paths; baseUrl and enable play no part in it.
         */
        fun isAccessable(): Boolean =
            isNotNullOrEmpty(deletePath) && isNotNullOrEmpty(reportPath) &&
                    isNotNullOrEmpty(syncPath) && isNotNullOrEmpty(exitsPath)

    }

    class Builder {
        private var netBaseUrl: String? = null
        private var mLogger: UCLogger? = null
        private var mUseDebug: Boolean = false
        private val defaultTypeConfigMap: MutableMap<String, UCTypeConfig> by lazy {
            HashMap<String, UCTypeConfig>()
        }
        private val extTypeConfigMap: MutableMap<String, UCTypeConfig> by lazy {
            HashMap<String, UCTypeConfig>()
        }
        private val extSyncServiceMap: MutableMap<String, IUCSyncService> by lazy {
            HashMap<String, IUCSyncService>()
        }
        private var ucCallBack: UCAuthCallBack? = null
        private var imitCount: Int = 60
        private var syncCallback: ISyncResult? = null
        private var dataChangeListener: DataChangeListener? = null

        /**
         * Copies an existing configuration. The maps are new, but they hold the same UCTypeConfig
         * objects, so setDefaultServiceConfig on this builder also changes the source
         * configuration's entries.
         */
        constructor(ucConfiguration: UCConfiguration) {
            netBaseUrl = ucConfiguration.netBaseUrl
            imitCount = ucConfiguration.getMaxLimitCount()
            mLogger = ucConfiguration.getLogger()
            defaultTypeConfigMap.putAll(ucConfiguration.getDefaultTypeConfigMap())
            extTypeConfigMap.putAll(ucConfiguration.getExtTypeConfigMap())
            ucCallBack = ucConfiguration.getUCAuthCallBack()
            syncCallback = ucConfiguration.syncCallback
            extSyncServiceMap.putAll(ucConfiguration.getExtSyncServiceMap())
            dataChangeListener = ucConfiguration.dataChangeListener
        }

        /**
         * Seeds the nine built-in types with no baseUrl; "chasing" reuses the "collections" path
         * of "collection", and "person" differs from "concern" only in its sync path.
         */
        constructor() {
            defaultTypeConfigMap["history"] = UCTypeConfig("history","historys")
            defaultTypeConfigMap["collection"] = UCTypeConfig("collection","collections")
            defaultTypeConfigMap["concern"] = UCTypeConfig("concern","concerns")
            defaultTypeConfigMap["subscribe"] = UCTypeConfig("subscribe","subscribes")
            defaultTypeConfigMap["thumbup"] = UCTypeConfig("thumbup","thumbups")
            defaultTypeConfigMap["person"] = UCTypeConfig(
                "person",
                "concerns",
                sync = "concerns/personx"
            )
            defaultTypeConfigMap["reservations"] = UCTypeConfig("reservations","reservations")
            defaultTypeConfigMap["chasing"] = UCTypeConfig("chasing","collections")
            defaultTypeConfigMap["oneClick"] = UCTypeConfig("oneClick","tvRev")
        }

        fun setNetBaseUrl(baseUrl: String): Builder {
            this.netBaseUrl = baseUrl
            return this
        }

        fun setLogger(logger: UCLogger): Builder {
            this.mLogger = logger
            return this
        }

        fun setUseDebug(debug: Boolean): Builder {
            this.mUseDebug = debug
            return this
        }

        /**
         * setLimitCount(0) or setLimitCount(-5) stores 60; setLimitCount(30) stores 30.
         */
        fun setLimitCount(limit: Int): Builder {
            if (limit <= 0) {
                this.imitCount = 60
            } else {
                this.imitCount = limit
            }
            return this
        }

        /**
         * 配置默认提供的服务接口
         */
        fun setDefaultServiceConfig(ucTypeName: String?, ucTypeConfig: UCTypeConfig): Builder {
            // Only the name is validated; ucTypeConfig has a non-null type, so it cannot arrive as
            // null.
            if (ucTypeName.isNullOrEmpty()) {
                throw IllegalArgumentException("参数ucTypeName或UCTypeConfig为空，要求不为空")
            }
            // Updates only a type that already exists, and does so field by field on the existing
            // object, so typeName is kept; an unknown name is ignored without error.
            defaultTypeConfigMap[ucTypeName]?.let {
                it.deletePath = ucTypeConfig.deletePath
                it.reportPath = ucTypeConfig.reportPath
                it.syncPath = ucTypeConfig.syncPath
                it.exitsPath = ucTypeConfig.exitsPath
                it.baseUrl = ucTypeConfig.baseUrl
                it.enable = ucTypeConfig.enable
            }
            return this
        }

        fun setDefaultServiceEnable(ucTypeName: String?,enable:Boolean):Builder{
            if (ucTypeName.isNullOrEmpty()){
                throw IllegalArgumentException("参数ucTypeName为空，要求不为空")
            }
            // As above, a name that is not a default type is ignored without error.
            defaultTypeConfigMap[ucTypeName]?.let {
                it.enable = enable
            }
            return this
        }

        /**
         * 扩展接入的用户中心接口，针对于新增的用户中心
         */
        fun registerExtSerivice(
            ucTypeName: String,
            ucTypeConfig: UCTypeConfig
        ): Builder {
            // Checks run in order: empty name, clash with a default type, clash with an extension
            // type already registered, then missing paths; the first failure throws
            // IllegalArgumentException.
            if (ucTypeName.isNullOrEmpty()) {
                throw IllegalArgumentException("参数ucTypeName或UCTypeConfig为空，要求不为空")
            }
            if (defaultTypeConfigMap.containsKey(ucTypeName)) {
                throw IllegalArgumentException("参数ucTypeName $ucTypeName 不能与默认服务类型同名")
            }
            if (extTypeConfigMap.containsKey(ucTypeName)) {
                throw IllegalArgumentException("参数ucTypeName $ucTypeName 不能与现有其他自定义服务类型同名")
            }

            if (!ucTypeConfig.isAccessable()) {
                throw IllegalArgumentException("ucTypeConfig.urlPath为空，要求不能为空")
            }

            extTypeConfigMap[ucTypeName] = ucTypeConfig
            return this
        }

        /**
         * 反注册已存在的扩展接口服务
         */
        fun unRegisterExtService(ucTypeName: String): Builder {
            //非已存在默认接口的名称
            if (ucTypeName.isNullOrEmpty()) {
                throw IllegalArgumentException("参数ucTypeName为空，要求不为空")
            }
            // Default types cannot be removed through this method; removing an extension name that
            // was never registered does nothing.
            if (defaultTypeConfigMap.containsKey(ucTypeName)) {
                throw IllegalArgumentException("参数ucTypeName $ucTypeName 不能调用此接口注销默认服务")
            }
            extTypeConfigMap.remove(ucTypeName)
            return this
        }

        /**
         * 扩展注册同步任务
         */
        fun registerExtSyncService(typeName: String, service: IUCSyncService): Builder {
            // No validation is done here, and registering the same typeName again replaces the
            // earlier service.
            extSyncServiceMap[typeName] = service
            return this
        }

        /**
         * 设置UC认证回调接口实现类
         */
        fun setUCAuthCallback(ucCallBack: UCAuthCallBack): Builder {
            this.ucCallBack = ucCallBack
            return this
        }

        /**
         * 设置同步请求回调接口实现类
         */
        fun setSyncCallback(callback: ISyncResult): Builder {
            this.syncCallback = callback
            return this
        }

        fun setDataChangeListener(listener: DataChangeListener?):Builder{
            this.dataChangeListener = listener
            return this
        }

        /**
         * 构建对象
         */
        fun build(): UCConfiguration {
            // Each call yields a separate instance with its own maps, but the UCTypeConfig objects
            // are shared with the builder, so later calls to setDefaultServiceConfig or
            // setDefaultServiceEnable on this builder also alter configurations it has already
            // built.
            val ucConfiguration = UCConfiguration()
            ucConfiguration.netBaseUrl = netBaseUrl
            ucConfiguration.limitCount = imitCount
            ucConfiguration.logger = mLogger
            ucConfiguration.defaultConfigMap.putAll(defaultTypeConfigMap)
            ucConfiguration.extConfigMap.putAll(extTypeConfigMap)
            ucConfiguration.ucCallBack = ucCallBack
            ucConfiguration.extSyncServiceMapConfig.putAll(extSyncServiceMap)
            ucConfiguration.useDebug = mUseDebug
            ucConfiguration.syncCallback = syncCallback
            ucConfiguration.dataChangeListener = dataChangeListener
            return ucConfiguration
        }

    }

    /**
     * The default table wins; registerExtSerivice refuses names already in it, so a name
     * registered through the builder exists in only one of the two maps.
     */
    fun getTypeConfig(ucTypeName: String?): UCTypeConfig? {
        getDefaultTypeConfig(ucTypeName)?.let {
            return it
        }
        getExtTypeConfig(ucTypeName)?.let {
            return it
        }
        return null
    }

    fun getDefaultTypeConfig(ucTypeName: String?): UCTypeConfig? {
        return defaultConfigMap[ucTypeName]
    }

    fun getExtTypeConfig(ucTypeName: String?): UCTypeConfig? {
        return extConfigMap[ucTypeName]
    }

    /**
     * Gives a builder for deriving a changed copy; the current instance stays in use until its
     * holder switches to the rebuilt one.
     */
    fun newBuilder():Builder{
        return Builder(this)
    }

    fun isEnableDebug():Boolean{
        return useDebug
    }

    fun setSyncResultCallback(callback: ISyncResult){
        this.syncCallback = callback
    }

}
