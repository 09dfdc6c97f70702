/*
 * Shows a message by building a MessageView for the current activity taken from ActivityStacks.
 */
package com.renrofen.host.utils

import com.renrofen.host.MessageView
import com.renrofen.host.libary.ActivityStacks

object SnackBar {

    @JvmStatic
    fun show(message: String?) {
        val currentActivity = ActivityStacks.get().currentActivity
        MessageView.Builder()
            .setActivity(currentActivity)
            .setMsg(message)
            .build()

    }

}
