package tv.newtv.cboxtv.views.ai21

import androidx.lifecycle.ViewModelProviders
import com.garrora.ai21.player.view.Ai21PlayerView
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.view.Ai21Fragment
import tv.newtv.plugin.mainpage.R

/**
 * The AI21 tab (the nav item whose id is the boot guide's AI21_CHANNEL_LIST_PAGE_ID, last of the
 * bar): the home's page factory opens Ai21Fragment, whose player container lists the stand-in's
 * channels and plays the first free channel's first programme past the play check.
 */
@RunWith(RobolectricTestRunner::class)
class Ai21TabTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun listsItsChannelsAndPlaysOne() {
        host.startApp()
        host.launchPastConsent()
        repeat(4) { host.press("DPAD_RIGHT") }
        host.settle(5000)
        val main = host.activity as MainActivity
        assertTrue("AI21 page is ${main.currentFragment}", main.currentFragment is Ai21Fragment)
        val container = main.findViewById<Ai21PlayerContainer>(R.id.ai21_player_container)
        assertTrue("player view ${container.getChildAt(0)}", container.getChildAt(0) is Ai21PlayerView)

        val data = ViewModelProviders.of(main).get(
            "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerDataViewModel::class.qualifiedName,
            PlayerDataViewModel::class.java
        )
        // the channel page lists "Film Club" too, but the list keeps only channels of the vip flags it shows (0, 5, 6)
        assertEquals(listOf("News 24"), data.channelListData.value?.map { it.channelName })
        assertEquals("Morning News", data.playingProgramme.value?.title)
    }
}
