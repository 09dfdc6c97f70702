package com.renrofen.plugin.details

import android.view.View
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.newtv.plugin.mainpage.R

/** The star page (PERSONLIB) of the stand-in server's person, opened from the start. */
private fun AppHost.openStarPage(): StarActivity {
    startApp()
    launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=1001&type=PERSONLIB")
    assertTrue("star page reached, not $activity", activity is StarActivity)
    return activity as StarActivity
}

/**
 * The star page (PERSONLIB) shows the stand-in server's person.
 */
@RunWith(RobolectricTestRunner::class)
class StarPageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theStarPageShowsThePerson() {
        host.openStarPage()
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Chen Jing" in texts)
    }
}

/**
 * The star page's works take the first focus; UP reaches the biography box, DOWN returns to the
 * works, RIGHT reaches the second, Under the Stars, and OK opens it: a programme plays full screen.
 */
@RunWith(RobolectricTestRunner::class)
class StarPageWorkTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun downAndRightReachAWorkAndOkOpensIt() {
        val page = host.openStarPage()
        host.press("DPAD_UP")
        host.press("DPAD_DOWN")
        host.press("DPAD_RIGHT")
        // the focused card's title lies beside it in the work's item
        val work = page.window.decorView.findFocus()?.parent as? View
        assertEquals("the second work focused", "Under the Stars", work?.findViewById<TextView>(R.id.tv_star_item)?.text?.toString())
        host.press("ENTER")
        assertTrue("the work opened, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
    }
}

/** The star page: UP from the works reaches the biography box, whose OK shows the introduction's popup. */
@RunWith(RobolectricTestRunner::class)
class StarPageBiographyTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theBiographyBoxOpensItsPopup() {
        val page = host.openStarPage()
        host.press("DPAD_UP")
        assertEquals("biography box focused", R.id.lv_star_text_container, page.window.decorView.findFocus()?.id)
        host.press("ENTER")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("biography popup shown", popup?.isShowing == true)
        val des = popup!!.contentView.findViewById<TextView>(R.id.tv_pop_des)
        assertEquals("Plays the mother in The River Town.", des.text.toString())
    }
}
