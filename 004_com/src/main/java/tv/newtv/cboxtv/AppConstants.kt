package tv.newtv.cboxtv

import android.content.Context
import com.renrofen.cboxtv.BuildConfig

/**
 * Application-wide values for the screens of the main page: the package the app's activities
 * live in and the application context.
 */
object AppConstants {

    /**
     * Package of the installed app, used to address its activities by class name.
     */
    @JvmField
    val packageName: String = BuildConfig.APPLICATION_ID

    /**
     * The application context, as AppContext of this package gives it.
     */
    @JvmStatic
    val appContext: Context
        get() = AppContext.getContext()

    @JvmStatic
    fun getContext(): Context = AppContext.getContext()
}
