package tv.newtv.cboxtv

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start as the start command runs it: the manifest's provider, the launcher screen, then the home
 * screen filled from the stand-in server's data; the remote moves along the nav bar and switches the page.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun startsAtHomeAndTheRemoteSwitchesThePage() {
        host.startApp()
        host.launch()
        // the consent: down to its agree button, then ENTER
        host.press("DPAD_DOWN")
        host.press("ENTER")
        assertTrue("home screen reached, not ${host.activity}", host.activity is MainActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Home", "Series", "Documentaries")))
        assertTrue(texts.toString(), "Featured" in texts)
        val focused = host.activity!!.window.decorView.findFocus()
        host.press("DPAD_RIGHT")
        assertNotEquals(focused, host.activity!!.window.decorView.findFocus())
        assertTrue(host.visibleTexts().toString(), "All series" in host.visibleTexts())
    }
}
