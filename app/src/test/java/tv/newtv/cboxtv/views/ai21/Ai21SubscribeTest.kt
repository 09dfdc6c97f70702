package tv.newtv.cboxtv.views.ai21

import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import com.renrofen.host.AppHost
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

/**
 * The AI21 tab, logged in: once its lists hide, RIGHT on the playing programme shows the seek bar,
 * UP reaches its 订阅 and OK subscribes the channel in the user centre (the stand-in keeps it per
 * user); back on the tab after 我的, the channel list loads it subscribed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class Ai21SubscribeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aSubscribedChannelStaysSubscribed() {
        host.startApp()
        host.logIn()
        host.launchPastConsent()
        repeat(4) { host.press("DPAD_RIGHT") }
        host.settle(6000)
        val main = host.activity as MainActivity
        host.press("DPAD_RIGHT")
        host.press("DPAD_UP")
        val sub = main.findViewById<View>(R.id.bt_player_seekbar_sub)
        assertTrue("the subscribe button has the focus: ${main.window.decorView.findFocus()}", sub.isFocused)
        host.press("ENTER")
        host.waitWhile { !subscribes().contains("ai21_news") }
        assertTrue("the user centre's subscriptions: ${subscribes()}", subscribes().contains("\"ai21_news\""))

        // back (the seek bar hides, the lists show, the bar takes the focus), left to 我的 and right
        // again: the tab makes a new player, which loads the list again
        repeat(3) { host.press("BACK") }
        host.press("DPAD_LEFT")
        host.press("DPAD_RIGHT", 5000)
        val data = ViewModelProviders.of(main).get(
            "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerDataViewModel::class.qualifiedName,
            PlayerDataViewModel::class.java
        )
        assertEquals(listOf(true), data.channelListData.value?.filter { it.channelName == "News 24" }?.map { it.subscribeStatus })
    }

    /** The logged-in user's AI21 subscriptions as the stand-in lists them. */
    private fun subscribes(): String {
        val c = URL("http://127.0.0.1:${host.server.port}/ai21/usercenter/subscribes").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer tk1")
        return c.inputStream.bufferedReader().use { it.readText() }
    }
}
