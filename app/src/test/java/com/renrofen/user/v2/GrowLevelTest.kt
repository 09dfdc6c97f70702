package com.renrofen.user.v2

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.newtv.plugin.mainpage.R

/**
 * My grade (OPEN_GROW_LEVEL): a logged-in user sees the server's grades and their own growth towards
 * the next one; up from the grade list to the head's 明细, OK opens the grade record with the user's grade
 * and growth records; back, up to 明细 again, right to 规则, OK shows the rule popup with the server's rule image.
 * On a TV's screen: the grade list lays out only the grades that fit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class GrowLevelTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun growLevelLinkShowsTheGradesAndTheHeadOpensTheRecordAndRule() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_GROW_LEVEL")
        host.settle(3000)
        assertTrue("grade page reached, not ${host.activity}", host.activity is MyGradeActivity)
        val texts = host.visibleTexts()
        // the data's grades V1..V3, the user's name, and the user's growth (25, their records' sum) short of V2 (100)
        assertTrue(texts.toString(), texts.containsAll(listOf("V1", "V2", "V3", "Lin Xiaoyu")))
        assertTrue(texts.toString(), "再获得75成长值升级V2" in texts)

        host.press("DPAD_UP")
        host.press("ENTER")
        assertTrue("grade record reached, not ${host.activity}", host.activity is GradeRecordActivity)
        assertEquals("V1", host.activity!!.intent.getStringExtra("grade"))
        // the user's newest growth record of the data
        host.waitWhile { "Watch 30 minutes" !in host.visibleTexts() }
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Watch 30 minutes", "+20")))

        host.press("BACK")
        host.press("DPAD_UP")
        host.press("DPAD_RIGHT")
        host.press("ENTER")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("rule popup shown", popup?.isShowing == true)
        val rule = popup!!.contentView.findViewById<SubsamplingScaleImageView>(R.id.rule_img)
        host.waitWhile { !rule.hasImage() }
        assertTrue("the rule image set", rule.hasImage() && rule.isShown)
    }
}
