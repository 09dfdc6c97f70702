/*
 * Keeps the Application passed to init and hands it on to AppInitializer. init must run before
 * mApplication is read, since the lateinit field throws until it is set. getContext reads from
 * Libs instead.
 */
package com.renrofen

import android.app.Application
import android.content.Context
import com.renrofen.libs.Libs
import tv.newtv.cboxtv.AppInitializer

/**
 * Holds the application instance and hands it to the app initializer.
 */
object AppHolder {
    const val TAG = "AppContext"

    @JvmField
    var debugMode = false

    lateinit var mApplication: Application

    @JvmStatic
    fun init(application: Application) {
        mApplication = application
        AppInitializer.init(application)
    }

    @JvmStatic
    fun warmUp() {

    }

    @JvmStatic
    fun getContext(): Context = Libs.get().context

}
