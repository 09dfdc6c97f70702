package com.renrofen.user.v2

import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.details.TencentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R
import java.time.LocalDate

/**
 * A movie-ticket programme (txps_cinema, a Tencent film of payStatus 4, not bought): logged in, the
 * details page offers "用券" once the rights check answers that the user has no right to it; OK on
 * it (the first focus) opens the ticket-use page with the count and end date of the user's tickets
 * (the wallet's 2 film tickets, ending in 25 days). OK on "使用观影券" asks the stand-in for the
 * programme's price, then uses a ticket on it: the page closes, and the details page, whose rights
 * check now answers that the user may watch it, offers "用券" no more. The user's ticket screen
 * then shows one ticket left.
 */
@RunWith(RobolectricTestRunner::class)
class TicketUseTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun usingATicketOpensTheProgrammeAndSpendsOneTicket() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=txps_cinema&type=TX-PS")
        assertTrue("details reached, not ${host.activity}", host.activity is TencentActivity)
        host.waitWhile { "用券" !in host.visibleTexts() }
        assertTrue(host.visibleTexts().toString(), "用券" in host.visibleTexts())
        val focused = host.activity!!.window.decorView.findFocus()
        assertEquals("用券", focused?.findViewById<TextView>(R.id.id_btn_text)?.text?.toString())
        host.press("ENTER")
        host.waitWhile { host.activity !is TicketSumActivity }
        val page = host.activity
        assertTrue("ticket page reached, not $page", page is TicketSumActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "《Night Cinema》" in texts)
        assertTrue(texts.toString(), "您剩余2张观影券，用券可观看全片" in texts)
        assertTrue(texts.toString(), "观影有效期至：${LocalDate.now().plusDays(25)}" in texts)
        assertTrue(texts.toString(), texts.containsAll(listOf("获取观影券", "使用观影券", "取消")))
        assertEquals(R.id.use_ticket, page!!.window.decorView.findFocus()?.id)

        host.press("ENTER")
        host.waitWhile { !page.isFinishing || "用券" in host.visibleTexts() }
        assertTrue("back on the details, not ${host.activity}", host.activity is TencentActivity)
        assertTrue(host.visibleTexts().toString(), "用券" !in host.visibleTexts() && "播放" in host.visibleTexts())

        // the user's tickets, as MovieTicketTest shows them (the Tencent SDK's account set as a
        // WeChat login hands it over)
        host.handTencentAccount()
        host.launch("newtv://cboxtv/jump?action=OPEN_MOVIE_TICKET")
        host.settle(4000)
        assertTrue("tickets reached, not ${host.activity}", host.activity is TicketActivity)
        assertTrue(host.visibleTexts().toString(), "您有1张观影券可用" in host.visibleTexts())
    }
}
