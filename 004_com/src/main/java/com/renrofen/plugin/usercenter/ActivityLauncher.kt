package com.renrofen.plugin.usercenter

import android.content.Intent
import android.os.Bundle
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper

/**
 * Starts a user-centre screen by its class name, with the extras given. The screens are started
 * from the application context, so a new task flag is set.
 */
class ActivityLauncher {
    companion object {
        private const val TAG = "ActivityLauncher"

        @JvmStatic
        fun startActivity(className: String, extras: Bundle?) {
            val context = Libs.get().getContext()
            val intent = Intent()
            intent.setClassName(context, className)
            if (extras != null) {
                intent.putExtras(extras)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                TvLogHelper.error(TAG, "startActivity $className: ${e.message}")
            }
        }

        @JvmStatic
        fun launch(className: String, extras: Bundle?) = startActivity(className, extras)

        @JvmStatic
        fun navigate(className: String, extras: Bundle?) = startActivity(className, extras)

        @JvmStatic
        fun open(className: String, extras: Bundle?) = startActivity(className, extras)

        @JvmStatic
        fun start(className: String, extras: Bundle?) = startActivity(className, extras)
    }
}
