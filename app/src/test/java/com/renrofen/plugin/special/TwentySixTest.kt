package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.TwentySixFragment
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

/**
 * A special topic of template 26 (OPEN_SPECIAL&id=special_night): TwentySixFragment renders the
 * page's programmes, each row in the layout of its place in the block; the focus starts on the
 * first programme's row and DPAD_DOWN moves it to the second (the director view is shown above it);
 * DPAD_UP twice, back to the first row and up to the page's top bar, reaches 首页, whose OK opens the home.
 */
@RunWith(RobolectricTestRunner::class)
class TwentySixTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersTemplate26() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_night")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        assertTrue((activity as SpecialActivity).contentFragment is TwentySixFragment)
        val texts = host.visibleTexts()
        // the title of the page's first programme (pg_stars)
        assertTrue(texts.toString(), "Under the Stars" in texts)

        host.press("DPAD_DOWN")
        assertTrue("still the special page, not ${host.activity}", host.activity === activity)
        val list = activity.findViewById<RecyclerView>(R.id.recycle_view)
        val focused = activity.window.decorView.findFocus()
        val row = focused?.let { list.findContainingItemView(it) }
        assertNotNull("the focus on a list item, not $focused", row)
        assertTrue(texts(row!!).toString(), "City Lights" in texts(row))

        repeat(2) { host.press("DPAD_UP") }
        assertTrue("首页 focused", activity.window.decorView.findFocus()?.id == R.id.home_btn)
        host.press("ENTER")
        assertTrue("home reached, not ${host.activity}", host.activity is MainActivity)
    }

    private fun texts(v: View): List<String> =
        (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())
}
