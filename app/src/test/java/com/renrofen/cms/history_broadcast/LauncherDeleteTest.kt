package com.renrofen.cms.history_broadcast

import android.content.Intent
import com.renrofen.host.AppHost
import com.renrofen.uc.UserCenterManager
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The launcher's delete (com.tv.history.del.toapp with the video's id): the history record the
 * player wrote for a logged-in user is removed.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherDeleteTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aLauncherDeleteRemovesTheHistoryRecord() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=ps_river&type=PS")
        host.settle(12000)
        // OK pauses: the player writes the history
        host.press("ENTER")
        val history = UserCenterManager.getInstance().getUCHistoryService()
        host.waitWhile { history?.queryByContentId("ps_river") == null }
        assertNotNull("the player wrote the history", history?.queryByContentId("ps_river"))
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent("com.tv.history.del.toapp").putExtra("videoId", "ps_river"))
        host.waitWhile { history?.queryByContentId("ps_river") != null }
        assertNull("the launcher's delete removed the record", history?.queryByContentId("ps_river"))
    }
}
