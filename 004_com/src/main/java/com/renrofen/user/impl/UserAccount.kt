/*
 * Keeps the app's saved accounts and the current login in a Room database, and feeds Tencent SDK
 * callbacks into it. Callbacks for user info, owner token, VIP info and SDK init all go through
 * innerAddAccount. That loads or creates a UserEntity, applies the caller's changes, then hands it
 * to saveToLocal. saveToLocal logs out a different current user, stamps lastLoginTime, records
 * loginId in the package's UserState and inserts the row. Collectors started in init copy database
 * flows into loginUser, userState and accountCount, and trim the list to two accounts. Listeners
 * get one login dispatch after setLoginCallbackPending and a VIP-info callback.
 */
package com.renrofen.user.impl

import android.app.Application
import androidx.room.Room
import com.renrofen.cms.bean.NewTvVipDetail
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extensions.user.ExtensionUser
import com.renrofen.user.LaterCall
import com.renrofen.user.launchWithSafeCall
import com.renrofen.user.entity.DayGlobal
import com.renrofen.user.log.TagLogger
import com.renrofen.user.room.UserDataBase
import com.renrofen.user.room.entity.UserEntity
import com.renrofen.user.room.entity.UserState
import com.tencent.ktsdk.main.TvTencentSdk
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * 用户账号 manager<br></br>
 * <br></br>
 * 负责管理登录账号，本机支持多个账号.
 */
