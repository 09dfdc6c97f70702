package com.renrofen.user.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * My movie tickets (OPEN_MOVIE_TICKET): a logged-in user (token tk1, user 42) opens the tickets
 * screen, which asks the stand-in's wallet for the user's usable tickets and shows their sum in the
 * hint and a row per kind: its name, end date and count. The screen asks only with the Tencent
 * SDK's account token: the SDK starts with the home, and a WeChat login hands it the account
 * (as TopBarLoginViewModel.saveTencentToken does), which AppHost.logIn does not, so the test does
 * (AppHost.handTencentAccount).
 */
@RunWith(RobolectricTestRunner::class)
class MovieTicketTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun ticketScreenShowsTheUsersTicketsFromTheServer() {
        host.startApp()
        host.logIn()
        host.launchPastConsent()
        host.handTencentAccount()
        host.launch("newtv://cboxtv/jump?action=OPEN_MOVIE_TICKET")
        host.settle(4000)
        assertTrue("tickets reached, not ${host.activity}", host.activity is TicketActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "我的观影券" in texts)
        assertTrue(texts.toString(), "您有2张观影券可用" in texts)
        assertTrue(texts.toString(), "Film ticket" in texts && "2张" in texts)
        assertTrue(texts.toString(), "暂无观影券" !in texts)
    }
}
