package com.renrofen.plugin.player

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        val cell = findText(host.activity!!.window.decorView, "City Lights")
        assertNotNull("the block's first cell, on ${host.visibleTexts()}", cell)
        // the cell's click target: the nearest view with a click listener, in the cell around the title
        var around: View? = cell
        var target: View? = null
        while (around != null && target == null) {
            target = findClickable(around)
            around = around.parent as? View
        }
        assertNotNull("the cell's click target", target)
        target!!.performClick()
        host.settle()
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        assertTrue(view.isPlaying)
        assertEquals("Waves at Dawn", view.programName)
    }

    private fun findClickable(v: View): View? {
        if (v.hasOnClickListeners()) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findClickable(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun findText(v: View, text: String): View? {
        if (v is TextView && v.text?.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }
}
