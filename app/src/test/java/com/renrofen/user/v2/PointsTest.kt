package com.renrofen.user.v2

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.newtv.plugin.mainpage.R

/**
 * My points (OPEN_MY_POINT): a logged-in user sees the points page with the server's tasks and their
 * balance; down past the tasks to the second row's points mall, OK opens it; back, up past the tasks to
 * the head's 明细, OK opens the points details; back, right to 规则, OK shows the rule popup with the
 * server's rule image.
 */
@RunWith(RobolectricTestRunner::class)
class PointsTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun pointsLinkShowsTasksAndBalanceAndOpensTheMallDetailsAndRule() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_MY_POINT")
        host.settle(3000)
        assertTrue("points reached, not ${host.activity}", host.activity is MyPointsActivity)
        val texts = host.visibleTexts()
        // the task of the server's party list on the points page's block, and the new user's balance
        assertTrue(texts.toString(), "Daily check-in" in texts)
        assertTrue(texts.toString(), "0" in texts)

        // down past the tasks to the second row's points mall, OK: the points mall; back, up to the head
        host.press("DPAD_DOWN")
        host.press("DPAD_DOWN")
        host.press("ENTER")
        assertTrue("points mall reached, not ${host.activity}", host.activity is PointsExchangeActivity)
        host.press("BACK")
        host.press("DPAD_UP")
        host.press("DPAD_UP")
        host.press("ENTER")
        assertTrue("points details reached, not ${host.activity}", host.activity is PointsDetailsActivity)
        host.press("BACK")
        host.press("DPAD_RIGHT")
        host.press("ENTER")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("rule popup shown", popup?.isShowing == true)
        val rule = popup!!.contentView.findViewById<SubsamplingScaleImageView>(R.id.rule_img)
        host.waitWhile { !rule.hasImage() }
        assertTrue("the rule image set", rule.hasImage() && rule.isShown)
    }
}
