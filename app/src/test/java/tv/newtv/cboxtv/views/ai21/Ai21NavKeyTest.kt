package tv.newtv.cboxtv.views.ai21

import android.view.View
import com.garrora.ai21.player.view.Ai21PlayerView
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.view.Ai21Fragment
import tv.newtv.plugin.mainpage.R

/**
 * The home's keys reach the AI21 tab's container (MainActivity.dispatchKeyEvent hands each to
 * Ai21PlayerContainer.onMainKeyEvent): once the channel list has hidden itself, a key pressed
 * while the nav bar holds the focus shows the list again.
 */
@RunWith(RobolectricTestRunner::class)
class Ai21NavKeyTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aKeyOnTheBarShowsTheChannelList() {
        host.startApp()
        host.launchPastConsent()
        repeat(4) { host.press("DPAD_RIGHT") }
        host.settle(5000)
        val main = host.activity as MainActivity
        assertTrue("AI21 page is ${main.currentFragment}", main.currentFragment is Ai21Fragment)
        val player = main.findViewById<Ai21PlayerContainer>(R.id.ai21_player_container).getChildAt(0) as Ai21PlayerView
        // with no key, the channel list hides itself after five seconds
        host.settle(6000)
        assertNotEquals(View.VISIBLE, player.getImmersiveComponent().visibility)
        val bar = main.findViewById<View>(R.id.list_view)
        assertTrue("the bar takes the focus", bar.requestFocus())
        // a key the bar does not take
        host.press("MENU")
        assertEquals(View.VISIBLE, player.getImmersiveComponent().visibility)
    }
}
