package tv.newtv.cboxtv

import android.widget.ImageView
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home's posters draw their corners (the processor the start registers) from the server's
 * corner rules: the series mark (a rule on contentType PS, left top) shows on the series' posters
 * of the first page; no poster there is a VIP programme, so no VIP mark (right top) shows.
 */
@RunWith(RobolectricTestRunner::class)
class CornerTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    private fun marks(tag: String) = findAll(host.activity!!.window.decorView) {
        it is ImageView && it.tag == tag && it.isShown && it.drawable != null
    }

    @Test
    fun aSeriesPosterShowsItsMark() {
        host.startApp()
        host.launchPastConsent()
        assertTrue("home screen reached, not ${host.activity}", host.activity is MainActivity)
        host.waitWhile { marks("CORNER_LEFT_TOP").isEmpty() }
        assertTrue("the series mark shows", marks("CORNER_LEFT_TOP").isNotEmpty())
        assertTrue("no VIP mark", marks("CORNER_RIGHT_TOP").isEmpty())
    }
}
