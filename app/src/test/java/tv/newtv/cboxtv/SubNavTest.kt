package tv.newtv.cboxtv

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sub-navigation (OPEN_SUB_NAV) opens SubNavActivity, whose menu is the server's vice navigation.
 */
@RunWith(RobolectricTestRunner::class)
class SubNavTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsItsMenu() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SUB_NAV&id=page_series")
        assertTrue("page reached, not ${host.activity}", host.activity is SubNavActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Drama Zone" in texts)
    }
}
