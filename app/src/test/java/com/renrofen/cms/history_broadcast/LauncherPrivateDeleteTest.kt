package com.renrofen.cms.history_broadcast

import android.content.Intent
import com.renrofen.host.AppHost
import com.renrofen.host.playAndPauseLoggedIn
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The launcher's private delete (com.tv.history.secret.del.toapp with the video's id): the history
 * record the player wrote for a logged-in user is removed, as by the plain delete.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherPrivateDeleteTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aPrivateLauncherDeleteRemovesTheHistoryRecord() {
        val history = host.playAndPauseLoggedIn()
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent("com.tv.history.secret.del.toapp").putExtra("videoId", "ps_river"))
        host.waitWhile { history?.queryByContentId("ps_river") != null }
        assertNull("the private delete removed the record", history?.queryByContentId("ps_river"))
    }
}
