package tv.newtv.cboxtv

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.garrora.ai21.Ai21Config
import com.renrofen.IBootGuide
import com.renrofen.JumpScreen
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.BootGuide as LibsBootGuide
import com.renrofen.libs.uc.UserStatus
import com.renrofen.playback.DelegatingValidator
import com.renrofen.playback.StringValidator
import com.renrofen.player2.AdPlayerViewFactory
import com.renrofen.player2.NavigationStateManager
import com.renrofen.player2.NoOpPlayerControl
import com.renrofen.plugin.FocusManager
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.pub.ad.AdRemoteService
import com.qihoo360.replugin.RePlugin
import com.renrofen.HttpBuilder
import com.renrofen.JumpHandler
import com.renrofen.UserCenter
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.media.MediaDataSourceSupport
import com.renrofen.cms.BootGuide
import com.renrofen.cms.BootGuildListener
import com.renrofen.host.InitializeProvider
import com.renrofen.invoker.PlayerManager
import com.renrofen.libs.BasePlugin
import com.renrofen.libs.Constant
import com.renrofen.playback.ActionRouter
import com.renrofen.player2.LivePlayerViewFactory
import com.renrofen.player2.VideoPlayerFactory
import com.renrofen.plugin.cms.CmsRemoteImpl
import com.renrofen.plugin.player.player.PlayerManagerProxy
import com.renrofen.plugin.player.player.videoview.ProgramVideoPlayerView
import com.renrofen.plugin.player.player.view.LivePlayView
import com.renrofen.plugin.player.screening.ScreeningService
import com.renrofen.plugin.usercenter.UserCenterBridge
import com.renrofen.pub.ad.AdProxy
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.libs.Libs
import com.renrofen.libs.util.SystemUtils
import com.renrofen.sdk.PushManager
import com.renrofen.sdkapi.UserAction
import com.renrofen.sdkapi.WindowHandel
import com.renrofen.n1.storage.StorageManager
import com.renrofen.uc.service.common.UCUtils

/**
 * The home side of the start (AppHolder.init, at the end of InitializeProvider's start): routing
 * goes to JumpHandler, then MainPageApplication sets up the home page, image loader, router and
 * user centre. The ad SDK takes its address from the boot guide; EntryActivity waits for it
 * (Constant.isADSdkInit) before it asks for the splash ad.
 */
object AppInitializer {

