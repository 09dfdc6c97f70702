package tv.newtv.cboxtv.views.ai21

import android.view.View
import com.renrofen.host.AppHost
import com.renrofen.user.v2.LoginActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

/**
 * The AI21 tab, logged out: once its lists hide, RIGHT on the playing programme shows the seek bar,
 * UP reaches its 订阅 and OK opens the login screen (the start's Ai21Config.goToLogin).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class Ai21LoginTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun subscribingLoggedOutOpensTheLogin() {
        host.startApp()
        host.launchPastConsent()
        repeat(4) { host.press("DPAD_RIGHT") }
        host.settle(6000)
        val main = host.activity as MainActivity
        host.press("DPAD_RIGHT")
        host.press("DPAD_UP")
        val sub = main.findViewById<View>(R.id.bt_player_seekbar_sub)
        assertTrue("the subscribe button has the focus: ${main.window.decorView.findFocus()}", sub.isFocused)
        host.press("ENTER")
        assertTrue("login reached, not ${host.activity}", host.activity is LoginActivity)
    }
}
