package com.renrofen.plugin.aitv2

import android.view.View
import com.renrofen.aitv2.otherpage.location.AiLocationSelectActivity
import com.renrofen.aitv2.panel.view.AiPanelMediaPlayerContainer
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.newtv.plugin.mainpage.R

/**
 * The AI panel's two other media kinds (the stand-in's subscriptions OPEN_MA_RECOMMEND and
 * OPEN_MA_LOCATION, after the two media): OK on "推荐" shows its floor with "More subscriptions",
 * down from it the "本地" floor with "Choose location"; right to it, OK: the location page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AiPanelKindsTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsTheRecommendAndLocalFloorsAndChoosesTheLocation() {
        val main = host.openAiPanel()
        listOf("DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER").forEach { host.press(it) }
        assertTrue("the recommend floor", floorShows(main.window.decorView.findFocus(), R.id.recommend_subscribe_more_button, "More subscriptions"))
        host.press("DPAD_DOWN")
        assertTrue("the local floor", floorShows(main.window.decorView.findFocus(), R.id.local_position_select_button, "Choose location"))
        listOf("DPAD_RIGHT", "ENTER").forEach { host.press(it) }
        assertTrue("the location page, not ${host.activity}", host.activity is AiLocationSelectActivity)
    }

    /** Whether the floor of the focused [v] shows the button [id] with [text]. */
    private fun floorShows(v: View?, id: Int, text: String): Boolean {
        var floor = v
        while (floor != null && floor !is AiPanelMediaPlayerContainer) floor = floor.parent as? View
        val button = floor?.findViewById<android.widget.TextView>(id)
        return button != null && button.isShown && button.text.toString() == text
    }
}