    @JvmStatic
    fun init(application: Application) {
        // The app's OkHttp clients (NetClient) get the user's token and the token refresh.
        HttpBuilder.getInstance().setDelegate(HttpClientConfigurer())
        ActionRouter.setDelegate(JumpHandler())
        // The application through which LoginInterceptor and the user centre open their pages.
        AppContext.setApplication(application)
        // The user service behind UserCenter's static calls (its events open pages through the login gate).
        UserCenter.setDelegate(UserCenterBridge())
        // The cms plugin's remote, and the details plugin through which the callers reach remotes.
        RePlugin.registerPluginBinder(BasePlugin.BINDER_CMS_REMOTE, CmsRemoteImpl())
        // The publib plugin's ad remote (the details pages' ad settings, ADConfig.getRemote()) is the host's AdProxy.
        RePlugin.registerPluginBinder(BasePlugin.BINDER_AD_REMOTE, AdProxy.getInstance())
        // The publib plugin's log remote (LogUpLoadInvoker, UpLogProxy): the log lines go to the boot guide's LOG server.
        RePlugin.registerPluginBinder(BasePlugin.BINDER_LOG_REMOTE, com.renrofen.plugin.publib.UpLogRemoteImpl())
        // The push SDK (HooSDKService and its handles: sign-in, push, messages, task triggers, logs);
        // its server is the manifest's oauthServer, which a run on this machine (-Dcboxtv.server)
        // points at the stand-in server, as for BootGuide. Its windows show over the current activity.
        // The device and user the push SDK signs in as: the app's device UUID (set by its activation)
        // and the logged-in user; a login it asks for opens the login page.
        PushManager.getInstance().setUserAction(object : UserAction {
            override fun getUUID(): String = Constant.UUID ?: ""
            override fun isLogin(): Boolean = UCUtils.isLogined()
            override fun getUserId(): String = StorageManager.getEditor().getUserId() ?: ""
            override fun startLogin(): Boolean {
                com.renrofen.JumpScreen.jump(android.os.Bundle().apply { putString("action_type", "OPEN_LOGIN") })
                return true
            }
        })
        PushManager.getInstance().initialize(application, SystemUtils.getMac(application),
            Libs.get().channelId, Libs.get().appKey, System.getProperty("cboxtv.server") ?: "")
        PushManager.getInstance().setWindow(WindowHandel { ActivityStacks.get().currentActivity }, false)
        com.renrofen.plugin.details.Plugin(application)
        // The application behind the details plugin's view-model factories (ViewModelHolder and its
        // store and owner getters: the smart-theme page, the home's auto blocks).
        com.renrofen.plugin.details.viewmodel.ViewModelHolder.application = application
        MainPageApplication.setApplication(application)
        MainPageApplication().onCreate()
        // The AI module's host start (its store and tracks, the login it asks), and its subscription
        // store, whose remote side, the user centre's media subscriptions, the user centre's sync names
        AiTVConfig.instant.initialize(application)
        AiTVConfig.instant.isLogin = { UCUtils.isLogined() }
        val remoteMedia = RemoteMediaDataSource()
        MediaDataSourceSupport.getInstance().init(application, remoteMedia)
        MediaSyncService.instance.setSyncSource(remoteMedia)
        // The player plugin's casting service (its HTTP server takes the phone's cast requests),
        // unless the launcher's screen provider answers "text/plain"
        if ("text/plain" != application.contentResolver.getType(Uri.parse("content://" + InitializeProvider.SCREEN_PROVIDER_AUTHORITY + "/screen"))) {
            application.startService(Intent(application, ScreeningService::class.java))
        }
        // The player plugin's manager behind PlayerManager's static calls (the detail pages' mute,
        // full-screen check and keys), registered as its application did.
        PlayerManager.registerInstance(PlayerManagerProxy.get())
        // The player plugin's players, registered as its application did: the live player behind
        // LivePlayerViewFactory (the home blocks' players) and the player VideoPlayerFactory makes
        // for the detail heads' VideoPlayerView (its play calls play in the clock player view).
        LivePlayerViewFactory.setLivePlayerClass(LivePlayView::class.java)
        VideoPlayerFactory.setPlayerClass(ProgramVideoPlayerView::class.java)
        // The old AI player's screen behind AIPlayerJumper (AiPlayerActivity for a channel and category).
        com.renrofen.AIPlayerJumper.registerInstance(com.renrofen.AiPlayerJumperImpl())
        // The posters' corners (SuperScriptManager's processor), drawn from the server's corner rules.
        com.renrofen.libs.corner.SuperScriptManager.registerInstance(com.renrofen.SuperscriptProcessorImpl())
        // The launcher's deletes of a history or favourite record (com.tv.history|favorite.del.toapp).
        com.renrofen.cms.history_broadcast.LauncherHistoryManager.registerReceiver()
        BootGuide.addBootGuideListener(BootGuildListener {
            val adUrl = BootGuide.getBaseUrl("AD")
            AdProxy.init(adUrl)
            Constant.isADSdkInit = 1
            // the special pages' ad remote
            AdRemoteService.init(adUrl)
        })
        // The holders the modules call through, filled with the host's own calls: AI21's login, VIP,
        // login popup and jumps (the login, member-centre and details pages); the AI panel's VIP,
        // watch time and tracks (the sensor SDK's root target);
        // the app's player controller; the small windows' player callback; the navigation behind the
        // orders' channelPage; the boot guide behind libs.BootGuide; the ad player; the purchased
        // product codes (A90..., PlayErrorMessages' PRODUCT_PREFIX).
        fun open(action: String, extra: Bundle.() -> Unit = {}) {
            JumpScreen.jump(Bundle().apply { putString("action_type", action); extra() })
        }
        Ai21Config.instant.apply {
            isLogin = { UCUtils.isLogined() }
            isVip = { UserStatus.getInstance().isVip }
            getUserId = { StorageManager.getEditor().getUserId() ?: "" }
            goToLogin = { _, _, _ -> open("OPEN_LOGIN") }
            goToBuy = { _, _, _ -> open("OPEN_VIPPAY") }
            goToMemberCenterActivity = { open("OPEN_VIPPAY") }
            jumpToDetailActivity = { _, d -> open("OPEN_DETAILS") { putString("content_type", d.contentType); putString("content_uuid", d.contentId) } }
            addLoginObserver = { LoginUtil.addLoginObservers(it) }
            deleteLoginObserver = { LoginUtil.deleteLoginObservers(it) }
            isLoginWindowShow = { LoginUtil.isPopupShowing() }
        }
        AiTVConfig.instant.isVip = { UserStatus.getInstance().isVip }
        AiTVConfig.instant.sendWatchDuration = { UserCenterRequest.addWatchDuration(it) }
        AiTVConfig.instant.sensorTrack = { event, data -> SensorDataSdk.getRootSensorTarget()?.trackEvent(event, data) }
        NoOpPlayerControl.setInstance(HostPlayerController())
        VideoPlayerFactory.setCallback(FocusManager())
        NavigationStateManager.setInstance(Navigation.get())
        LibsBootGuide.registerInstance(object : IBootGuide {
            override fun getValue(key: String?): String = BootGuide.getBaseUrl(key)
            override fun getValue(key: String?, subKey: String?): String = BootGuide.getBaseUrl(key ?: "", subKey)
        })
        AdPlayerViewFactory.setAdPlayerClass(StartUpAdPlayerView::class.java)
        DelegatingValidator.setDelegate(object : StringValidator {
            override fun isValid(value: String?) = value?.startsWith("A90") == true
        })
    }
}
