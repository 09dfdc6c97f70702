package com.renrofen.task

import android.view.View
import com.renrofen.host.AppHost
import com.renrofen.utils.PushManagerUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The task triggers: once the push SDK has signed in at the stand-in (whose answer names the task
 * server), TaskHandel syncs its trigger rules; a special page's log for the page that the data
 * file's rule "r2" names (entry into "bg2task") matches it, the task server confirms it, and
 * InteractionHandle has the push SDK's window handle open the rule's window over the current
 * activity.
 */
@RunWith(RobolectricTestRunner::class)
class TaskTriggerTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    private fun windowShown(): Boolean {
        val dialog = ShadowDialog.getLatestDialog()
        return dialog != null && dialog.isShowing && dialog.javaClass.name.endsWith("WindowHandleImpl\$MyDialog") &&
            // the rule's window itself: the web window's part of the dialog, made visible once it is set up
            dialog.window?.decorView?.findViewWithTag<View>("act_window")?.isShown == true
    }

    @Test
    fun aMatchingPageLogOpensItsWindow() {
        host.startApp()
        host.launchPastConsent()
        // the sign-in and the rule sync run on the push SDK's own threads: the page log is sent
        // again until the rules have come and its window shows
        host.settle(5000)
        var sent = 0
        host.waitWhile {
            if (sent++ % 6 == 0) PushManagerUtils.sendStLog("bg2task")
            !windowShown()
        }
        assertTrue("the task window did not show", windowShown())
    }
}
