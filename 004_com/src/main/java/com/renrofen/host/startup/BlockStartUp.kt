package com.renrofen.host.startup

import android.app.Application
import com.renrofen.cboxtv.BuildConfig
import com.renrofen.cms.CmsLibary
import com.renrofen.host.NetWorkReceiver
import com.renrofen.host.utils.Host
import com.renrofen.libs.Libs
import com.renrofen.provider.HostProviders
import com.renrofen.quitcktrack.QuickTrackingInitializer

/**
 * The start steps that InitializeProvider runs in line (on its start thread): the server
 * addresses (boot guide), the network watch and the user-data providers. Everything after it in
 * the start reads them.
 */
class BlockStartUp(private val application: Application) {

    companion object {
        /**
         * The build's values for Libs and the application for Host. InitializeProvider reads
         * Libs.get() at once, so this runs first, in its onCreate.
         */
        @JvmStatic
        fun attach(application: Application) {
            Libs.init(application, BuildConfig.APP_KEY, BuildConfig.CHANNEL_ID, BuildConfig.FLAVOR,
                    BuildConfig.DEBUG_SERVER, BuildConfig.DEBUG, BuildConfig.CLIENT_ID,
                    BuildConfig.GIT, BuildConfig.GIT_COUNT, false)
            Libs.get().setIsStateVersion(BuildConfig.STAGE_VERSION == 1)
            Host.init(application)
        }
    }

    fun run() {
        val libs = Libs.get()
        CmsLibary.init(application, libs.appKey, libs.channelId, libs.flavor, BuildConfig.PRE_PUBLISH)
        QuickTrackingInitializer.preInitialize(application)
        NetWorkReceiver.register(application)
        // Before MainPageApplication's UcInitComplete, which starts the providers registered here.
        HostProviders.init()
    }
}
