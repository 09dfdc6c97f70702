package tv.newtv.cboxtv.views.ai21

import android.view.View
import com.garrora.ai21.player.view.Ai21PlayerView
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.view.Ai21Fragment
import tv.newtv.cboxtv.cms.search.SearchFragmentNew
import tv.newtv.plugin.mainpage.R

/**
 * The AI21 tab and the nav bar by keys: on the bar's AI21 item the tab shows its channel list while
 * the bar keeps the focus; DOWN enters the list, BACK with the list shown goes back to the bar
 * (Ai21PlayerContainer.onBackKey -> the nav-top broadcast -> BaseNavActivity's receiver) and RIGHT
 * reaches 搜索. Those three keys come two seconds apart: the list hides itself five seconds after
 * its last key, and then the player takes the focus.
 */
@RunWith(RobolectricTestRunner::class)
class Ai21NavKeyTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun backFromTheChannelListReachesTheBar() {
        host.startApp()
        host.launchPastConsent()
        repeat(4) { host.press("DPAD_RIGHT") }
        val main = host.activity as MainActivity
        assertTrue("AI21 page is ${main.currentFragment}", main.currentFragment is Ai21Fragment)
        val list = (main.findViewById<Ai21PlayerContainer>(R.id.ai21_player_container)!!.getChildAt(0) as Ai21PlayerView).getImmersiveComponent()
        val bar = main.findViewById<View>(R.id.list_view)!!
        assertTrue("the list shows, the bar keeps the focus", list.isShown && bar.hasFocus())
        host.press("DPAD_DOWN", 2000)
        assertTrue("the list takes the focus", list.hasFocus())
        host.press("BACK", 2000)
        assertTrue("back on the bar", bar.hasFocus())
        host.press("DPAD_RIGHT", 2000)
        assertTrue("search tab, not ${main.currentFragment}", main.currentFragment is SearchFragmentNew)
    }
}
