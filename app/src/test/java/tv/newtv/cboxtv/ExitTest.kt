package tv.newtv.cboxtv

import android.os.Process
import android.widget.TextView
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowProcess
import tv.newtv.plugin.mainpage.R

/**
 * Leaving the app: BACK on the home's nav bar opens the exit screen (ExitActivity, for a result) with
 * 退出 and 取消 side by side; LEFT from 取消 to 退出, OK: its result goes back to the home, which closes
 * the app (its activities finish and its process is killed).
 */
@RunWith(RobolectricTestRunner::class)
class ExitTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun backThenExitClosesTheHome() {
        host.startApp()
        host.launchPastConsent()
        val main = host.activity as MainActivity
        host.press("BACK")
        val exit = host.activity
        assertTrue("exit screen reached, not $exit", exit is ExitActivity)
        val sure = exit!!.findViewById<TextView>(R.id.sure)
        assertEquals("退出", sure.text.toString())
        assertEquals("取消", exit.findViewById<TextView>(R.id.cancle).text.toString())
        host.press("DPAD_LEFT")
        assertTrue("退出 focused, not ${exit.window.decorView.findFocus()}", sure.isFocused)
        host.press("ENTER")
        assertTrue("the home stays", main.isFinishing)
        assertEquals(null, host.activity)
        assertTrue("the process is not killed", ShadowProcess.wasKilled(Process.myPid()))
    }
}
