/*
 * Shows a message through the MessageView builder, attached to the activity currently on top of
 * ActivityStacks.
 */
package com.renrofen.host.utils

import com.renrofen.host.MessageView
import com.renrofen.host.libary.ActivityStacks

object ToastUtils {

    @JvmStatic
    fun toastMessage(message: String?) {
        val act = ActivityStacks.get().currentActivity
        MessageView.Builder().setActivity(act).setMsg(message).build()
    }

}
