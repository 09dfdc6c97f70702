package com.renrofen.plugin.player

import android.view.View
import android.view.ViewGroup
import com.renrofen.cms.bean.Program
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.views.BlockPosterView

/**
 * The short-video feed: on the memory-limited test device the special page special_reels shows
 * its immersive short-video block (layout_245) as poster cells and keeps the block's list from the
 * server; a cell opens the player on that list (ShortVideoFactory), which plays the list's video
 * at the cell's place.
 */
@RunWith(RobolectricTestRunner::class)
class ShortVideoFeedTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aCellPlaysTheBlocksShortVideos() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_reels")
        host.settle()
        // the cell whose poster shows the block's first programme (the replaced block's cells
        // draw no title of their own here)
        val cell = findCell(host.activity!!.window.decorView, "City Lights")
        assertNotNull("the block's first cell, on ${host.visibleTexts()}", cell)
        assertTrue("the cell's click target", cell!!.hasOnClickListeners())
        cell.performClick()
        host.settle()
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        assertTrue(view.isPlaying)
        assertEquals("Waves at Dawn", view.programName)
    }

    private fun findCell(v: View, title: String): View? {
        if (v is BlockPosterView && (v.getData() as? Program)?.title == title && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findCell(v.getChildAt(i), title)?.let { return it }
        return null
    }
}
