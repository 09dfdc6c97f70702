package com.ximalaya.tv.sdk.ui.play.sleep

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.jaltalor.platform.player.audio.core.local.LocalPlayer
import com.jaltalor.platform.player.audio.core.local.PlayerService
import com.renrofen.host.AppHost
import com.ximalaya.tv.sdk.helper.Navigator
import com.ximalaya.tv.sdk.http.bean.sleep.ListenTrackBean
import com.ximalaya.tv.sdk.ui.play.AlbumPlayerActivity
import com.ximalaya.tv.sdk.viewmodel.SleepAlbumViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The sleep player in album mode, opened over an album that plays (as the sleep home opens it,
 * with its album list): choosing another album (the album list's click calls
 * SleepAlbumViewModel.playById) fetches that album and its tracks from the stand-in server and
 * plays them over PlayerService; its first track plays and the position moves.
 */
@RunWith(RobolectricTestRunner::class)
class SleepPlayerTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aChosenAlbumPlaysItsTracks() {
        val app = RuntimeEnvironment.getApplication()
        host.startApp()
        host.launchPastConsent()
        host.settle(3000)
        host.bindService(PlayerService::class.java)
        val player = LocalPlayer.getInstance()
        Navigator.openAlbum(app, "9001", "专区")
        host.waitWhile { (host.activity !is AlbumPlayerActivity || player.currentPlayable == null) }
        assertEquals("900101", player.currentPlayable?.id)
        val albums = arrayListOf(
            ListenTrackBean(title = "Rain at Night", sourceId = 9001),
            ListenTrackBean(title = "Ocean Waves", sourceId = 9003)
        )
        app.startActivity(Intent(app, SleepPlayerActivity::class.java)
            .putExtra(SleepPlayerActivity.IS_ALBUM_KEY, true)
            .putParcelableArrayListExtra(SleepPlayerActivity.ALBUM_LIST_KEY, albums)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        host.waitWhile { host.activity !is SleepPlayerActivity }
        val screen = host.activity as SleepPlayerActivity
        ViewModelProvider(screen).get(SleepAlbumViewModel::class.java).playById("9003")
        host.waitWhile { player.currentPlayable?.id != "900301" }
        assertEquals("900301", player.currentPlayable?.id)
        host.settle(3000)
        assertTrue(player.isPlaying)
        assertTrue("position ${player.progress}", player.progress >= 1000)
    }
}
