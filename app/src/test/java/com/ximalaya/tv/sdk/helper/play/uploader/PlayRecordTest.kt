package com.ximalaya.tv.sdk.helper.play.uploader

import com.jaltalor.platform.player.audio.core.local.LocalPlayer
import com.jaltalor.platform.player.audio.core.local.PlayerService
import com.renrofen.host.AppHost
import com.ximalaya.tv.sdk.helper.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The audio player's play records: the SDK's entry names PlayRecordableImpl as PlayerService's
 * recorder, so a track of an album that played to its end (30 s) is stored as a record of its
 * album with the seconds listened; nobody signs in to Ximalaya, so no token is had and the record
 * stays waiting for upload.
 */
@RunWith(RobolectricTestRunner::class)
class PlayRecordTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aPlayedTrackIsRecorded() {
        host.startApp()
        host.launchPastConsent()
        host.settle(3000)
        val app = RuntimeEnvironment.getApplication()
        host.bindService(PlayerService::class.java)
        Navigator.openAlbum(app, "9001", "专区")
        val player = LocalPlayer.getInstance()
        host.waitWhile { player.currentPlayable == null }
        host.settle(33000)
        assertEquals("900102", player.currentPlayable?.id)
        val records = RecordCacheHelper.getInstance(app).queryUnuploaded(6)
        assertEquals(listOf("900101"), records.map { it.trackId })
        assertEquals("9001", records[0].albumId)
        assertTrue("seconds listened ${records[0].duration}", records[0].duration > 0)
    }
}
