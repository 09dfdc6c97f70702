/*
 * Implements user authentication: logging in by refreshing a stored token, switching accounts,
 * deciding when to prompt for login, logging out, and returning to the main screen after login.
 * login sends the entity's refresh token to the user-center API and hands back a
 * UserResultCallback at once; the network result reaches that callback later on the main thread.
 * loginWithExtension first logs any current account out locally, then delegates to login.
 * handleLoginResult chooses a login popup or a full login page by the activity's type, limited by
 * frequency checkers built from boot-guide config. logout can notify the server before
 * clearLocalUserData wipes stored state, and reportEvent handles the callback action that the full
 * login page is started with.
 */
package com.renrofen.user

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extensions.user.ExtensionUser
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.UserStatus
import com.renrofen.plugin.details.AbstractDetailPageActivity
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.SensorUserUtil
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.view.LoginExtension
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder
import com.renrofen.provider.TicketManager
import com.renrofen.sensor.events.trackChangeAccount
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.user.entity.BehaviorConfig
import com.renrofen.user.entity.DayChecker
import com.renrofen.user.entity.DayWithGlobalChecker
import com.renrofen.user.entity.EntryLoginConfig
import com.renrofen.user.entity.ErrorResponse
import com.renrofen.user.entity.RepeatInvokeChecker
import com.renrofen.user.entity.TimeUnit
import com.renrofen.user.impl.UserExtensionHelper
import com.renrofen.user.log.TagLogger
import com.renrofen.user.room.entity.UserEntity
import com.renrofen.user.v2.CollectionDetailActivity
import com.renrofen.usercenter.UserCenterService
import com.renrofen.usercenter.utils.parseIntOrZero
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.VersionUtils
import com.renrofen.utils.parseLongOrZero
import com.tencent.ktsdk.main.TvTencentSdk
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import tv.newtv.cboxtv.EntryActivity
import tv.newtv.cboxtv.MainActivity

/**
 * Results travel two ways: success and failure go through the returned UserResultCallback, while
 * login state and tokens go through StorageManager, LoginUtil and the other shared singletons used
 * below.
 */
class UserHandleImpl(private val application: Application) : UserAuthenticator {
    private val logger: TagLogger = TagLogger.create(TAG)

    companion object {
        private const val TAG = "UserHandleImpl"

        // handleLoginResult passes this action to the entry login page as its callback action, and
        // reportEvent matches the same string to send the user back to the main activity, so both
        // uses must stay equal.
        const val LOGIN_CALLBACK_ACTION = "com.renrofen.user.LOGIN_CALLBACK_ACTION_TO_MAIN"

        // Used as the frequency-checker tag for detail pages, either alone or prefixed with the
        // upper-cased login scene.
        const val  DETAIL_PAGE_ACTIVITY = "detail_page_activity"


    }

    private fun <K, V> MutableMap<K, V>.getOrPutNotNull(key: K, defaultValue: () -> V?): V? {
        var value = get(key)
        if (value == null) {
            value = defaultValue()
            if (value != null) {
                put(key, value)
            }
        }
        return value
    }

