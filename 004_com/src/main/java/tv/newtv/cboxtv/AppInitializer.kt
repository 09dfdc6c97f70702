package tv.newtv.cboxtv

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.qihoo360.replugin.RePlugin
import com.renrofen.HttpBuilder
import com.renrofen.JumpHandler
import com.renrofen.UserCenter
import com.renrofen.cms.BootGuide
import com.renrofen.cms.BootGuildListener
import com.renrofen.host.InitializeProvider
import com.renrofen.libs.BasePlugin
import com.renrofen.libs.Constant
import com.renrofen.playback.ActionRouter
import com.renrofen.plugin.cms.CmsRemoteImpl
import com.renrofen.plugin.player.screening.ScreeningService
import com.renrofen.plugin.usercenter.UserCenterBridge
import com.renrofen.pub.ad.AdProxy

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
        com.renrofen.plugin.details.Plugin(application)
        MainPageApplication.setApplication(application)
        MainPageApplication().onCreate()
        // The player plugin's casting service (its HTTP server takes the phone's cast requests),
        // unless the launcher's screen provider answers "text/plain"
        if ("text/plain" != application.contentResolver.getType(Uri.parse("content://" + InitializeProvider.SCREEN_PROVIDER_AUTHORITY + "/screen"))) {
            application.startService(Intent(application, ScreeningService::class.java))
        }
        BootGuide.addBootGuideListener(BootGuildListener {
            AdProxy.init(BootGuide.getBaseUrl("AD"))
            Constant.isADSdkInit = 1
        })
    }
}
