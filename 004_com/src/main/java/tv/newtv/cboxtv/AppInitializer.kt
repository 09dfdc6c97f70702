package tv.newtv.cboxtv

import android.app.Application
import com.renrofen.JumpHandler
import com.renrofen.playback.ActionRouter

/**
 * The home side of the start (AppHolder.init, at the end of InitializeProvider's start): routing
 * goes to JumpHandler, then MainPageApplication sets up the home page, image loader, router and
 * user centre.
 */
object AppInitializer {

    @JvmStatic
    fun init(application: Application) {
        ActionRouter.setDelegate(JumpHandler())
        MainPageApplication.setApplication(application)
        MainPageApplication().onCreate()
    }
}