    /**
     * Returns the callback before the request finishes. When entity is null, the error is reported
     * right away and no request is made.
     */
    override fun login(context: Context, entity: UserEntity?,extension: UserAuthenticator.UserHandleExtension?): UserResultCallback? {
        val callback = UserResultCallback()


        if (entity != null) {

            // The device-info payload sent with the refresh carries a fixed triggerType plus the
            // caller's loginMsg when one is present.
            val jsonObject = JSONObject()
            jsonObject.put("triggerType","3")
            val loginMsg = extension?.extension?.loginMsg
            if(loginMsg != null){
                jsonObject.put("loginMsg",loginMsg)
            }
            val info = UserCenterUtils.buildDeviceInfoWithExtras(jsonObject)
            val localLibs = Libs.get()
            // The request runs on the io scheduler, and every observer callback below runs on the
            // Android main thread.
            NetClient.userCenterNewApi
                .refreshToken(localLibs.getClientId(), "refresh_token", entity.refreshToken,
                    localLibs.getAppKey(), info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseBody> {
                    override fun onComplete() {
                        logger.i(TAG,"login onComplete: ")
                    }

                    override fun onError(e: Throwable) {
                        logger.e(TAG,"login onError: ",e)
                        e.printStackTrace()
                        // HTTP errors pass the parsed error body to the callback; network or parse
                        // failures report null. If the error body does not parse, onError receives
                        // null.
                        if (e is HttpException) {
                            val data = e.response()
                            val str = data?.errorBody()?.string()
                            val error = JsonUtil.fromJson(str,ErrorResponse::class.java)
                            callback.onError(error)
                        } else {
                            callback.onError(null)
                        }
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        logger.i(TAG,"login onNext: ")
                        val str = responseBody.string()
                        // The response gives only the owner token. The access token, vuserid,
                        // openId and vusession come from the entity's stored extras, so extras
                        // that are missing or incomplete make the login fail with code -1 even
                        // when the refresh itself succeeded.
                        val owner = JsonUtil.fromJson(str,TencentAccessInfo.OwnerToken::class.java)
                        // If the body does not parse, owner is null, the user id is not set, and a
                        // null owner token is stored on the info below.
                        owner?.setUser_id(parseLongOrZero(entity.userId))
                        val tmpExtras = entity.extras;
                        if (tmpExtras == null || tmpExtras.isIncomplete()) {
                            callback.onError(ErrorResponse("-1","登录账号已过期，请重新扫码登录"))
                        } else {
                            val info = TencentAccessInfo()
                            info.setType(tmpExtras.loginType)
                            info.setAccess_token(tmpExtras.accessToken)
                            info.setVu_serid(tmpExtras.vuserid)
                            info.setOpen_id(tmpExtras.openId)
                            info.setVu_session(tmpExtras.vusession)
                            info.setOwner_token(owner)
                            // The token and account info are saved before the daily-login and
                            // record-list calls and before onSuccess, so anything reacting to the
                            // callback already sees the new account.
                            LoginUtil.saveOwnerToken(info)
                            LoginUtil.setTencentAccountInfo(info)

                            UserCenterUtils.loginEveryDay()
                            UserCenterUtils.getRecordList("2")

                            callback.onSuccess(entity)

                            ExtensionUser.onReceiveAccessInfo(info)

                            // Only a switch started through loginWithExtension sets changeAccount,
                            // so the switch-succeeded event records the user who was logged in
                            // before.
                            if (extension != null && extension.changeAccount) {
                                context.trackChangeAccount {
                                    this.triggerType = "切换成功"
                                    this.oldUserid = extension.oldUser?.userId
                                }
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        logger.i(TAG,"login onSubscribe: ")
                    }
                })
        } else {
            callback.onError(ErrorResponse("-1","登录用户为空"))
        }

        return callback

    }

    /**
     * Wraps the options in a UserHandleExtension so that login can read the loginMsg and the
     * switch flag.
     */
    override fun loginWithExtension(context: Context ,entity: UserEntity?, extension: UserExtensionHelper.LoginOptions): UserResultCallback? {
        val  extensionConfig = UserAuthenticator.UserHandleExtension().apply {
            changeAccount = extension.isSwitchUser
        }


        if (extension.isSwitchUser) {
            context.trackChangeAccount {
                this.triggerType = "开始切换"
            }
        }

        // The existing account is logged out with remote set to false, so only local data is
        // cleared and the server is not told. The old user is captured first because logout clears
        // the stored state.
        if (UserService.getInstance().getUserAccount().hasLoginAccount()) {
            extensionConfig.oldUser = UserService.getInstance().getUserAccount().loginUser
            logout(false,null)
        }
        extensionConfig.extension = extension
        return login(context,entity,extensionConfig)

    }

    /**
     * Returns true only when a login popup or login page was actually shown. Every other case,
     * including activity types not listed here, returns false.
     */
    override fun handleLoginResult(activity: FragmentActivity, configProvider: UserConfigProvider?): Boolean {
        // On a SpecialActivity the popup is always shown, whether or not someone is logged in and
        // with no frequency limit.
        if (activity is  SpecialActivity){

         val decorView: View = activity.window.decorView.findViewById(android.R.id.content)
          LoginUtil.showLoginPopupWithExtension(activity,decorView, MineHeadPlaceholder(), LoginExtension(2))

            return true
        }else if (activity is CollectionDetailActivity){
            if (!UserService.getInstance().getUserAccount().hasLoginAccount()) {

                // The collection page's name becomes the popup's location tag through
                // getAutoLoginTag. For example, a page named 我的收藏 gives myCollect_automatic.
                val pageName = getAutoLoginTag(activity.getPageName())
                logger.debug("injectLogin by CollectionDetailActivity : $activity ,pageName = $pageName")

                val config = BootGuide.getBaseUrl("HALFSCREEN_LOGIN_BEHAVIOR")
                val behaviorConfig = JsonUtil.fromJson(config,BehaviorConfig::class.java)
                // If the HALFSCREEN_LOGIN_BEHAVIOR config is missing or has no frequency, -1 is
                // passed as the frequency, in hours, and the checker is keyed by the activity's
                // class name.
                val dayChecker = DayChecker(activity.javaClass.simpleName,behaviorConfig?.frequency?:-1, timeUnit = TimeUnit.HOUR)
                if (dayChecker.canInvoke()) {
                    val decorView: View = activity.window.decorView.findViewById(android.R.id.content)
                    val loginMsg = LoginMsg(loginType = 2, invokeBy = 2, location = pageName).toLoginString()
                    LoginUtil.showLoginPopupWithExtension(
                        activity, decorView,
                        MineHeadPlaceholder(),
                        LoginExtension(1, loginMsg = loginMsg)
                    )
                    return true
                } else {
                    return false
                }

            } else {
                return false
            }
        } else if (activity is AbstractDetailPageActivity) {
            logger.debug("injectLogin by DetailPageActivity : $activity")
            if (activity.isDetail() && activity.needAutoShowLogin()) {
                if (!UserService.getInstance().getUserAccount().hasLoginAccount()) {

                    val halfLogin = configProvider?.getHalfLoginConfig()
                    // A half-screen config that disables the popup stops this branch before any
                    // frequency check.
                    if (halfLogin != null && halfLogin.isDisableHalfScreen()) {
                        logger.error("injectLogin by DetailPageActivity isDisableHalfScreen : $activity")
                        return false
                    }

                    val baseUrlResult = configProvider?.getBaseUrlResult()

                    logger.debug("injectLogin by DetailPageActivity baseUrlResult : $baseUrlResult")

                    val result = baseUrlResult?.getResult() ?: ""
                    // The account-wide case applies when the base URL ends with the upper-cased
                    // scene plus _ALL. For example, scene detail matches a URL ending in
                    // DETAIL_ALL.
                    val isAllAccount = baseUrlResult?.getBaseUrl()?.endsWith("${configProvider?.getLoginScene()?.uppercase(Locale.ROOT)}_ALL")?:false

                    // A result that fails to parse becomes a null config, which sends -1 as the
                    // frequency instead of throwing.
                    val behaviorConfig:BehaviorConfig? = try {
                        JsonUtil.fromJson(result,BehaviorConfig::class.java)
                    } catch (e:Exception) {
                        null
                    }

                    // With scene vod the tag is VOD_detail_page_activity, and without a scene it
                    // is detail_page_activity. In the account-wide case the per-activity key is
                    // null, so only the tag-level global limit applies.
                    val tag = configProvider?.getLoginScene()?.let { "${it.uppercase(Locale.ROOT)}_$DETAIL_PAGE_ACTIVITY" } ?: DETAIL_PAGE_ACTIVITY
                    val dayChecker =
                        DayWithGlobalChecker(tag, if (!isAllAccount) activity.javaClass.simpleName else null,
                            behaviorConfig?.frequency ?: -1, TimeUnit.HOUR)

                    if (dayChecker.canInvoke()) {
                        logger.debug("injectLogin by DetailPageActivity canInvoke : $activity")
                        val decorView: View = activity.window.decorView.findViewById(android.R.id.content)

                        // Unlike the collection branch, the location here is always
                        // detail_automatic, and no MineHeadPlaceholder is passed.
                        val loginMsg = LoginMsg(loginType = 2, invokeBy = 2, location = "detail_automatic").toLoginString()

                        LoginUtil.showLoginPopupWithExtension(
                            activity,
                            decorView,
                            null,
                            LoginExtension(from = 1, loginMsg = loginMsg)
                        )
                        return true
                    } else {
                        return false
                    }

                } else {
                    return false
                }
            } else {
                return false
            }

        } else if (activity is EntryActivity) {

            //本地已有令牌时不显示登录页
            if (StorageManager.getEditor().getToken().isNotEmpty()) {
                return false
            }

            // The full-screen login page is shown only on a clean start: no stored token, no
            // logged-in account, user popups enabled, and no saved accounts at all.
            if (UserService.defaultAccount.hasLoginAccount() || VersionUtils.isUserPopupDisabled()){
                return false
            } else if (UserService.defaultAccount.accountCount != 0) {
                logger.error("injectLogin by EntryActivity accounts is not empty")
                return false
            }

            val config = BootGuide.getBaseUrl("FULLSCREEN_LOGIN_PAGE")

            // An empty FULLSCREEN_LOGIN_PAGE config leaves the checker null, and the null check
            // below then returns false, so without config the page never opens.
            val entryLoginConfig: EntryLoginConfig? =
                if (config.isNotEmpty()) JsonUtil.fromJson(config,EntryLoginConfig::class.java) else null


             // A switch counts as on only when it equals 1. A missing or non-numeric interval or
             // limit becomes -1, and the stop count uses parseIntOrZero.
             val limitRepeatCheck = entryLoginConfig?.let {
                 RepeatInvokeChecker(
                     action = activity.javaClass.simpleName
                     , firstSwitch = it.firstSwitch == "1"
                     , repeatSwitch = it.manySwitch == "1"
                     , interval = it.intervalFre?.toIntOrNull() ?: -1
                     , limitCount = it.limitFre?.toIntOrNull() ?: -1
                     , stopCount = parseIntOrZero(it.stopFre)
                     , timeUnit = TimeUnit.HOUR
                 )
             }


            logger.debug("injectLogin by EntryActivity entryRepeatCheck : $limitRepeatCheck")

            if (limitRepeatCheck?.canInvoke() == true) {
                logger.debug("injectLogin by EntryActivity : $activity")
                // The login activity is loaded by class name, so renaming or moving it makes
                // Class.forName throw here. The entry layout, the loginPage scene and
                // LOGIN_CALLBACK_ACTION tell it how to look and what to report when it finishes.
                val intent = Intent(activity, Class.forName("com.renrofen.user.v2.LoginActivity"))
                intent.putExtra("LOGIN_LAYOUT_RESOURCE_ID", R.layout.activity_entry_login)
                intent.putExtra("param_scene", "loginPage")
                intent.putExtra("LOGIN_INNER_CALLBACK_ACTION", LOGIN_CALLBACK_ACTION)
                activity.startActivity(intent)
                return true
            } else {
                return false
            }


        } else {
            return false
        }
    }

    /**
     * remote decides whether the server's logout endpoint is called before local data is cleared.
     * When remote is false the clearing is synchronous.
     */
    override fun logout(remote: Boolean,info: TencentAccessInfo?) {
        // Returns without any change when the given info's owner access token equals the token
        // already stored.
        if (TextUtils.equals(info?.getOwner_token()?.getAccess_token(),StorageManager.getEditor().getToken())) {
            logger.i(TAG,"doLogout accessInfo.owner_token.access_token = DataLocal.user().getToken()")
            return
        }

        // The user-center login flag is set to false before the token check, so it changes even
        // when nothing else needs clearing.
        UserCenterUtils.setLogin(false)

        val mToken = StorageManager.getEditor().getToken()
        // With no stored token there is nothing to send, so local data is cleared and no request
        // is made.
        if (TextUtils.isEmpty(mToken)) {
            clearLocalUserData()
            return
        }
        if (remote) {
            val info = UserCenterUtils.buildDeviceInfo()
            NetClient.userCenterNewApi
                .logout("Bearer $mToken", info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {
                        logger.i(TAG,"doLogout onSubscribe: ")
                    }

                    override fun dealwithUserOffline(message: String) {
                        logger.i(TAG,"doLogout dealwithUserOffline: ")
                    }

                    // A failed server logout removes only the token, while the other local user
                    // data stays in place.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        StorageManager.getEditor().clearToken()
                        logger.i(TAG,"doLogout onError: ")
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        logger.i(TAG,"doLogout onNext: ")
                        // Local user data is cleared even if reading the body or
                        // checkUserOffline throws.
                        try {
                            val str = responseBody.string()
                            logger.i(TAG,"doLogout onNext: responseString = $str")
                            this.checkUserOffline(str)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        clearLocalUserData()

                    }

                    override fun onComplete() {
                        logger.i(TAG,"doLogout onComplete: ")
                    }
                })
        } else {
            clearLocalUserData()
        }
    }

    /**
     * Resets every piece of per-user state: the stored token and login flags, the whole editor
     * through clear(), user status, sensor login, the VIP charge object when present, user-center
     * data, tickets, the pay flag and private playback settings.
     */
    private fun clearLocalUserData() {
        StorageManager.getEditor().clearToken()
        StorageManager.getEditor().setLogin(false)
        StorageManager.getEditor().setSensorLogin(false)
        StorageManager.getEditor().setTencentLoginStatus(false)
        StorageManager.getEditor().setTencentUserName("")
        StorageManager.getEditor().setTcVip(false)
        // The explicit resets above run before clear(), so those flags are set to their logged-out
        // values whatever clear() leaves behind.
        StorageManager.getEditor().clear()
        UserStatus.clear()
        SensorUserUtil.getInstance().logoutSensor()
        val vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj()
        vipChargeObj?.logout()
        UserCenterService.clearData2()
        TicketManager.getInstance().init()
        SensorData.isPay = false
        PlaySettingNetAndLog(application).resetPrivateSettings()
    }

    /**
     * Only LOGIN_CALLBACK_ACTION is handled, and data is only logged. When back-to-main is
     * disabled, every activity is finished before a fresh MainActivity starts, with action_from
     * set to false.
     */
    override fun reportEvent(context: Context, action: String?, data: Any?) {
        logger.debug("executeAction: action = $action, data = $data")
        if (action == LOGIN_CALLBACK_ACTION) {

            if (VersionUtils.isBackToMainEnabled()) {
                ActivityStacks.get().openMainActivity()
            } else {
                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra("action_from", false)
                ActivityStacks.get().finishAllActivity()
                context.startActivity(intent)
            }
        }
    }


    /**
     * Maps each known page name to its automatic-login location tag. Null and unknown names fall
     * back to myHistory_automatic, the same tag as the history page.
     */
    fun getAutoLoginTag(pageName: String?): String {
        return when(pageName) {
            "历史记录" ->  "myHistory_automatic"
            "我的收藏" -> "myCollect_automatic"
            "我的订阅" -> "mySubscribe_automatic"
            "我的在追" -> "myFollow_automatic"
            "我的关注" -> "myConcern_automatic"
            "我的预约" -> "myReserve_automatic"
            else -> "myHistory_automatic"
        }
    }
}