class UserAccount internal constructor(
    private val application: Application,
    private val action: String = TAG
) : UserExtensionImpl(), CoroutineScope {

    /**
     * Last access info received; onLogout2 compares its owner token with the current user,
     * dispatchLoginSuccess2 passes it to listeners and then clears it on every call.
     */
    private var accessInfo: TencentAccessInfo? = null // 当前数据
    // 当前用户
    var loginUser: UserEntity? = null
        /**
         * Set by the loginUserFlow collector and also directly by loadOrCreateUser,
         * clearLoginUserIfChanged and onLogout2, so it can run ahead of the database until the
         * flow emits again.
         */
        private set
    /**
     * Null until userStateFlow first emits; updateUserState creates and caches a default for this
     * package if it is still null.
     */
    private var userState: UserState? = null
    /**
     * Becomes true only in onTencentSdkInit; until then setTencentAccountInfo2 saves the user
     * without reading SDK account fields.
     */
    private var tencentSdkInitFinished = false // Tencent SDK 是否初始化完成
    /**
     * Mirrors the size of accountListFlow, so hasNoAccounts reports true until the first emission
     * arrives.
     */
    var accountCount: Int = 0
    /**
     * Set by setLoginCallbackPending and reset by dispatchLoginSuccess2, so listeners are notified
     * at most once per setting.
     */
    private var loginCallbackPending = false
    override val loggerTag: String get() = action
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    // 日志
    private val logger: TagLogger = TagLogger.create(TAG)

    // 数据管理对象
    private val database:UserDataBase by lazy {
        // Room runs the given migration where it applies and drops and recreates the tables when
        // no migration path exists.
        Room.databaseBuilder(application, UserDataBase::class.java, "user_database")
            .fallbackToDestructiveMigration()
            .addMigrations(UserDataBase.getMigration())
            .build()
    }

    /**
     * Initializers run in order, so reading the lazy database here builds it during construction.
     */
    val loginUserFlow:Flow<UserEntity?> = database.getUserDao().getLoggedInUser()

    val accountListFlow:Flow<List<UserEntity>> = database.getUserDao().getRecentUsers()

    // 监听器
    private var listeners: MutableList<UserAccountListener> = ArrayList()

    // 延期任务队列
    private var taskQueue = LaterCall(2, logger)

    /**
     * Filtered by package name, so this app's loginId and lastLoginId live in their own state row.
     */
    private val userStateFlow = database.getUserStateDao().getStateByPkg(application.packageName)

    init {
        ExtensionUser.register(this)
        // 记录账号数量
        launchWithSafeCall(this, TAG) {
            accountListFlow.collect {
                accountCount = it.size
            }
        }

        // 账号超过 2 个时删除最后一个
        launchWithSafeCall(this, TAG) {
            database.getUserDao().getAllUsersByLastLogin().collect {
                // Each deletion changes the table, so the flow emits again and the last entry is
                // removed until at most two rows remain.
                if(it.size > 2){
                    logger.e("User account size is more than 2")
                    deleteAccount(it.last())
                }
            }
        }

        launchWithSafeCall(this, TAG) {
            userStateFlow?.collect {
                // A missing row is replaced by a fresh state for this package, so a later
                // updateUserState inserts it.
                userState = it ?: UserState().apply {
                    pkg = application.packageName
                }
                // Marks this source ready for the deferred task queue; loginUserFlow below does
                // the same under its own name.
                taskQueue.prepare("userStateFlow")
            }
        }

        launchWithSafeCall(this, TAG) {
            loginUserFlow.collect {
                loginUser = it
                taskQueue.prepare("loginUserFlow")
            }
        }
    }

    /**
     * 增加监听器
     */
    fun addListener(l: UserAccountListener) {
        listeners.add(l)
    }

    /**
     * 去除监听器
     */
    fun removeListener(l: UserAccountListener) {
        listeners.remove(l)
    }

    /**
     * 设置此次登录账号的保存.
     * 保存（true），不保存（false）
     */
    fun setSaveLocal(save: Boolean = true) {
        // The key depends on the current user, e.g. user "123" gives "saveLocal-123"; with no
        // login user the id part is "null".
        StorageManager.getNamedStore("UserAccount").putBoolean2("saveLocal-${loginUser?.userId}", save)
    }

    /**
     * 此次登录账号是否需要保存本地.
     */
    val isSaveLocalEnabled: Boolean
        get() = StorageManager.getNamedStore("UserAccount").getBoolean("saveLocal-${loginUser?.userId}", true)

    /**
     * account this is lastLogin user or not.
     * 是否为最近一次 Login 账号
     */
    fun matchesLastLogin(account: UserEntity) =
        userState?.lastLoginId == account.userId

    /**
     * account this is current logined user or not.
     * 是否为当前Login 账号
     */
    fun isCurrentLogin(account: UserEntity) = loginUser?.userId == account.userId

    ///////////////////// 账号监听器 ///////////////////////////

    /**
     * 接收到 access info 数据
     */
    public override fun onAccessInfo(params: TencentAccessInfo?) {
        super.onAccessInfo(params)
        accessInfo = params
    }

    /**
     * Tencent sdk init finished
     */
    public override fun onTencentSdkInit() {
        super.onTencentSdkInit()
        logger.d("onTencentSdkInitFinished()")
        // Now that the SDK is ready, refresh the current user so its extras get the SDK account
        // fields.
        tencentSdkInitFinished = true
        setTencentAccountInfo2()
    }

    /**
     * 接收到用户信息
     */
    public override fun onUserInfoChanged(userInfo: UserInfoK?) {
        logger.d("onReceiveUserInfo(tencentSdkInitFinish:$tencentSdkInitFinished $userInfo)")
        launchWithSafeCall(this, TAG) {
            // A missing userId becomes the text "null", which clears any current login user, and
            // innerAddAccount then receives null and saves nothing.
            clearLoginUserIfChanged(userInfo?.userId?.toString() ?: "null")
            innerAddAccount(min = userInfo?.userId?.toString(), function = {
                it.refreshToken = StorageManager.getEditor().getRefreshToken()
                it.isLogin = true
                it.name = userInfo?.nickName
                it.header = userInfo?.avatar
                it.extras?.userType = userInfo?.type ?: ""
            })
        }
        setTencentAccountInfo2()
    }

    /**
     * 用户登录状态改变
     */
    public override fun onLoginStateChange(isLogin: Boolean) {
        super.onLoginStateChange(isLogin)
        logger.d("onUserLoginStateChange($isLogin)")
    }

    /**
     * 接收到Owner token
     */
    public override fun onOwnerToken(token: TencentAccessInfo.OwnerToken?) {
        super.onOwnerToken(token)
        logger.d("onReceiveOwnToken($token)")
        // A null token is only logged.
        token?.let { own ->
            launchWithSafeCall(this, TAG) {
                // Converted to text so it can be compared with UserEntity.userId.
                val min = own.user_id.toString()
                clearLoginUserIfChanged(min)
                innerAddAccount(min = min, function = {
                    it.refreshToken = own.refresh_token
                    it.isLogin = true
                })
            }
        }
    }

    /**
     * 接收到VIP信息
     */
    public override fun onVipInfo(userId: String?, vipInfo: MutableList<NewTvVipDetail>?) {
        super.onVipInfo(userId, vipInfo)
        logger.d("onReceiveVipInfo(userId=$userId,vipInfo=$vipInfo)")
        launchWithSafeCall(this, TAG) {
            // With a null userId nothing is saved, but the dispatch below still runs.
            innerAddAccount(min = userId, function = {
                it.isLogin = true
                it.extras?.vipInfo = vipInfo
            })
            // Runs after the save in the same coroutine, and only notifies listeners if a login
            // callback is pending.
            dispatchLoginSuccess2()
        }
    }

    ///////////////////// 账号监听器  END ///////////////////////////

    /**
     * 没有任何账号
     */
    val hasNoAccounts: Boolean
        get() = accountCount == 0

    /**
     * 当前是否有账号处于登录状态
     */
    fun hasLoginAccount(): Boolean = loginUser != null

    /**
     * 未登录时是否可用半屏登录布局：终端配置了半屏登录（HALFSCREEN_LOGIN_CONFIG）时可用
     */
    fun isHalfLayoutEnabled(): Boolean = !DayGlobal.getInstance().getGlobalConfig().isEmpty()

    /**
     * 账号非法，删除此账号，如为登录账号此时会自动登出.
     */
    fun onLoginExpired(userId: String?, code: Int?, e: Any?) = onAccountIllegal2(userId, code, e)

    fun onAccountIllegal2(userId: String?, code: Int?, e: Any?) {
        logger.e("onAccountIllegal($userId,$code,$e)")
        loginUser?.let {
            // `it` holds the entity captured before onLogout2 nulls loginUser, so deleteAccount
            // below still receives it.
            if (it.userId == userId) {
                onLogout2()

            }
            deleteAccount(it)
        }
    }

    /**
     * 登出
     */
    public override fun onLogout2() {
        super.onLogout2()
        loginUser?.also {
            // If the owner token belongs to the current user, logout is skipped and loginUser
            // stays set.
            if (accessInfo != null && accessInfo?.owner_token?.user_id?.toString() == it.userId) {
                logger.d("onLogout() but mAccessInfo id is same as mLoginUser userId, return.")
                return
            }
            logger.d("invoke onLogout()")
            // The id is captured because loginUser is set to null before the launched coroutines
            // read it.
            val s = it.userId
            launchWithSafeCall(this@UserAccount, TAG) {
                // Clearing loginId while setting lastLoginId makes matchesLastLogin true for this
                // account afterwards.
                updateUserState {
                    userState -> userState.apply {
                        loginId = ""
                        lastLoginId = s
                    }
                }
            }
            launchWithSafeCall(this@UserAccount, TAG){
                val userDao = database.getUserDao()
                userDao.logoutAll()
            }

            // The flag defaults to true, so only accounts explicitly set not to save are deleted
            // on logout.
            if (!StorageManager.getNamedStore("UserAccount").getBoolean("saveLocal-$s", true)) {
                deleteAccount(it)
            }
            loginUser = null
        }
    }

    /**
     * 是否有本地 token
     */
    fun hasStoredUserToken(): Boolean =
        StorageManager.getEditor().getToken().length > 0

    /**
     * 初始化数据. 从客户端储存的 userId 中
     */
    fun prepare3() {
        logger.d("prepare()")
        // A stored token rebuilds the login from the stored userId and refresh token; without one
        // the app is logged out.
        if (hasStoredUserToken()) {
            launchWithSafeCall(this, TAG) {
                innerAddAccount(min = StorageManager.getEditor().getUserId(), function = {
                    it.userId = StorageManager.getEditor().getUserId()
                    it.refreshToken = StorageManager.getEditor().getRefreshToken()
                    it.isLogin = true
                })
            }.onError { onFailure, t ->
                logger.e(onFailure, "prepare() error", t)
            }.onComplete {
                logger.d("prepare() update userEntity complete")
                // Runs once the entity update finishes, so SDK fields are written onto the
                // restored user.
                setTencentAccountInfo2()
            }
        } else {
            // If no login user is loaded yet, the logout waits on the queue that the two flow
            // collectors prepare, so it can see the user from the database.
            if (loginUser != null) {
                onLogout2()
            } else {
                taskQueue.callWhenReady {
                    onLogout2()
                }
            }
        }
    }

    /**
     * 设置登陆回调数据
     */
    fun setLoginCallbackPending() {
        loginCallbackPending = true
    }

    /**
     * 删除账号
     */
    fun deleteAccount(user:UserEntity?) {
        user?.also {
            launchWithSafeCall(this, TAG) {
                deleteUser(it)
                logger.d("Account deleted: ${it.userId}")
            }
            // The flag is removed at once, while the database delete runs later in its own
            // coroutine.
            StorageManager.getNamedStore("UserAccount").remove("saveLocal-${it.userId}")
        }
    }

    /**
     * 清除所有用户数据
     */
    fun clearAllUsers() {
        launchWithSafeCall(this, TAG) {
            // Removes every account row and every state row.
            database.getUserDao().deleteAllUsers()
            database.getUserStateDao().clearAll()
        }
    }

    fun getLoginUserId():String{
        // Gives an empty string when no one is logged in.
        return loginUser?.userId ?: ""
    }

    /**
     * account listener.
     */
    interface UserAccountListener {
        fun onLoginDispatched(loginUser: UserEntity?, accessInfo: TencentAccessInfo?)
    }

    //////////// Inner function //////////////////

    /**
     * 分发登陆成功
     */
    private fun dispatchLoginSuccess2() {
        logger.d("dispatchLoginSuccess(size=${listeners.size})")
        // Listeners are cleared after one dispatch, so callers must add them again before the next
        // login.
        if (loginCallbackPending) {
            loginCallbackPending = false
            for (listener in listeners) {
                listener.onLoginDispatched(loginUser, accessInfo)
            }
            listeners.clear()
        }
        accessInfo = null
    }

    /**
     * 删除用户
     */
    private suspend fun deleteUser(users: UserEntity) {
        database.getUserDao().deleteUser(users)
    }

    /**
     * 业務層添加帳號.
     */
    private suspend fun innerAddAccount(min: String?, function: (userEntity: UserEntity) -> Unit) {
        // A null id makes the whole add a no-op.
        val userId = min ?: return
        // 获取或创建User并更新
        val entity: UserEntity = loadOrCreateUser(userId)
        // The entity may be the same object as loginUser, so changes here show on it even if the
        // save below returns early.
        function(entity)
        saveToLocal(entity)
    }

    /**
     * 保存Entity 至本地.
     */
    private suspend fun saveToLocal(userEntity: UserEntity) {
        // Without a stored token nothing is written, although the entity has already been changed.
        if (!hasStoredUserToken()) return
        withContext(Dispatchers.Main) {
            // A different logged-in user is logged out first, on the main thread, before the new
            // login is recorded.
            val accountChanged = loginUser != null && loginUser?.userId != userEntity.userId
            if (accountChanged && userEntity.isLogin){
                onLogout2()
            }
        }
        userEntity.lastLoginTime = System.currentTimeMillis()

        // Records this user as the package's current login before the user row is inserted.
        updateUserState { userState -> userState.apply { loginId = userEntity.userId } }

        database.getUserDao().insertUser(userEntity)
    }

    /**
     * update UserState.
     */
    private suspend fun updateUserState(function: (userState: UserState) -> Unit){
        (userState ?: UserState().apply { pkg = application.packageName }.also {
            // The default state is cached so later calls change the same object.
            userState = it
        })
            .let {
                function(it)
                database.getUserStateDao().insertState(it)
            }
    }

    /**
     * 加载或创建用户数据
     */
    private suspend fun loadOrCreateUser(userId: String): UserEntity {
        // 如果之前 loginUser 就是此用户，直接返回
        if (loginUser != null && loginUser?.userId == userId) {
            // Returns the same instance, so the caller's changes apply straight to loginUser.
            return loginUser!!
        }
        // 从数据库中查找
        var u: UserEntity? = database.getUserDao().getUserById(userId)
        // 新建 user 实体
        if (u == null) {
            u = UserEntity()
            u.userId = userId
            // Only a newly created user becomes loginUser here; a user found in the database waits
            // for loginUserFlow.
            loginUser = u
        }
        return u
    }

    /**
     * 确保Tencent是否初始化，若初始化结束，将腾讯账号信息写入当前登录用户
     */
    private fun setTencentAccountInfo2() {
        logger.d("setTencentAccountInfo() $tencentSdkInitFinished $loginUser")
        // With no login user there is nothing to refresh.
        loginUser?.also { loginUser ->
            launchWithSafeCall(this, TAG) {
                innerAddAccount(min = loginUser.userId, function = { entity ->
                    if (tencentSdkInitFinished) {
                        try {
                            val ktLogin = TvTencentSdk.getInstance().vipChargeObj.accountInfo.ktLogin
                            // A login type of "qq" maps to 0 and anything else to 1.
                            entity.extras?.loginType = if (ktLogin == "qq") 0 else 1
                            entity.extras?.accessToken = TvTencentSdk.getInstance().vipChargeObj.accountInfo.accessToken
                            entity.extras?.openId = TvTencentSdk.getInstance().vipChargeObj.accountInfo.openId
                            entity.extras?.vuserid = TvTencentSdk.getInstance().vipChargeObj.accountInfo.vuserid
                            entity.extras?.vusession = TvTencentSdk.getInstance().vipChargeObj.accountInfo.vusession
                        } catch (e: Exception) {
                            e.printStackTrace()
                            logger.e("TencentAccessInfo", "setTencentAccountInfo() error", e)
                        }
                    }
                })
            }
        }
    }

    /**
     * 当前登录用户与 userId 不同时清空当前登录用户
     */
    private suspend fun clearLoginUserIfChanged(userId: String): Boolean = suspendCancellableCoroutine { continuation ->
        val user = loginUser
        // Clears the current login only when another user id arrives; the same id or no user
        // leaves it as is.
        if (user != null && user.userId != userId) {
            loginUser = null
        }
        // Resumes at once with true.
        continuation.resume(true)
    }

    companion object {

        /**
         * Also the default for action, which becomes loggerTag.
         */
        private const val TAG = "UserAccount"
        private const val OPERATION_LOGIN = 1
    }
}
