package tv.newtv.cboxtv.views.ai21

import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.garrora.ai21.player.view.Ai21PlayerView
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.view.Ai21Fragment
import tv.newtv.plugin.mainpage.R

/**
 * The AI21 tab's play check stays in force: MENU opens the channel and programme lists, the user
 * moves right to the free channel's paid programme ("Late Night Film") and chooses it; its check
 * (orders/check) answers unpaid, so the player shows the code's pay hint and makes no player for it.
 * On a TV-sized screen: on the test host's default one the programme list has room for one item,
 * so the right key finds no next item to move to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AiTwentyOnePlayCheckTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    /** The player the AI21 player view's Ai21Player made for the checked programme, null when none. */
    private fun engineOf(view: Ai21PlayerView): Any? {
        val player = (Ai21PlayerView::class.java.getDeclaredField("videoPlayer\$delegate")
            .apply { isAccessible = true }.get(view) as Lazy<*>).value!!
        return player.javaClass.getDeclaredField("videoPlayer").apply { isAccessible = true }.get(player)
    }

    @Test
    fun aPaidProgrammeChosenFromTheListIsRefused() {
        host.startApp()
        host.launchPastConsent()
        repeat(4) { host.press("DPAD_RIGHT") }
        host.settle(5000)
        val main = host.activity as MainActivity
        assertTrue("AI21 page is ${main.currentFragment}", main.currentFragment is Ai21Fragment)
        val player = main.findViewById<Ai21PlayerContainer>(R.id.ai21_player_container).getChildAt(0) as Ai21PlayerView
        val data = ViewModelProviders.of(main).get(
            "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerDataViewModel::class.qualifiedName,
            PlayerDataViewModel::class.java
        )
        assertEquals("Morning News", data.playingProgramme.value?.title)
        // the free programme passed its check: the player has made its player for it
        assertNotNull(engineOf(player))

        // with no key, the lists hide themselves after five seconds; MENU opens them again
        host.settle(6000)
        val lists = player.getImmersiveComponent()
        assertTrue("lists hidden", lists.visibility != View.VISIBLE)
        host.press("MENU")
        host.settle(1000)
        assertEquals(View.VISIBLE, lists.visibility)
        val programmes = lists.findViewById<View>(R.id.ai21_program_listview)
        assertTrue("programme list has the focus (focus: ${main.currentFocus})", programmes.hasFocus())

        // Morning News, World Report, Late Night Film
        repeat(2) {
            host.press("DPAD_RIGHT")
            host.settle(500)
        }
        val chosen = host.visibleTexts()
        host.press("DPAD_CENTER")
        host.settle(3000)

        assertEquals("shown before OK: $chosen", "Late Night Film", data.playingProgramme.value?.title)
        val texts = host.visibleTexts()
        assertTrue("shown: $texts", "Log in and subscribe to watch this programme" in texts)
        assertTrue("shown: $texts", "Late Night Film" in texts)
        assertNull("a player for the refused programme", engineOf(player))
    }
}
