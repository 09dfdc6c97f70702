package com.renrofen.user.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * My grade (OPEN_GROW_LEVEL): a logged-in user sees the server's grades and their own growth towards
 * the next one; up from the grade list to the head's 明细, OK opens the grade record with the user's grade.
 */
@RunWith(RobolectricTestRunner::class)
class GrowLevelTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun growLevelLinkShowsTheGradesAndTheHeadsDetailsOpensTheRecord() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_GROW_LEVEL")
        host.settle(3000)
        assertTrue("grade page reached, not ${host.activity}", host.activity is MyGradeActivity)
        val texts = host.visibleTexts()
        // the data's grades V1..V3, the user's name, and the new user's growth (0) short of V2 (100)
        assertTrue(texts.toString(), texts.containsAll(listOf("V1", "V2", "V3", "Lin Xiaoyu")))
        assertTrue(texts.toString(), "再获得100成长值升级V2" in texts)

        host.press("DPAD_UP")
        host.press("ENTER")
        assertTrue("grade record reached, not ${host.activity}", host.activity is GradeRecordActivity)
        assertEquals("V1", host.activity!!.intent.getStringExtra("grade"))
    }
}
